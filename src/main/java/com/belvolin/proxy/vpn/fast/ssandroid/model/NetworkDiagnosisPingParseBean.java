/*
 * Holds one ping result: the IP that answered and its response duration as a double, set and read
 * through plain accessors.
 */
package com.belvolin.proxy.vpn.fast.ssandroid.model;

public class NetworkDiagnosisPingParseBean {
    private String ip;

    private double responseDuration;

    public String getIp() {
        return ip;
    }

    public double getResponseDuration() {
        return responseDuration;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setResponseDuration(double responseDuration) {
        this.responseDuration = responseDuration;
    }
}
