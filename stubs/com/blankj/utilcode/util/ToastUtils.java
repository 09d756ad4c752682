// Stand-in for blankj utilcode's ToastUtils (utilcodex is an AAR, not a plain jar). The app
// calls it under its R8 letters: b = showLong(int), c = showLong(CharSequence),
// d = showShort(int), e = showShort(CharSequence). Toasts are shown on the main thread.
package com.blankj.utilcode.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {

    private ToastUtils() {
    }

    public static void b(int resId) {
        show(Utils.getApp().getText(resId), Toast.LENGTH_LONG);
    }

    public static void c(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void d(int resId) {
        show(Utils.getApp().getText(resId), Toast.LENGTH_SHORT);
    }

    public static void e(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    private static void show(CharSequence text, int duration) {
        CharSequence shown = text == null ? "null" : text;
        Runnable task = () -> Toast.makeText(Utils.getApp(), shown, duration).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
