// Stand-in for the shadowsocks core (a VPN engine, not served): traffic counters.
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
    public long getRxTotal() { return rxTotal; }

    /** Bytes received per second. */
    public long getRxRate() { return rxRate; }

    /** Bytes sent. */
    public long getTxTotal() { return txTotal; }

    /** Bytes sent per second. */
    public long getTxRate() { return txRate; }

    @Override
    public String toString() {
        return "TrafficStats(rx=" + rxTotal + ", rxRate=" + rxRate + ", tx=" + txTotal + ", txRate=" + txRate + ")";
    }
}
