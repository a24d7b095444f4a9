package com.belvolin.proxy.vpn.fast.ssandroid.traffic;

/** Whether a connection's traffic test is running; home clears it once a connection is up. */
public class TrafficTestManager {

    private static volatile boolean testing;

    public static boolean isTesting() {
        return testing;
    }

    public static void setTesting(boolean testing) {
        TrafficTestManager.testing = testing;
    }
}
