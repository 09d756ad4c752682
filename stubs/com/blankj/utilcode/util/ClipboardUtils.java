// Stand-in for blankj utilcode's ClipboardUtils (utilcodex is an AAR, not a plain jar).
package com.blankj.utilcode.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public final class ClipboardUtils {

    private ClipboardUtils() {
    }

    /** Puts the text on the clipboard as plain text. */
    public static void copyText(CharSequence text) {
        ClipboardManager clipboard = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(Utils.getApp().getPackageName(), text));
    }
}
