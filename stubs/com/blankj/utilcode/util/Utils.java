// Stand-in for blankj utilcode's Utils (utilcodex is an AAR, not a plain jar): the Application,
// found as blankj finds it, through ActivityThread. It also has ActivityUtils track the app's
// activities. A new Application (a new Robolectric test) replaces the old one.
package com.blankj.utilcode.util;

import android.app.Application;

public final class Utils {

    private static Application sApp;

    private Utils() {
    }

    public static synchronized Application getApp() {
        Application app;
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            app = (Application) activityThread.getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no Application found", e);
        }
        if (app == null) {
            throw new IllegalStateException("no Application found");
        }
        if (app != sApp) {
            if (sApp != null) {
                sApp.unregisterActivityLifecycleCallbacks(ActivityUtils.TRACKER);
            }
            ActivityUtils.clear();
            app.registerActivityLifecycleCallbacks(ActivityUtils.TRACKER);
            sApp = app;
        }
        return sApp;
    }
}
