// Stand-in for io.reactivex.android.schedulers.AndroidSchedulers (rxandroid 2, an AAR, not a plain
// jar): the main-thread scheduler on the served rxjava2 jar, posting to the main looper.
package io.reactivex.android.schedulers;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class AndroidSchedulers {

    // The main looper is looked up per task, so a host that replaces it (tests) is still reached.
    private static final Scheduler MAIN_THREAD =
            Schedulers.from(command -> new Handler(Looper.getMainLooper()).post(command));

    private AndroidSchedulers() {
    }

    public static Scheduler mainThread() {
        return MAIN_THREAD;
    }
}
