package com.belvolin.proxy.vpn.fast;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Follows the activity lifecycle of the whole app: which activity is on top and whether any is
 * started (the app is in the foreground).
 */
public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    private static final ForegroundTracker INSTANCE = new ForegroundTracker();

    private WeakReference<Activity> topActivity = new WeakReference<>(null);
    private int startedCount;
    private boolean registered;

    public static ForegroundTracker getInstance() {
        return INSTANCE;
    }

    /** Registers once per process; later calls do nothing. */
    public static void register(Application application) {
        if (INSTANCE.registered) {
            return;
        }
        INSTANCE.registered = true;
        application.registerActivityLifecycleCallbacks(INSTANCE);
    }

    /** The activity created or resumed last and not destroyed since, or null. */
    public Activity getTopActivity() {
        return topActivity.get();
    }

    public boolean isForeground() {
        return startedCount > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0) {
            startedCount--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (topActivity.get() == activity) {
            topActivity = new WeakReference<>(null);
        }
    }
}
