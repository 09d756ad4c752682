// Stand-in for CameraView (com.otaliastudios:cameraview, an AAR; no camera device on the host):
// camera events; override the ones needed.
package com.otaliastudios.cameraview;

import androidx.annotation.NonNull;

public abstract class CameraListener {

    public void onCameraOpened(@NonNull CameraOptions options) {
    }

    public void onPictureTaken(@NonNull PictureResult result) {
    }
}
