/*
 * Lazily creates and caches four background HandlerThreads, each wrapped in a Handler, plus a
 * Handler for the thread that calls init. Each getter returns the cached Handler or starts a new
 * named thread and stores its Handler in a static field. The back, keyword and normal getters also
 * clear their field when their thread dies from an uncaught throw, so the next call starts a fresh
 * thread. The getters are not synchronized, so two first calls on different threads can each start
 * a thread.
 */
package com.belvolin.proxy.vpn.fast.util;

import android.os.Handler;
import android.os.HandlerThread;

public class BackgroundHandlers {

    private static Handler backHandler;
    private static Handler mainHandler;
    private static Handler dataHandler;
    private static Handler normalHandler;
    private static Handler keywordHandler;

    public static Handler getBackHandler() {
        if (null != backHandler) {
            return backHandler;
        }
        HandlerThread thread = new HandlerThread("ADAgentBack");
        thread.start();
        backHandler = new Handler(thread.getLooper());
        // A throw on this thread is printed and ends the thread; the next call makes a new one.
        thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                e.printStackTrace();
                backHandler = null;
            }
        });
        return backHandler;
    }

    /**
     * No uncaught handler resets this field, so after its thread dies this getter keeps returning
     * the same Handler.
     */
    public static Handler getDataHandler() {
        if (null != dataHandler) {
            return dataHandler;
        }
        HandlerThread thread = new HandlerThread("ADAgentData");
        thread.start();
        dataHandler = new Handler(thread.getLooper());
        return dataHandler;
    }

    public static Handler getKeywordHandler() {
        if (null != keywordHandler) {
            return keywordHandler;
        }
        HandlerThread thread = new HandlerThread("AdAgentKeyword");
        // Highest thread priority; the normal thread below gets the lowest.
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
        keywordHandler = new Handler(thread.getLooper());
        thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                e.printStackTrace();
                keywordHandler = null;
            }
        });
        return keywordHandler;
    }

    public static Handler getNormalHandler() {
        if (null != normalHandler) {
            return normalHandler;
        }
        HandlerThread thread = new HandlerThread("ADAgentNormal");
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
        normalHandler = new Handler(thread.getLooper());
        thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                e.printStackTrace();
                normalHandler = null;
            }
        });
        return normalHandler;
    }

    /**
     * Null until init has run.
     */
    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static void init() {
        // new Handler() binds to the calling thread's Looper, so init must run on the main thread
        // for this to be a main-thread handler; it throws on a thread with no Looper.
        mainHandler = new Handler();
        // Starts all four background threads up front, not on first use.
        getBackHandler();
        getDataHandler();
        getNormalHandler();
        getKeywordHandler();
    }
}
