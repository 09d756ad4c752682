// Stand-in for CameraView (com.otaliastudios:cameraview, an AAR; no camera device on the host):
// a taken picture. Without a device the picture is a plain frame of one solid colour.
package com.otaliastudios.cameraview;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.otaliastudios.cameraview.size.Size;

public final class PictureResult {

    /** The colour of every stand-in frame. */
    public static final int FRAME_COLOR = Color.WHITE;

    private final Size size;

    PictureResult(Size size) {
        this.size = size;
    }

    /** Delivers the full-size frame on the main looper. */
    public void toBitmap(@NonNull BitmapCallback callback) {
        toBitmap(Integer.MAX_VALUE, Integer.MAX_VALUE, callback);
    }

    /** Delivers the frame, scaled down (aspect kept) to fit maxWidth x maxHeight, on the main looper. */
    public void toBitmap(int maxWidth, int maxHeight, @NonNull BitmapCallback callback) {
        float scale = Math.min(1f, Math.min((float) maxWidth / size.getWidth(), (float) maxHeight / size.getHeight()));
        int width = Math.max(1, Math.round(size.getWidth() * scale));
        int height = Math.max(1, Math.round(size.getHeight() * scale));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(FRAME_COLOR);
        new Handler(Looper.getMainLooper()).post(() -> callback.onBitmapReady(bitmap));
    }
}
