package com.safedk.android.utils;

import android.util.Log;

/** Stand-in for SafeDK's logger (injected by AppLovin's SafeDK plugin): the line goes to logcat. */
public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
