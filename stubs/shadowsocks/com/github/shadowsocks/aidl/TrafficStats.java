// Stand-in for the shadowsocks core (a VPN engine, not served): traffic counters, one-letter getters as the callers use them.
package com.github.shadowsocks.aidl;

public class TrafficStats {
    private final long rxTotal;
    private final long rxRate;
    private final long txTotal;
    private final long txRate;

    public TrafficStats(long rxTotal, long rxRate, long txTotal, long txRate) {
        this.rxTotal = rxTotal;
        this.rxRate = rxRate;
        this.txTotal = txTotal;
        this.txRate = txRate;
    }

    /** Bytes received. */
    public long a() { return rxTotal; }

    /** Bytes received per second. */
    public long b() { return rxRate; }

    /** Bytes sent. */
    public long c() { return txTotal; }

    /** Bytes sent per second. */
    public long d() { return txRate; }

    @Override
    public String toString() {
        return "TrafficStats(rx=" + rxTotal + ", rxRate=" + rxRate + ", tx=" + txTotal + ", txRate=" + txRate + ")";
    }
}
