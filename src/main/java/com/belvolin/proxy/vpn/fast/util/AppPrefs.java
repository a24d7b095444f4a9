/*
 * Static accessors over the app's default SharedPreferences for upload and download totals, the
 * install channel, a guide flag, an auto-switch flag and a per-day list of unlocked countries.
 * Every accessor goes through getPrefs, which loads the preferences from the App instance on first
 * use and caches them. Writes use apply, so they are queued, not finished when the setter returns.
 */
package com.belvolin.proxy.vpn.fast.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.belvolin.proxy.vpn.fast.App;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppPrefs {

    private static SharedPreferences prefs;

    public static void setDownloadedData(long data) {
        getPrefs().edit().putLong("downloaded_data", data).apply();
    }

    /**
     * Synchronized so two first calls on different threads load the preferences once;
     * App.getInstance must already return the application.
     */
    private static synchronized SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        }
        return prefs;
    }

    /**
     * Two-digit year, month and day, so the string changes at local midnight; each call also logs
     * it through VpnLog.
     */
    private static String getTodayDate() {
        String pattern = "yy-MM-dd";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.ENGLISH);
        String today = simpleDateFormat.format(new Date());
        VpnLog.logDefault(today);
        return today;
    }

    public static String getUnlockedCountries() {
        // The key carries today's date, so on a new day this reads the default "" until
        // setUnlockedCountries runs again that day.
        return getPrefs().getString("un_locked_Countrys" + getTodayDate(), "");
    }

    public static boolean isAutomaticSwitching() {
        return getPrefs().getBoolean("automaticSwitching", false);
    }

    public static boolean isGuideNeeded() {
        // Defaults to true, so the guide counts as needed until setGuideNeeded(false) is saved.
        return getPrefs().getBoolean("need_guide", true);
    }

    public static void setInstallChannel(String channel) {
        getPrefs().edit().putString("INSTALL_CHANNEL", channel).apply();
    }

    public static void setUnlockedCountries(String countries) {
        getPrefs().edit().putString("un_locked_Countrys" + getTodayDate(), countries).apply();
    }

    public static void setUploadedData(long data) {
        getPrefs().edit().putLong("uploaded_data", data).apply();
    }

    public static void setGuideNeeded(boolean guideNeeded) {
        getPrefs().edit().putBoolean("need_guide", guideNeeded).apply();
    }
}
