// Stand-in for the AppLovin MAX SDK: only what the project calls; ads load on the main looper and report loaded.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

/** Runs stand-in SDK callbacks on the main looper, as the SDK does. */
public final class StubMain {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /** Set by a test: every load then reports no fill, as the SDK does when no ad is available. */
    public static volatile boolean noFill;

    public static void post(Runnable r) {
        HANDLER.post(r);
    }
}
