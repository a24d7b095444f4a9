package com.belvolin.proxy.vpn.fast.activity;

import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.belvolin.proxy.vpn.fast.App;
import com.belvolin.proxy.vpn.fast.ForegroundTracker;
import com.belvolin.proxy.vpn.fast.logic.CountryPermissionManager;
import com.belvolin.proxy.vpn.fast.open.db.OpenServerDataHelper;
import com.belvolin.proxy.vpn.fast.open.model.OpenServer;
import com.belvolin.proxy.vpn.fast.ssandroid.ServerManager;
import com.belvolin.proxy.vpn.fast.ssandroid.model.AdvancedNode;
import com.belvolin.proxy.vpn.fast.util.AppPrefs;
import com.zalsafen.cointask.util.FeatureFlags;
import com.zalsafen.cointask.util.prefs.PrefsStore;
import com.zalsafen.common.AesDecryptor;

import de.blinkt.openvpn.core.OpenVPNService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app as a consenting user meets it: remote config from a local file (one advanced node on 127.0.0.9),
 * the free servers of the fixture (plus any extra CSV rows) in Room, App.agreeInit as Splash runs it, then home.
 */
final class HomeSetup {
    static final String NODE_HOST = "127.0.0.9";

    static ActivityController<VPNInfoActivity> startHome(boolean connectedPopup, String... extraRows) throws Exception {
        PrefsStore.getInstance().putBoolean("sp_privacy_agree", true);
        FeatureFlags.init(); // as App's directInit does, on this test's store
        ValueAnimator.setDurationScale(0); // OrbitalView's endless animations would move the clock ahead
        CountryPermissionManager.getInstance().setIpCountryCode(null); // an earlier test's lookup answered CN
        String link = encrypt("ss://YWVzLTI1Ni1nY206cGFzcw@" + NODE_HOST + ":8388#node");
        File config = File.createTempFile("remote", ".json");
        Files.write(config.toPath(), ("{\"ss_android_config\":{\"ok\":true,\"proxyApps\":false,\"data\":[{\"link\":\""
                + link + "\",\"country\":\"JP\",\"quality\":3,\"weight\":1}]},\"coin_switch\":true,"
                + "\"advanced_config_popup\":{\"freeToAdvancedSwitch\":true,\"advancedClickSwitch\":true},"
                + "\"proxy_switch\":{\"proxySwitch\":true,\"autoConnectDurationInMin\":5,\"normalConnectDurationInMin\":30,"
                + "\"hideMsg\":\"\",\"udpConnectTimeInSecond\":16,\"tcpConnectTimeInSecond\":16,\"connectedPopupSwitch\":"
                + connectedPopup + ",\"ssPriority\":false}}")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("remote.config.file", config.getPath());

        List<OpenServer> rows = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                HomeSetup.class.getResourceAsStream("/serverlist/servers.csv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                OpenServer server = OpenServerDataHelper.INSTANCE.parseLine(line);
                if (server != null) rows.add(server);
            }
        }
        for (String line : extraRows) rows.add(OpenServerDataHelper.INSTANCE.parseLine(line));
        OpenServerDataHelper.INSTANCE.insertServers(rows);

        // App.onCreate may have run agreeInit already on a store an earlier test left consenting: run it as
        // Splash does after consent, now that this test's config is in place.
        Field agreeInitDone = App.class.getDeclaredField("agreeInitDone");
        agreeInitDone.setAccessible(true);
        agreeInitDone.set(RuntimeEnvironment.getApplication(), false);
        ((App) RuntimeEnvironment.getApplication()).agreeInit();
        // The tracker of top activities registers once per process: on an earlier test's app. Register it on this one.
        Field registered = ForegroundTracker.class.getDeclaredField("registered");
        registered.setAccessible(true);
        registered.set(ForegroundTracker.getInstance(), false);
        ForegroundTracker.register(RuntimeEnvironment.getApplication());
        waitFor(() -> hasNode(NODE_HOST));
        // The host's part of home's bind: the OpenVPN service created and its binder handed over.
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), OpenVPNService.class).setAction(OpenVPNService.START_SERVICE);
        OpenVPNService service = Robolectric.buildService(OpenVPNService.class, bind).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName(RuntimeEnvironment.getApplication(), OpenVPNService.class), service.onBind(bind));
        ActivityController<VPNInfoActivity> home = Robolectric.buildActivity(VPNInfoActivity.class).setup();
        waitFor(() -> ServerManager.getInstance().openServers.size() >= rows.size());
        return home;
    }

    /** Closes home and drops what this app instance left in statics other tests read. */
    static void finish(ActivityController<VPNInfoActivity> home) throws Exception {
        if (home != null) home.pause().stop().destroy();
        Field prefs = AppPrefs.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
        System.clearProperty("remote.config.file");
    }

    /** A server-list row whose config reaches 127.0.0.1:port. */
    static String row(String host, String country, int port) {
        String ovpn = Base64.encodeToString(("client\ndev tun\nproto tcp\nremote 127.0.0.1 " + port + "\n")
                .getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        return host + ",127.0.0.5," + "990000,20,20000000,Country," + country + ",50,3600000,1000,5000000,2weeks,Local,," + ovpn;
    }

    private static boolean hasNode(String host) {
        for (AdvancedNode node : ServerManager.getInstance().advancedNodes) {
            if (host.equals(node.getProfile().getHost())) return true;
        }
        return false;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The next activity started from the given one, skipping ad pages. */
    static Intent nextStarted(Activity from, Class<?> cls) {
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) return next;
        }
        return null;
    }

    private static String encrypt(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AesDecryptor.aesKey.getBytes("ASCII"), "AES"),
                new IvParameterSpec(AesDecryptor.aesIv.getBytes()));
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
