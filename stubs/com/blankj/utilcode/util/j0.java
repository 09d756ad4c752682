// Stand-in for com.blankj.utilcode.util.j0 (blankj utilcodex, an AAR; SizeUtils under its R8 name):
// dp to px with the system display density.
package com.blankj.utilcode.util;

import android.content.res.Resources;

public final class j0 {

    private j0() {
    }

    /** dp2px: {@code dp} density-independent pixels in px, rounded. */
    public static int a(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
