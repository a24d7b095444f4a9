/*
 * Runs the home screen through two connect cases under Robolectric. In the first, the server entry
 * points at a local socket that accepts connections. In the second, the entry points at a closed
 * port and a backup server has to take over. setUp prepares home, opens a listening ServerSocket
 * and registers the test on the default EventBus, so each ConnectStopEvent raises the stops
 * counter; tearDown undoes these steps in reverse. The tests poll with waitFor and compare view
 * text against string resources rather than literal strings.
 */
package com.belvolin.proxy.vpn.fast.activity;

import static com.belvolin.proxy.vpn.fast.activity.HomeScreen.state;
import static com.belvolin.proxy.vpn.fast.activity.HomeScreen.text;
import static com.belvolin.proxy.vpn.fast.activity.HomeScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.belvolin.proxy.vpn.fast.event.ConnectStopEvent;
import com.belvolin.proxy.vpn.fast.open.OpenManager;
import com.belvolin.proxy.vpn.fast.open.db.OpenServerDatabase;
import com.belvolin.proxy.vpn.fast.ssandroid.ServerManager;
import com.zalsafen.proxy.vpn.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;

/** Home's connect button on free (OpenVPN) servers, through the ics-openvpn stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VPNInfoActivityConnectTest {
    /**
     * The local socket that the reachable server entries point at; its port is read inside each
     * test, and tearDown closes it.
     */
    private ServerSocket server;
    private ActivityController<VPNInfoActivity> controller;
    private VPNInfoActivity activity;
    /**
     * Counts the ConnectStopEvent posts seen so far; it starts at 0 for each test because JUnit
     * builds a new instance per test method.
     */
    private int stops;

    @Before
    public void setUp() throws Exception {
        HomeScreen.prepare(false);
        server = HomeScreen.listening();
        // Without this registration onConnectStop never receives anything, stops stays 0 and the
        // waits on it cannot succeed.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        controller.destroy();
        server.close();
        HomeScreen.release();
    }

    @Subscribe
    public void onConnectStop(ConnectStopEvent event) {
        stops++;
    }

    @Test
    public void aListeningServerConnectsAndDisconnectsAfterTheConfirm() throws Exception {
        HomeScreen.addServer("local-us-1", "127.0.0.2", server.getLocalPort());
        controller = HomeScreen.open();
        activity = controller.get();
        assertEquals(activity.getString(R.string.server_btn_connect), text(activity, R.id.label_tap_to_connect));

        HomeScreen.tapConnect(activity);
        // The stand-in reports traffic once a second; home skips the first report.
        waitFor(() -> !text(activity, R.id.serverTrafficOut).isEmpty());
        assertEquals(activity.getString(R.string.state_connected), state(activity));
        assertEquals(activity.getString(R.string.server_btn_disconnect), text(activity, R.id.label_tap_to_connect));
        // Only the prefix is checked, so any text the label adds after the received amount does
        // not matter.
        assertTrue(text(activity, R.id.serverTrafficOut), text(activity, R.id.serverTrafficOut).startsWith("↓ 2.0 kB"));

        HomeScreen.disconnect(activity);
        // Disconnecting completes asynchronously, so the first ConnectStopEvent is what orders the
        // state assertions after the teardown.
        waitFor(() -> stops > 0);
        assertEquals(activity.getString(R.string.server_not_connected), state(activity));
        assertEquals(activity.getString(R.string.server_btn_connect), text(activity, R.id.label_tap_to_connect));
        // Exactly one stop per disconnect; a second post would mean the stop was reported twice.
        assertEquals(1, stops);
    }

    @Test
    public void aServerThatDoesNotListenIsReplacedByABackupAfterTheTimeout() throws Exception {
        // Nothing listens on this port, so the connect attempt gets no answer, as the WAIT comment
        // below relies on.
        HomeScreen.addServer("local-us-dead", "127.0.0.3", HomeScreen.closedPort());
        controller = HomeScreen.open();
        activity = controller.get();
        // Once ServerManager has free servers loaded, home has already picked the dead entry, so
        // the backup added next cannot be chosen first.
        waitFor(() -> !ServerManager.getInstance().openServers.isEmpty());
        // The backup appears in the list after home picked the dead one.
        HomeScreen.addServer("local-us-2", "127.0.0.2", server.getLocalPort());

        // Registered after home's receiver, so it hears WAIT once home has handled it.
        boolean[] waiting = {false};
        // The one-element array gives the anonymous receiver a flag it can change. The |= keeps
        // the flag true after any WAIT, even if later broadcasts carry other statuses.
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                waiting[0] |= "WAIT".equals(intent.getStringExtra("detailstatus"));
            }
        }, new IntentFilter("de.blinkt.openvpn.VPN_STATUS"));
        HomeScreen.tapConnect(activity);
        // The stand-in gets no answer and stays in WAIT; home gives WAIT 3 s.
        waitFor(() -> waiting[0]);
        // Runs 3000 ms of scheduled work, which matches the 3 s home allows in WAIT, so home's
        // wait task fires.
        HomeScreen.idleFor(3000);
        // The stop event shows the dead connection was torn down before the replacement intent is
        // delivered.
        waitFor(() -> stops > 0);
        // The wait task asked home to connect the backup: the host hands the intent to the running screen.
        controller.newIntent(shadowOf(activity).getNextStartedActivity());
        HomeScreen.idleFor(500);
        waitFor(() -> OpenManager.Companion.getInstance().isConnected());

        assertEquals(activity.getString(R.string.state_connected), state(activity));
        assertEquals("local-us-2", OpenManager.Companion.getInstance().getCurrentServer().getHostName());
        // After the timeout, the failed entry's stored quality is expected to read 0 from the
        // database.
        assertEquals(0, OpenServerDatabase.Companion.getServerDao().getByHostName("local-us-dead").getQuality());
    }
}
