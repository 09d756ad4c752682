// Stand-in for blankj utilcode's ConvertUtils (utilcodex is an AAR, not a plain jar).
package com.blankj.utilcode.util;

public final class ConvertUtils {

    private static final long KB = 1024;
    private static final long MB = 1024 * KB;
    private static final long GB = 1024 * MB;

    private ConvertUtils() {
    }

    /** A byte count as text with the given decimals and unit B, KB, MB or GB, e.g. "1.500MB". */
    public static String byte2FitMemorySize(long byteSize, int precision) {
        if (precision < 0) {
            throw new IllegalArgumentException("precision shouldn't be less than zero!");
        }
        if (byteSize < 0) {
            throw new IllegalArgumentException("byteSize shouldn't be less than zero!");
        }
        String format = "%." + precision + "f";
        if (byteSize < KB) {
            return String.format(format + "B", (double) byteSize);
        } else if (byteSize < MB) {
            return String.format(format + "KB", (double) byteSize / KB);
        } else if (byteSize < GB) {
            return String.format(format + "MB", (double) byteSize / MB);
        } else {
            return String.format(format + "GB", (double) byteSize / GB);
        }
    }
}
