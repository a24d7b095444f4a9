// Stand-in for the shadowsocks core (a VPN engine, not served): the settings store, kept for real in
// SharedPreferences.
package com.github.shadowsocks.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.github.shadowsocks.Core;

public class DataStore {
    /** The key/value store behind the settings. */
    public static class Store {
        private SharedPreferences prefs() {
            return Core.context().getSharedPreferences("shadowsocks_data_store", Context.MODE_PRIVATE);
        }

        public void putString(String key, String value) {
            prefs().edit().putString(key, value).commit();
        }

        public String getString(String key) {
            return prefs().getString(key, null);
        }

        boolean getBoolean(String key) {
            return prefs().getBoolean(key, false);
        }

        void putBoolean(String key, boolean value) {
            prefs().edit().putBoolean(key, value).commit();
        }

        long getLong(String key) {
            return prefs().getLong(key, 0L);
        }

        void putLong(String key, long value) {
            prefs().edit().putLong(key, value).commit();
        }
    }

    private static final Store STORE = new Store();

    public static Store getPublicStore() { return STORE; }

    /** Per-app proxy on/off. */
    public static void setProxyApps(boolean proxyApps) { STORE.putBoolean("isProxyApps", proxyApps); }

    public static boolean getProxyApps() { return STORE.getBoolean("isProxyApps"); }

    /** Per-app mode bypasses the listed apps. */
    public static void setBypass(boolean bypass) { STORE.putBoolean("isBypassApps", bypass); }

    public static boolean getBypass() { return STORE.getBoolean("isBypassApps"); }

    /** Package names for the per-app mode. */
    public static void setIndividual(String individual) { STORE.putString("Proxyed", individual); }

    public static String getIndividual() {
        String value = STORE.getString("Proxyed");
        return value == null ? "" : value;
    }

    /** Id of the selected profile. */
    public static long getProfileId() { return STORE.getLong("profileId"); }

    public static void setProfileId(long id) { STORE.putLong("profileId", id); }
}
