// Stand-in for the ics-openvpn core (a VPN engine, not served): the tunnel. It opens a TCP connection to the
// profile's remotes in turn. Reachable -> AUTH, GET_CONFIG, CONNECTED, then once a second the byte counts of that
// socket go to the app's util.TrafficReporter; none reachable -> it stays in WAIT, as OpenVPN keeps waiting for a
// server reply. Stopping reports NOPROCESS.
package de.blinkt.openvpn.core;

import de.blinkt.openvpn.VpnProfile;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;

class StandInTunnel implements OpenVPNManagement {
    private static StandInTunnel current;

    private final Context context;
    private volatile Socket socket;
    private volatile boolean stopped;
    private volatile long rx;
    private volatile long tx;

    private StandInTunnel(Context context) {
        this.context = context;
    }

    static synchronized void start(VpnProfile profile, Context context) {
        if (current != null) current.stopVPN(false);
        current = new StandInTunnel(context);
        final StandInTunnel tunnel = current;
        new Thread(() -> tunnel.run(profile), "openvpn-stand-in").start();
    }

    static synchronized OpenVPNManagement management() {
        return current;
    }

    private void run(VpnProfile profile) {
        VpnStatus.updateStateString("CONNECTING", "", 0, VpnStatus.ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        VpnStatus.updateStateString("WAIT", "", 0, VpnStatus.ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        Socket s = null;
        for (Connection connection : profile.mConnections) {
            if (stopped) return;
            Socket attempt = new Socket();
            try {
                attempt.connect(new InetSocketAddress(connection.mServerName, Integer.parseInt(connection.mServerPort)), 5000);
                s = attempt;
                break;
            } catch (IOException | RuntimeException e) {
                try {
                    attempt.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (s == null || stopped) {
            return; // no server replied: stays in WAIT
        }
        socket = s;
        VpnStatus.updateStateString("AUTH", "", 0, VpnStatus.ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED);
        VpnStatus.updateStateString("GET_CONFIG", "", 0, VpnStatus.ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED);
        VpnStatus.updateStateString("CONNECTED", "", 0, VpnStatus.ConnectionStatus.LEVEL_CONNECTED);
        final Socket connected = s;
        new Thread(() -> {
            try {
                InputStream in = connected.getInputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) rx += n;
            } catch (IOException ignored) {
                // closed by stopVPN
            }
        }, "openvpn-stand-in-read").start();
        long lastRx = 0;
        long lastTx = 0;
        while (!stopped) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            if (stopped) return;
            reportTraffic(rx, tx, rx - lastRx, tx - lastTx);
            lastRx = rx;
            lastTx = tx;
        }
    }

    /** The app's util.TrafficReporter, reached by name: the engine does not link against the app. */
    private void reportTraffic(long in, long out, long diffIn, long diffOut) {
        try {
            Class<?> reporter = Class.forName("com.belvolin.proxy.vpn.fast.util.TrafficReporter");
            reporter.getField("downloadedBytes").setLong(null, in);
            reporter.getField("uploadedBytes").setLong(null, out);
            Method send = reporter.getMethod("sendTrafficBroadcast", Context.class, long.class, long.class, long.class, long.class);
            send.invoke(null, context, in, out, diffIn, diffOut);
        } catch (ReflectiveOperationException e) {
            // no reporter in this app
        }
    }

    @Override
    public boolean stopVPN(boolean replaceConnection) {
        stopped = true;
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        synchronized (StandInTunnel.class) {
            if (current == this) current = null;
        }
        VpnStatus.updateStateString("NOPROCESS", "No process running.", 0, VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED);
        return true;
    }
}
