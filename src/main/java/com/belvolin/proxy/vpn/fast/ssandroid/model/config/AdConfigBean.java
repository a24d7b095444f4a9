/*
 * Mutable holder for two integer ad-type settings, one for the splash screen and one for app
 * entry, with a toString that prints both for logging.
 */
package com.belvolin.proxy.vpn.fast.ssandroid.model.config;

public class AdConfigBean {
    private int splashAdType;
    private int enterAppAdType;

    public int getEnterAppAdType() {
        return enterAppAdType;
    }

    public int getSplashAdType() {
        return splashAdType;
    }

    public void setEnterAppAdType(int enterAppAdType) {
        this.enterAppAdType = enterAppAdType;
    }

    public void setSplashAdType(int splashAdType) {
        this.splashAdType = splashAdType;
    }

    @Override
    public String toString() {
        // The output label is AdConfig, e.g. AdConfig{splashAdType=1, enterAppAdType=0}.
        return "AdConfig{" +
                "splashAdType=" + splashAdType +
                ", enterAppAdType=" + enterAppAdType +
                '}';
    }
}
