// Stand-in for the argument check of the maker's stark SDK (private, not published).
package stark.common.basic.utils;

import android.text.TextUtils;

public class AssertUtil {

    /** Throws IllegalArgumentException with the message when the value is null or empty. */
    public static void assertForEmpty(String value, String message) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException(message);
        }
    }
}
