/*
 * Immutable result of a connection check, carrying a success flag, an IP string and a message;
 * toString renders all three for logging.
 */
package com.belvolin.proxy.vpn.fast.event;

public class CheckConnectResultEvent {
    private boolean isSuccessful;
    private String ip;
    private String msg;

    public CheckConnectResultEvent(boolean isSuccessful, String ip, String msg) {
        this.isSuccessful = isSuccessful;
        this.ip = ip;
        this.msg = msg;
    }

    public String getIp() {
        return ip;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    /**
     * Quotes ip and msg so that empty and null values stay visible in logs.
     */
    @Override
    public String toString() {
        return "CheckConnectResultEvent{" +
                "isSuccessful=" + isSuccessful +
                ", ip='" + ip + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
