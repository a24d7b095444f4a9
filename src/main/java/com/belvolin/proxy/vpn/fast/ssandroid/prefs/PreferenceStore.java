/*
 * Base class that opens a named private SharedPreferences file from the application context when
 * it is constructed, and writes long values to that file.
 */
package com.belvolin.proxy.vpn.fast.ssandroid.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvolin.proxy.vpn.fast.App;

public abstract class PreferenceStore {
    private SharedPreferences prefs;


    protected PreferenceStore(String prefsName) {
        prefs = App.getInstance().getSharedPreferences(prefsName,Context.MODE_PRIVATE);
    }
    /**
     * apply writes to disk in the background, but the value is visible at once to reads of the
     * same preferences.
     */
    public void saveLong(String key,long value){
        prefs.edit().putLong(key, value).apply();
    }
}
