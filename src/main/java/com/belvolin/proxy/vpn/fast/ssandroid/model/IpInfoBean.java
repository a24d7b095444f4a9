package com.belvolin.proxy.vpn.fast.ssandroid.model;

/**
 * Reply of the IP-country lookup: status "success" and the two-letter country code.
 */
public class IpInfoBean {
    private String status;
    private String countryCode;

    public String getStatus() {
        return status;
    }

    public String getCountryCode() {
        return countryCode;
    }

    @Override
    public String toString() {
        return "IpInfoBean{status='" + status + "', countryCode='" + countryCode + "'}";
    }
}
