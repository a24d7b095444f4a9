// Stand-in for the shadowsocks core (a VPN engine, not served): the VPN service, in-process. Starting opens a TCP
// connection to the profile's server: reachable -> Connected (traffic counted on that socket); unreachable ->
// Stopped with the error message, as the engine reports a failed start.
package com.github.shadowsocks.bg;

import android.os.RemoteException;

import com.github.shadowsocks.aidl.IShadowsocksService;
import com.github.shadowsocks.aidl.TrafficStats;
import com.github.shadowsocks.database.Profile;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInService implements IShadowsocksService {
    /** What a bound connection hears. */
    public interface Listener {
        void onState(BaseService.State state, String profileName, String msg);
    }

    private static final StandInService INSTANCE = new StandInService();

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private volatile BaseService.State state = BaseService.State.Idle;
    private volatile Profile profile;
    private volatile Socket socket;
    /**
     * Only rxBytes grows, from bytes read on the socket; txBytes is reset by start and never
     * raised, so sent totals and rates stay 0, whereas shadowsocks counts traffic in both
     * directions.
     */
    private volatile long rxBytes;
    private volatile long txBytes;

    public static StandInService get() {
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public int getState() throws RemoteException {
        return state.ordinal();
    }

    @Override
    public String getProfileName() throws RemoteException {
        return profile == null ? null : profile.getName();
    }

    public long profileId() {
        return profile == null ? 0 : profile.getId();
    }

    public TrafficStats traffic(long rxRate, long txRate) {
        return new TrafficStats(rxBytes, rxRate, txBytes, txRate);
    }

    public long rxBytes() { return rxBytes; }

    public long txBytes() { return txBytes; }

    public synchronized void start(final Profile selected) {
        if (selected == null || state == BaseService.State.Connecting || state == BaseService.State.Connected) return;
        profile = selected;
        rxBytes = 0;
        txBytes = 0;
        setState(BaseService.State.Connecting, null);
        new Thread(() -> {
            Socket s = new Socket();
            try {
                s.connect(new InetSocketAddress(selected.getHost(), selected.getRemotePort()), 5000);
            } catch (IOException e) {
                closeQuietly(s);
                setState(BaseService.State.Stopped, "connect " + selected.getHost() + ":" + selected.getRemotePort() + " failed: " + e.getMessage());
                return;
            }
            socket = s;
            setState(BaseService.State.Connected, null);
            try {
                InputStream in = s.getInputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) rxBytes += n;
            } catch (IOException ignored) {
                // closed by stop()
            }
        }, "ss-stand-in").start();
    }

    public synchronized void stop() {
        if (state == BaseService.State.Idle || state == BaseService.State.Stopped) return;
        setState(BaseService.State.Stopping, null);
        Socket s = socket;
        socket = null;
        if (s != null) closeQuietly(s);
        setState(BaseService.State.Stopped, null);
    }

    private void setState(BaseService.State newState, String msg) {
        state = newState;
        String name = profile == null ? null : profile.getName();
        for (Listener listener : listeners) listener.onState(newState, name, msg);
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }
}
