/*
 * Logger that writes only at error level and only when debugEnabled is set; each call rechecks
 * that flag through refreshLevel before writing. When locationEnabled is on, the message is
 * prefixed with the calling class, method and line taken from the current stack.
 */
package com.belvolin.proxy.vpn.fast.util;

import android.util.Log;

import java.util.Locale;

public class VpnLog {

    private static String logTag = "AMBVPN";
    /**
     * -1 blocks every message; refreshEnabled resets it on each call.
     */
    private static int logLevel = -1;
    private static boolean debugEnabled;
    private static int defaultLevel = Log.INFO;
    private static boolean locationEnabled = true;

    public static void log(String tag, String msg) {
        logError(tag, msg, null);
    }

    public static void logDefault(String msg) {
        log(logTag, msg);
    }

    public static void logError(String tag, String msg, Throwable t) {
        refreshLevel();
        // With debugging on, logLevel becomes Log.INFO, which is 4, so 4 <= 4 passes; with it off,
        // 4 <= -1 fails and nothing is written.
        if (LOG_LEVEL_ERROR <= logLevel) {
            Log.e(tag, formatMessage(msg), t);
        }
    }

    private static void refreshLevel() {
        if (!refreshEnabled()) {
            logLevel = -1;
        }
    }

    private static boolean refreshEnabled() {
        boolean logEnabled;
        if (debugEnabled) {
            logEnabled = true;
            logLevel = defaultLevel;
        } else {
            logEnabled = false;
            logLevel = -1;
        }
        return logEnabled;
    }

    private static String formatMessage(String msg) {
        if (!locationEnabled) return msg;

        String caller = "<unknown>";
        String line = "<unknown>";
        // A new Throwable captures the stack at this point, so the first frames are this logger's
        // own methods.
        StackTraceElement[] elements = new Throwable().fillInStackTrace().getStackTrace();
        String callingClass = VpnLog.class.getSimpleName();
        // Prefix the message with the first stack frame outside the logger class
        for (int i = 0; i < elements.length; i++) {
            String className = elements[i].getClassName();
            String clazz = className.substring(className.lastIndexOf('.') + 1);
            if (clazz.equals(callingClass)) continue;
            caller = clazz + "." + elements[i].getMethodName();
            line = String.valueOf(elements[i].getLineNumber());
            break;
        }
        // For example, logDefault called from AppPrefs.getTodayDate gives
        // "[AppPrefs.getTodayDate:<line>] text"; if no frame outside VpnLog is found, both parts
        // stay "<unknown>".
        return String.format(Locale.CHINA, "[%s:%s] %s", caller, line, msg);
    }

    private static final int LOG_LEVEL_ERROR = 4;
}
