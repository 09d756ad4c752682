// Stand-in for CameraView (com.otaliastudios:cameraview, an AAR; no camera device on the host):
// flash modes.
package com.otaliastudios.cameraview.controls;

public enum Flash {
    OFF, ON, AUTO, TORCH
}
