package com.belvolin.proxy.vpn.fast.ssandroid.util;

import android.util.Log;

/**
 * The app's tagged logcat facade. Every level writes while {@link #debug} is on; errors always do.
 */
public class AppLogger {
    /** Logging switch; also read by screens that show extra debug details. */
    public static boolean debug = false;

    public static void verbose(String tag, String msg) {
        if (debug) Log.v(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        if (debug) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (debug) Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
