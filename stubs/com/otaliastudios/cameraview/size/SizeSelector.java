// Stand-in for CameraView (com.otaliastudios:cameraview, an AAR; no camera device on the host):
// picks the acceptable sizes out of the candidates.
package com.otaliastudios.cameraview.size;

import androidx.annotation.NonNull;

import java.util.List;

public interface SizeSelector {

    @NonNull
    List<Size> select(@NonNull List<Size> source);
}
