// Stand-in for Glide (AAR, not on Maven Central): the entry point, Glide.with(context).load(x).into(view).
package com.bumptech.glide;

import android.content.Context;

public class Glide {
    private Glide() {
    }

    public static RequestManager with(Context context) {
        if (context == null) {
            throw new NullPointerException("You cannot start a load on a null Context");
        }
        return new RequestManager();
    }
}
