// Stand-in for CameraView (com.otaliastudios:cameraview, an AAR; no camera device on the host):
// the camera preview view. It opens with its lifecycle owner (on resume; closes on pause) and
// reports OFF/ON/AUTO/TORCH as supported flash modes; takePicture() hands every listener a
// PictureResult whose bitmap is a plain frame of this view's size (at least 1 x 1).
// Listener calls arrive on the main looper, as with the library.
package com.otaliastudios.cameraview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.size.Size;
import com.otaliastudios.cameraview.size.SizeSelector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public class CameraView extends FrameLayout {

    private final List<CameraListener> mListeners = new ArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final LifecycleEventObserver mLifecycleObserver = (source, event) -> {
        if (event == Lifecycle.Event.ON_RESUME) {
            open();
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            close();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            setLifecycleOwner(null);
        }
    };
    private LifecycleOwner mLifecycleOwner;
    private SizeSelector mPictureSizeSelector;
    private Flash mFlash = Flash.OFF;
    private boolean mOpened;
    private boolean mTakingPicture;

    public CameraView(@NonNull Context context) {
        super(context);
    }

    public CameraView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** Opens the camera while the owner is resumed and closes it when paused; null detaches. */
    public void setLifecycleOwner(@Nullable LifecycleOwner owner) {
        if (mLifecycleOwner != null) {
            mLifecycleOwner.getLifecycle().removeObserver(mLifecycleObserver);
            close();
        }
        mLifecycleOwner = owner;
        if (owner != null) {
            owner.getLifecycle().addObserver(mLifecycleObserver);
            if (owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                open();
            }
        }
    }

    public void setPictureSize(@NonNull SizeSelector selector) {
        mPictureSizeSelector = selector;
    }

    @NonNull
    public Flash getFlash() {
        return mFlash;
    }

    public void setFlash(@NonNull Flash flash) {
        mFlash = flash;
    }

    public void addCameraListener(@NonNull CameraListener listener) {
        mListeners.add(listener);
    }

    public boolean isTakingPicture() {
        return mTakingPicture;
    }

    /** Ignored while the camera is closed or a picture is already being taken. */
    public void takePicture() {
        if (!mOpened || mTakingPicture) {
            return;
        }
        mTakingPicture = true;
        Size viewSize = new Size(Math.max(1, getWidth()), Math.max(1, getHeight()));
        List<Size> sizes = Collections.singletonList(viewSize);
        if (mPictureSizeSelector != null) {
            sizes = mPictureSizeSelector.select(sizes);
        }
        // As the library does, fall back to the device size when the selector accepts none.
        Size size = sizes.isEmpty() ? viewSize : sizes.get(0);
        mMainHandler.post(() -> {
            mTakingPicture = false;
            if (!mOpened) {
                return;
            }
            PictureResult result = new PictureResult(size);
            for (CameraListener listener : new ArrayList<>(mListeners)) {
                listener.onPictureTaken(result);
            }
        });
    }

    private void open() {
        if (mOpened) {
            return;
        }
        mOpened = true;
        mMainHandler.post(() -> {
            if (!mOpened) {
                return;
            }
            CameraOptions options = new CameraOptions(EnumSet.allOf(Flash.class));
            for (CameraListener listener : new ArrayList<>(mListeners)) {
                listener.onCameraOpened(options);
            }
        });
    }

    private void close() {
        mOpened = false;
    }
}
