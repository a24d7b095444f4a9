/*
 * Checks, under Robolectric, that InstallReceiver turns an install-referrer broadcast into a
 * stored INSTALL_CHANNEL value in the default shared preferences.
 */
package com.belvolin.proxy.vpn.fast.broadcast;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallReceiverTest {

    /** A parameter without "=" no longer discards the referrer. */
    @Test
    public void referrerBroadcastStoresItsChannel() {
        // The referrer is URL-encoded, and once decoded it holds three ampersand-separated
        // parameters; the middle one, gclid, has no equals sign, yet utm_source must still be
        // saved.
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source%3Dgoogle-play%26gclid%26utm_medium%3Dorganic");
        new InstallReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
        assertEquals("google-play", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("INSTALL_CHANNEL", null));
    }
}
