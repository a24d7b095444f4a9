/*
 * Mutable holder for three integer connection settings: a TCP connect time, a UDP connect time and
 * a connecting duration. Each field stays 0 until its setter runs, and this class fixes no unit
 * for any of them.
 */
package com.belvolin.proxy.vpn.fast.ssandroid.model.config;

public class ConnectConfig {
    private int tcpConnectTime;
    private int udpConnectTime;
    private int connectingDuration;

    public int getConnectingDuration() {
        return connectingDuration;
    }

    public int getTcpConnectTime() {
        return tcpConnectTime;
    }

    public int getUdpConnectTime() {
        return udpConnectTime;
    }

    public void setConnectingDuration(int connectingDuration) {
        this.connectingDuration = connectingDuration;
    }

    public void setTcpConnectTime(int tcpConnectTime) {
        this.tcpConnectTime = tcpConnectTime;
    }

    public void setUdpConnectTime(int udpConnectTime) {
        this.udpConnectTime = udpConnectTime;
    }

    @Override
    public String toString() {
        // Prints all three values in field order, e.g. ConnectConfig{tcpConnectTime=5,
        // udpConnectTime=3, connectingDuration=10}.
        return "ConnectConfig{" +
                "tcpConnectTime=" + tcpConnectTime +
                ", udpConnectTime=" + udpConnectTime +
                ", connectingDuration=" + connectingDuration +
                '}';
    }

}
