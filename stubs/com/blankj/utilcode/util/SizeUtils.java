// Stand-in for blankj utilcode's SizeUtils (utilcodex is an AAR, not a plain jar): dp to px with
// the system display density.
package com.blankj.utilcode.util;

import android.content.res.Resources;

public final class SizeUtils {

    private SizeUtils() {
    }

    /** {@code dp} density-independent pixels in px, rounded. */
    public static int dp2px(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
