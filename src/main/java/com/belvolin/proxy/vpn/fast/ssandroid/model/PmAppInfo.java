/*
 * Holds one installed app's package name, label, icon, version text, uid and user-app flag.
 * Setters fill it after construction, and each field stays null, 0 or false until it is set.
 */
package com.belvolin.proxy.vpn.fast.ssandroid.model;

import android.graphics.drawable.Drawable;

/**
 * An installed app as the package manager lists it.
 */
public class PmAppInfo {
    private String packageName;
    private String appName;
    private Drawable appIcon;
    private String version;
    private int uid;
    /**
     * Set by whoever fills the record; nothing here derives it from package flags.
     */
    private boolean userApp;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public boolean isUserApp() {
        return userApp;
    }

    public void setUserApp(boolean userApp) {
        this.userApp = userApp;
    }

    @Override
    public String toString() {
        // The icon is left out, while the other five fields are printed, and an unset string shows
        // as null.
        return "PmAppInfo{packageName='" + packageName + "', appName='" + appName + "', version='" + version
                + "', uid=" + uid + ", userApp=" + userApp + '}';
    }
}
