// Stand-in for CameraView (com.otaliastudios:cameraview, an AAR; no camera device on the host):
// a picture size in pixels.
package com.otaliastudios.cameraview.size;

public final class Size {

    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
