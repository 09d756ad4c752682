// Stand-in for CameraView (com.otaliastudios:cameraview, an AAR; no camera device on the host):
// what the opened camera supports.
package com.otaliastudios.cameraview;

import androidx.annotation.NonNull;

import com.otaliastudios.cameraview.controls.Flash;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;

public final class CameraOptions {

    private final Collection<Flash> supportedFlash;

    CameraOptions(Collection<Flash> supportedFlash) {
        this.supportedFlash = Collections.unmodifiableSet(EnumSet.copyOf(supportedFlash));
    }

    @NonNull
    public Collection<Flash> getSupportedFlash() {
        return supportedFlash;
    }
}
