package com.belvolin.proxy.vpn.fast.activity;

import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belvolin.proxy.vpn.fast.App;
import com.belvolin.proxy.vpn.fast.logic.ProxySwitchManager;
import com.belvolin.proxy.vpn.fast.open.OpenManager;
import com.belvolin.proxy.vpn.fast.open.db.OpenServerDataHelper;
import com.belvolin.proxy.vpn.fast.open.db.OpenServerDatabase;
import com.belvolin.proxy.vpn.fast.ssandroid.ServerManager;
import com.belvolin.proxy.vpn.fast.ssandroid.SsConfigUpdater;
import com.belvolin.proxy.vpn.fast.ssandroid.SsManager;
import com.belvolin.proxy.vpn.fast.ssandroid.model.config.ProxySwitchBean;
import com.belvolin.proxy.vpn.fast.util.AppPrefs;
import com.google.gson.Gson;
import com.zalsafen.cointask.util.prefs.PrefsStore;
import com.zalsafen.common.AesDecryptor;
import com.zalsafen.proxy.vpn.R;

import de.blinkt.openvpn.core.OpenVPNService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The home screen as a consenting user reaches it (App.agreeInit has run), and the host's part: VPN consent
 * granted, the OpenVPN service bound. Servers live on this machine: a listening ServerSocket or a closed port.
 */
final class HomeScreen {
    private HomeScreen() {
    }

    /**
     * Fresh process-wide state and the remote proxy switch: a 10-minute connection limit, a 16 s connect timeout;
     * ssPriority puts home in advanced (shadowsocks) mode.
     */
    static void prepare(boolean ssPriority) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrefsStore.getInstance().putBoolean("sp_privacy_agree", true);
        release();
        AppPrefs.setGuideNeeded(false);
        ValueAnimator.setDurationScale(0); // OrbitalView's endless animations would move the clock ahead
        ((App) app).agreeInit();
        ProxySwitchManager.Companion.getInstance().setSwitchConfig(
                new ProxySwitchBean(true, false, 5, 10, "", 16, 16, false, ssPriority, false));
        OpenServerDatabase.Companion.getServerDao().deleteAll();
        ServerManager.getInstance().openServers.clear();
        ServerManager.getInstance().advancedNodes.clear();
        OpenManager.Companion.getInstance().setConnected(false);
        OpenManager.Companion.getInstance().setConnectedServer(null);
        OpenManager.Companion.getInstance().setCurrentServer(null);
        SsManager.getInstance().connected = false;
        SsManager.getInstance().advancedNode = null;
        ShadowVpnService.setPrepareResult(null);
        OpenVPNService service = Robolectric.buildService(OpenVPNService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenVPNService.class),
                service.onBind(new Intent(OpenVPNService.START_SERVICE)));
    }

    /** Undoes AppPrefs' hold on this test's application. */
    static void release() throws Exception {
        Field prefs = AppPrefs.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
    }

    /** A server on this machine that accepts connections and sends each 2 kB. */
    static ServerSocket listening() throws IOException {
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try {
                while (true) {
                    Socket socket = server.accept();
                    OutputStream out = socket.getOutputStream();
                    out.write(new byte[2048]);
                    out.flush();
                }
            } catch (IOException closed) {
                // the test is over
            }
        }).start();
        return server;
    }

    static int closedPort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    /** A free server row as the server list has it; its config's remote is 127.0.0.1:port. */
    static void addServer(String host, String ip, int port) {
        String config = Base64.encodeToString(("client\ndev tun\nproto tcp\nremote 127.0.0.1 " + port + "\n")
                .getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        OpenServerDataHelper.INSTANCE.insertServers(Collections.singletonList(OpenServerDataHelper.INSTANCE.parseLine(
                host + "," + ip + ",900000,25,20000000,United States,US,50,3600000,1000,5000000,2weeks,Local,," + config)));
    }

    /** An advanced node at 127.0.0.1:port, handed in as the remote ss_android_config value is. */
    static void addNode(int port) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AesDecryptor.aesKey.getBytes("ASCII"), "AES"),
                new IvParameterSpec(AesDecryptor.aesIv.getBytes()));
        String link = Base64.encodeToString(cipher.doFinal(("ss://YWVzLTI1Ni1nY206cGFzcw@127.0.0.1:" + port + "#node")
                .getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        SsConfigUpdater.INSTANCE.updateConfig("{\"ok\":true,\"proxyApps\":false,\"data\":[{\"link\":\"" + link
                + "\",\"country\":\"US\",\"quality\":3,\"weight\":5}]}", new Gson());
        waitFor(() -> !ServerManager.getInstance().advancedNodes.isEmpty()
                && ServerManager.getInstance().advancedNodes.get(0).getProfile().getRemotePort() == port);
    }

    static ActivityController<VPNInfoActivity> open() {
        return Robolectric.buildActivity(VPNInfoActivity.class).setup();
    }

    static void tapConnect(VPNInfoActivity activity) {
        activity.findViewById(R.id.orbital_view).performClick();
        idle();
    }

    /** Taps the button of a connected screen and answers yes to the disconnect question. */
    static void disconnect(VPNInfoActivity activity) {
        tapConnect(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static String text(VPNInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String state(VPNInfoActivity activity) {
        return text(activity, R.id.label_vpn_state_message);
    }

    /** Lets the engines' threads run and the main looper handle what they post, until done or 10 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
