/*
 * Robolectric tests of home in advanced (shadowsocks) mode. setUp resets state with
 * HomeScreen.prepare(true), starts a loopback server that sends 2 kB to each connection, adds it
 * as an advanced node, opens home, taps connect, waits until SsManager reports connected and idles
 * 3.5 s so home shows the connection. Each test then follows one path: disconnecting, an early
 * drop, the 10-minute limit, the failed connection check popup, or a pick made after the running
 * node was lost. tearDown stops the engine, destroys home, closes the server and clears AppPrefs'
 * static.
 */
package com.belvolin.proxy.vpn.fast.activity;

import static com.belvolin.proxy.vpn.fast.activity.HomeScreen.state;
import static com.belvolin.proxy.vpn.fast.activity.HomeScreen.text;
import static com.belvolin.proxy.vpn.fast.activity.HomeScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvolin.proxy.vpn.fast.ssandroid.MainKeepAliveService;
import com.belvolin.proxy.vpn.fast.ssandroid.NotificationHelper;
import com.belvolin.proxy.vpn.fast.ssandroid.ServerManager;
import com.belvolin.proxy.vpn.fast.ssandroid.SsManager;
import com.belvolin.proxy.vpn.fast.ssandroid.VpnInfoLauncher;
import com.belvolin.proxy.vpn.fast.ssandroid.model.AdvancedNode;
import com.github.shadowsocks.Core;
import com.github.shadowsocks.bg.StandInService;
import com.zalsafen.proxy.vpn.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

/** Home in advanced mode: a shadowsocks node through the shadowsocks stand-in, and the connection time limit. */
@RunWith(RobolectricTestRunner.class)
public class VPNInfoActivityAdvancedTest {
    /**
     * The socket the node points at; it stays open for the whole test so each connection gets its
     * 2 kB, and closing it in tearDown ends its accept thread.
     */
    private ServerSocket server;
    private ActivityController<VPNInfoActivity> controller;
    private VPNInfoActivity activity;

    @Before
    public void setUp() throws Exception {
        // prepare must come before addNode and open, because it clears the node and server lists
        // and sets the switch config that home reads.
        HomeScreen.prepare(true);
        server = HomeScreen.listening();
        HomeScreen.addNode(server.getLocalPort());
        controller = HomeScreen.open();
        activity = controller.get();
        HomeScreen.tapConnect(activity);
        waitFor(() -> SsManager.getInstance().connected);
        // Home shows a live connection 3 s after the engine reports it; traffic comes every 500 ms.
        HomeScreen.idleFor(3500);
    }

    @After
    public void tearDown() throws Exception {
        SsManager.getInstance().stop();
        controller.destroy();
        server.close();
        // Clears AppPrefs' static prefs so the next test's application is not served this one's.
        HomeScreen.release();
    }

    @Test
    public void anAdvancedNodeConnectsThroughShadowsocksAndDisconnects() throws Exception {
        assertEquals(activity.getString(R.string.state_connected), state(activity));
        assertEquals(activity.getString(R.string.server_btn_disconnect), text(activity, R.id.label_tap_to_connect));
        // The 2048 bytes the server sent show as 2.05 kB (2048 / 1000 = 2.048, rounded to two
        // places); a recorded start of the keep-alive service shows that the connection started
        // it.
        assertTrue(text(activity, R.id.serverTrafficOut), text(activity, R.id.serverTrafficOut).startsWith("↓ 2.05 kB"));
        assertNotNull(keepAliveStart());

        HomeScreen.disconnect(activity);
        waitFor(() -> !SsManager.getInstance().connected);
        assertEquals(activity.getString(R.string.server_not_connected), state(activity));
        assertEquals(activity.getString(R.string.server_btn_connect), text(activity, R.id.label_tap_to_connect));
    }

    @Test
    public void aConnectionThatDropsWithinThreeSecondsIsNotShownConnected() throws Exception {
        StandInService.get().stop(); // the engine drops the connection on its own
        waitFor(() -> !SsManager.getInstance().connected);
        Core.startService(); // and connects again
        waitFor(() -> SsManager.getInstance().connected);
        StandInService.get().stop(); // and drops it within 3 s
        waitFor(() -> !SsManager.getInstance().connected);
        HomeScreen.idleFor(3500);
        assertEquals(activity.getString(R.string.server_not_connected), state(activity));
    }

    @Test
    public void theTimeLimitWarnsFiveMinutesAheadThenStopsTheConnection() throws Exception {
        // Builds the keep-alive service from the intent the connection sent and starts it, so its
        // time-limit timer runs and it posts a foreground notification.
        MainKeepAliveService service = Robolectric.buildService(MainKeepAliveService.class, keepAliveStart())
                .create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        // The limit is 10 minutes (HomeScreen's switch): the warning comes at 5, the stop at 10.
        HomeScreen.idleFor(5 * 60_000L);
        assertEquals(activity.getString(R.string.connection_will_disconnect_remind_title), remindTitle());
        assertTrue(SsManager.getInstance().connected);

        HomeScreen.idleFor(5 * 60_000L);
        waitFor(() -> !SsManager.getInstance().connected);
        assertFalse(SsManager.getInstance().connected);
        assertEquals(activity.getString(R.string.connection_disconnect_remind_title), remindTitle());
        assertEquals(activity.getString(R.string.server_btn_connect), text(activity, R.id.label_tap_to_connect));
    }

    @Test
    public void aFailedConnectionCheckShowsThePopupWhoseGoOpensTheServerList() {
        // The check's HTTPS request goes through the closed local proxy port and fails.
        Dialog popup = null;
        // Takes the showing dialog that holds the check-fail text; its go button dismisses it and
        // starts the server list.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.check_fail_text) != null) popup = dialog;
        }
        assertNotNull(popup);
        popup.findViewById(R.id.tv_go).performClick();
        assertFalse(popup.isShowing());
        assertNotNull(HomeSetup.nextStarted(activity, VPNListActivity.class));
    }

    /** A node picked from the list while the tunnel runs but its node was lost: home connects the pick. */
    @Test
    public void aNodePickedWhileTheRunningNodeWasLostIsConnected() throws Exception {
        // Clearing advancedNode leaves the tunnel running without a known node; the launcher's
        // intent is then handed to home as a new intent, and after 2.5 s home has connected the
        // picked node.
        AdvancedNode picked = ServerManager.getInstance().advancedNodes.get(0);
        SsManager.getInstance().advancedNode = null;
        VpnInfoLauncher.startVpnInfo(activity, picked, true, false);
        controller.newIntent(HomeSetup.nextStarted(activity, VPNInfoActivity.class));
        HomeScreen.idleFor(2500);
        waitFor(() -> SsManager.getInstance().connected);

        assertEquals(picked.getProfile().getHost(), SsManager.getInstance().advancedNode.getProfile().getHost());
        assertTrue(SsManager.getInstance().connected);
    }

    /** SsManager's start of the keep-alive service (the host runs it in the time-limit test). */
    private static Intent keepAliveStart() {
        // Scans every service start recorded by the shadow application and returns null when the
        // keep-alive service was never started.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (intent.getComponent().getClassName().equals(MainKeepAliveService.class.getName())) {
                return intent;
            }
        }
        return null;
    }

    private String remindTitle() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks up the notification by NotificationHelper's id, inflates its custom RemoteViews
        // into a throwaway FrameLayout and returns the tv_title text.
        Notification n = shadowOf(nm).getNotification(NotificationHelper.notificationId);
        return ((TextView) n.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.tv_title)).getText().toString();
    }
}
