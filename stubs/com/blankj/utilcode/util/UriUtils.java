// Stand-in for blankj utilcode's UriUtils (utilcodex is an AAR, not a plain jar). blankj gives a
// content uri of its FileProvider; no such provider is here, so this is a file uri.
package com.blankj.utilcode.util;

import android.net.Uri;

import java.io.File;

public final class UriUtils {

    private UriUtils() {
    }

    public static Uri file2Uri(File file) {
        return file == null ? null : Uri.fromFile(file);
    }
}
