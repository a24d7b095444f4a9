/*
 * Lazily created singleton bound to its own preferences file.
 */
package com.belvolin.proxy.vpn.fast.ssandroid.prefs;

@Deprecated
public class SessionPreferences  extends PreferenceStore{
    private SessionPreferences(String prefsName) {
        super(prefsName);
    }

    private static SessionPreferences instance;
    /**
     * The first call creates the instance; later calls return the same one.
     */
    public static SessionPreferences getInstance(){
        if (instance == null) {
            instance = new SessionPreferences("zssq_session");
        }
        return instance;
    }
}
