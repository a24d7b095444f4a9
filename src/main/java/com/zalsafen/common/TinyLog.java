/*
 * Forwards a tag and message to android.util.Log at debug, info, warning or error level;
 * String.valueOf turns a null message into the text "null" before it is logged.
 */
package com.zalsafen.common;

import android.util.Log;

/** The common libraries' logcat logger, tag and message. */
public class TinyLog {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * The same debug-level call as d.
     */
    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
