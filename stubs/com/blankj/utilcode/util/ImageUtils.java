// Stand-in for blankj utilcode's ImageUtils (utilcodex is an AAR, not a plain jar).
package com.blankj.utilcode.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class ImageUtils {

    private ImageUtils() {
    }

    /** The decoded image file, or null for a blank path or an undecodable file. */
    public static Bitmap getBitmap(String filePath) {
        if (filePath == null || filePath.trim().isEmpty()) {
            return null;
        }
        return BitmapFactory.decodeFile(filePath);
    }
}
