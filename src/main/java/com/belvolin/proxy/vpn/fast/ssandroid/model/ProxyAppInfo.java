package com.belvolin.proxy.vpn.fast.ssandroid.model;

public class ProxyAppInfo extends PmAppInfo {

    private boolean isCustom;

    private String jumpUrl;

    public static ProxyAppInfo copy(ProxyAppInfo proxyAppInfo) {
        ProxyAppInfo proxyAppInfo1 = new ProxyAppInfo();
        proxyAppInfo1.setCustom(proxyAppInfo.isCustom());
        proxyAppInfo1.setJumpUrl(proxyAppInfo.getJumpUrl());
        proxyAppInfo1.setAppIcon(proxyAppInfo.getAppIcon());
        proxyAppInfo1.setAppName(proxyAppInfo.getAppName());
        proxyAppInfo1.setPackageName(proxyAppInfo.getPackageName());
        proxyAppInfo1.setVersion(proxyAppInfo.getVersion());
        proxyAppInfo1.setUid(proxyAppInfo.getUid());
        proxyAppInfo1.setUserApp(proxyAppInfo.isUserApp());
        return proxyAppInfo1;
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
        return "ProxyAppInfo{" +
                "isCustom=" + isCustom +
                ", jumpUrl='" + jumpUrl + '\'' +
                "} " + super.toString();
    }
}
