// Stand-in for CameraView (com.otaliastudios:cameraview, an AAR; no camera device on the host):
// ready-made size selectors.
package com.otaliastudios.cameraview.size;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public final class SizeSelectors {

    public interface Filter {
        boolean accept(@NonNull Size size);
    }

    private SizeSelectors() {
    }

    /** Keeps the sizes the filter accepts. */
    @NonNull
    public static SizeSelector withFilter(@NonNull Filter filter) {
        return source -> {
            List<Size> result = new ArrayList<>();
            for (Size size : source) {
                if (filter.accept(size)) {
                    result.add(size);
                }
            }
            return result;
        };
    }

    /** Keeps the sizes whose width x height is at most the given area. */
    @NonNull
    public static SizeSelector maxArea(int area) {
        return withFilter(size -> (long) size.getWidth() * size.getHeight() <= area);
    }

    /** Applies the selectors one after the other: a size must pass them all. */
    @NonNull
    public static SizeSelector and(@NonNull SizeSelector... selectors) {
        return source -> {
            List<Size> result = source;
            for (SizeSelector selector : selectors) {
                result = selector.select(result);
            }
            return result;
        };
    }
}
