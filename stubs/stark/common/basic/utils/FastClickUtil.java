// Stand-in for the click guard of the maker's stark SDK (private, not published).
package stark.common.basic.utils;

import android.os.SystemClock;

public class FastClickUtil {

    private static final long MIN_INTERVAL_MS = 500;
    private static boolean sHasLast;
    private static long sLastTime;

    /**
     * True when called again within 500 ms of the last call that returned false. Time is
     * SystemClock.uptimeMillis; a clock that went back (a new test) counts as a new start.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.uptimeMillis();
        if (sHasLast && now >= sLastTime && now - sLastTime < MIN_INTERVAL_MS) {
            return true;
        }
        sHasLast = true;
        sLastTime = now;
        return false;
    }
}
