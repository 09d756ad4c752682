// Stand-in for the click guard of the maker's stark SDK (private, not published).
package stark.common.basic.utils;

import android.app.Application;
import android.os.SystemClock;

import com.blankj.utilcode.util.Utils;

public class FastClickUtil {

    private static final long MIN_INTERVAL_MS = 500;
    private static Application sApp;
    private static long sLastTime;

    /**
     * True when called again within 500 ms of the last call that returned false. Time is
     * SystemClock.uptimeMillis; a new Application or a clock that went back (a new test) counts as
     * a new start.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.uptimeMillis();
        Application app = Utils.getApp();
        if (sApp == app && now >= sLastTime && now - sLastTime < MIN_INTERVAL_MS) {
            return true;
        }
        sApp = app;
        sLastTime = now;
        return false;
    }
}
