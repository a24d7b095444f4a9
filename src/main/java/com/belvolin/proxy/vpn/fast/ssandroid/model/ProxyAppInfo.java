/*
 * Extends PmAppInfo with a custom flag and a jump URL, and offers a property-by-property copy.
 */
package com.belvolin.proxy.vpn.fast.ssandroid.model;

public class ProxyAppInfo extends PmAppInfo {

    private boolean isCustom;

    private String jumpUrl;

    /**
     * Builds a new instance and copies the two own fields and six inherited properties through
     * their setters. A null argument throws NullPointerException at the first getter.
     */
    public static ProxyAppInfo copy(ProxyAppInfo proxyAppInfo) {
        ProxyAppInfo copy = new ProxyAppInfo();
        copy.setCustom(proxyAppInfo.isCustom());
        copy.setJumpUrl(proxyAppInfo.getJumpUrl());
        copy.setAppIcon(proxyAppInfo.getAppIcon());
        copy.setAppName(proxyAppInfo.getAppName());
        copy.setPackageName(proxyAppInfo.getPackageName());
        copy.setVersion(proxyAppInfo.getVersion());
        copy.setUid(proxyAppInfo.getUid());
        copy.setUserApp(proxyAppInfo.isUserApp());
        return copy;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }


    public boolean isCustom() {
        return isCustom;
    }

    public void setCustom(boolean custom) {
        isCustom = custom;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    @Override
    public String toString() {
        // Appends the PmAppInfo string after this class's own fields.
        return "ProxyAppInfo{" +
                "isCustom=" + isCustom +
                ", jumpUrl='" + jumpUrl + '\'' +
                "} " + super.toString();
    }
}
