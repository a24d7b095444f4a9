/*
 * Checks MarketEventHelper's one-time marketing events, which are tracked through PrefsStore
 * flags. Events count only within a day of the recorded install time. The install timestamp is
 * written once, the start count stops at six once its event is sent, and only some ad placements
 * count as a first click.
 */
package com.belvolin.proxy.vpn.fast.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalsafen.cointask.util.prefs.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarketEventHelperTest {
    @Test
    public void eventsAreSentOnceWithinADayOfInstall() {
        // A second recordInstallTimestamp call must keep the first timestamp rather than overwrite
        // it.
        MarketEventHelper.INSTANCE.recordInstallTimestamp();
        long installed = MarketEventHelper.INSTANCE.getAppInstalledTimestamp();
        MarketEventHelper.INSTANCE.recordInstallTimestamp();
        assertEquals(installed, MarketEventHelper.INSTANCE.getAppInstalledTimestamp());

        // After seven starts the flag is set and the counter reads 6, so the seventh start was not
        // counted.
        for (int i = 0; i < 7; i++) {
            MarketEventHelper.INSTANCE.onAppStart();
        }
        assertTrue(PrefsStore.getInstance().getBoolean("sp_have_upload_app_start_six_times", false));
        assertEquals("counting stops once sent", 6, PrefsStore.getInstance().getInt("sp_app_start_times", 0));

        // A Banner_home click leaves the first-click flag unset, while a Banner_connected_result
        // click sets it.
        MarketEventHelper.INSTANCE.onAdOneClick("banner", "Banner_home");
        assertFalse(PrefsStore.getInstance().getBoolean("sp_have_upload_ad_click_one_time", false));
        MarketEventHelper.INSTANCE.onAdOneClick("banner", "Banner_connected_result");
        assertTrue(PrefsStore.getInstance().getBoolean("sp_have_upload_ad_click_one_time", false));
    }

    @Test
    public void nothingIsSentMoreThanADayAfterInstall() {
        // The install time is set 25 hours before now, one hour past the 24-hour window, so the
        // VPN authorization event must not be recorded.
        PrefsStore.getInstance().putLong("sp_app_installed_timestamp", System.currentTimeMillis() - 25 * 3600_000L);
        MarketEventHelper.INSTANCE.onVpnAuthorization();
        assertFalse(PrefsStore.getInstance().getBoolean("sp_have_upload_vpn_authorization", false));
    }
}
