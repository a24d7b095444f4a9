package com.zalsafen.common.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belvolin.proxy.vpn.fast.logic.AdvancedPopupConfigManager;
import com.belvolin.proxy.vpn.fast.logic.FilterCountryManager;
import com.belvolin.proxy.vpn.fast.logic.ProxySwitchManager;
import com.belvolin.proxy.vpn.fast.ssandroid.model.config.AdvancedPopupConfig;
import com.belvolin.proxy.vpn.fast.ssandroid.model.config.OpenFilterCountryConfig;
import com.belvolin.proxy.vpn.fast.ssandroid.model.config.ProxySwitchBean;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigFetcherTest {

    /** The file's values reach the managers through a listener, as App's handlers apply them. */
    @Test
    public void fetchedValuesReachTheManagersThroughListeners() throws Exception {
        File file = File.createTempFile("remote-config", ".json");
        Files.write(file.toPath(), ("{\"coin_switch\": true,"
                + " \"open_filter_country_config\": {\"filterCountry\": [\"US\"]},"
                + " \"proxy_switch\": {\"proxySwitch\": false, \"ssPriority\": true, \"udpConnectTimeInSecond\": 9},"
                + " \"advanced_config_popup\": {\"advancedClickSwitch\": false, \"freeToAdvancedSwitch\": true}}")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, file.getPath());
        final AtomicInteger updates = new AtomicInteger();
        final boolean[] coin = new boolean[1];
        final String[] absent = new String[1];
        RemoteConfigFetcher.addListener(new RemoteConfigFetcher() {
            @Override
            public void onConfigUpdated() {
                FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
                Gson gson = new Gson();
                coin[0] = config.getBoolean("coin_switch");
                absent[0] = config.getString("vpn_links");
                FilterCountryManager.getInstance().updateFilter(
                        gson.fromJson(config.getString("open_filter_country_config"), OpenFilterCountryConfig.class));
                ProxySwitchManager.Companion.getInstance().setSwitchConfig(
                        gson.fromJson(config.getString("proxy_switch"), ProxySwitchBean.class));
                AdvancedPopupConfigManager.Companion.getInstance().setPopupConfig(
                        gson.fromJson(config.getString("advanced_config_popup"), AdvancedPopupConfig.class));
                updates.incrementAndGet();
            }
        });

        RemoteConfigFetcher.init(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 100 && updates.get() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, updates.get());
        assertTrue(coin[0]);
        assertEquals("", absent[0]);
        assertFalse(FirebaseRemoteConfig.getInstance().getBoolean("no_such_key"));
        assertTrue(FilterCountryManager.getInstance().isFilteredCountry("us"));
        assertFalse(FilterCountryManager.getInstance().isFilteredCountry("IN"));
        assertFalse(ProxySwitchManager.Companion.getInstance().getSwitchConfig().getProxySwitch());
        assertEquals(9, ProxySwitchManager.Companion.getInstance().getSwitchConfig().getUdpConnectTimeInSecond());
        assertFalse(AdvancedPopupConfigManager.Companion.getInstance().getPopupConfig().getAdvancedClickSwitch());
    }
}
