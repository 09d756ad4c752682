// Stand-in for blankj utilcode's TimeUtils (utilcodex is an AAR, not a plain jar).
package com.blankj.utilcode.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {

    private TimeUtils() {
    }

    /** The time in milliseconds as text in the given SimpleDateFormat pattern. */
    public static String millis2String(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
