// Stand-in for CameraView (com.otaliastudios:cameraview, an AAR; no camera device on the host):
// receives the bitmap of a PictureResult.
package com.otaliastudios.cameraview;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

public interface BitmapCallback {

    void onBitmapReady(@Nullable Bitmap bitmap);
}
