/*
 * Feeds a JSON remote-config file, named through FirebaseRemoteConfig.FILE_PROPERTY, through
 * App.agreeInit. It then checks that each manager picked up its section: the coin switch, the
 * filtered countries, the proxy switch with its UDP timeout, and the advanced popup.
 */
package com.zalsafen.common.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belvolin.proxy.vpn.fast.App;
import com.belvolin.proxy.vpn.fast.logic.AdvancedPopupConfigManager;
import com.belvolin.proxy.vpn.fast.logic.FilterCountryManager;
import com.belvolin.proxy.vpn.fast.logic.ProxySwitchManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zalsafen.cointask.CoinTaskConfig;
import com.zalsafen.cointask.util.prefs.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigFetcherTest {

    /** A remote-config file's values reach each manager through RemoteConfigFetcher and App's handlers. */
    @Test
    public void appHandlersApplyTheFetchedValues() throws Exception {
        // Four top-level keys. advancedClickSwitch is false here, and that is the value the wait
        // loop below watches for.
        File file = File.createTempFile("remote-config", ".json");
        Files.write(file.toPath(), ("{\"coin_switch\": true,"
                + " \"open_filter_country_config\": {\"filterCountry\": [\"US\"]},"
                + " \"proxy_switch\": {\"proxySwitch\": false, \"ssPriority\": true, \"udpConnectTimeInSecond\": 9},"
                + " \"advanced_config_popup\": {\"advancedClickSwitch\": false, \"freeToAdvancedSwitch\": true}}")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, file.getPath());
        try {
            // Privacy consent is stored before agreeInit runs.
            PrefsStore.getInstance().putBoolean("sp_privacy_agree", true);

            ((App) RuntimeEnvironment.getApplication()).agreeInit();
            // The values arrive asynchronously. The loop polls up to 500 times, 20 ms apart (about
            // 10 s), idling the main looper each round, until advancedClickSwitch turns false. If
            // it never does, the assertions below fail.
            for (int i = 0; i < 500 && AdvancedPopupConfigManager.Companion.getInstance().getPopupConfig().getAdvancedClickSwitch(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertTrue(CoinTaskConfig.getInstance().coinSwitchEnabled);
            // "us" matches the configured "US", so the lookup ignores case; "IN" is not listed.
            assertTrue(FilterCountryManager.getInstance().isFilteredCountry("us"));
            assertFalse(FilterCountryManager.getInstance().isFilteredCountry("IN"));
            assertFalse(ProxySwitchManager.Companion.getInstance().getSwitchConfig().getProxySwitch());
            assertEquals(9, ProxySwitchManager.Companion.getInstance().getSwitchConfig().getUdpConnectTimeInSecond());
            assertFalse(AdvancedPopupConfigManager.Companion.getInstance().getPopupConfig().getAdvancedClickSwitch());
        } finally {
            // Cleared in finally so a failed assertion does not leave the property set for later
            // tests in the same JVM.
            System.clearProperty(FirebaseRemoteConfig.FILE_PROPERTY);
        }
    }
}
