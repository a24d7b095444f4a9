// Stand-in for the shadowsocks core (a VPN engine, not served): the connection to the VPN service. It binds to the
// in-process bg.StandInService and hands its callbacks to the given handler.
package com.github.shadowsocks.aidl;

import android.content.Context;
import android.os.Handler;

import com.github.shadowsocks.bg.StandInService;
import com.github.shadowsocks.bg.BaseService;

public class ShadowsocksConnection implements StandInService.Listener {
    public interface Callback {
        void stateChanged(BaseService.State state, String profileName, String msg);

        void trafficUpdated(long profileId, TrafficStats stats);

        void trafficPersisted(long profileId);

        void onServiceConnected(IShadowsocksService service);

        void onServiceDisconnected();

        void onBinderDied();
    }

    private final Handler handler;
    private Callback callback;
    private long bandwidthTimeout;
    private long lastRx;
    private long lastTx;

    /**
     * The listenForDeath argument is ignored here, so onBinderDied is never called; in shadowsocks
     * it links the binder's death to that callback.
     */
    public ShadowsocksConnection(Handler handler, boolean listenForDeath) {
        this.handler = handler;
    }

    /**
     * The context goes unused: this stub joins the in-process StandInService instead of binding to
     * the shadowsocks service.
     */
    public void connect(Context context, Callback callback) {
        if (this.callback != null) return;
        this.callback = callback;
        StandInService.get().addListener(this);
        handler.post(() -> {
            if (this.callback != null) this.callback.onServiceConnected(StandInService.get());
        });
    }

    public void disconnect(Context context) {
        StandInService.get().removeListener(this);
        handler.removeCallbacks(trafficTick);
        if (callback != null) {
            Callback old = callback;
            callback = null;
            handler.post(old::onServiceDisconnected);
        }
    }

    /** 0 stops the traffic reports; otherwise one report every timeout ms. */
    public void setBandwidthTimeout(long timeout) {
        bandwidthTimeout = timeout;
        handler.removeCallbacks(trafficTick);
        if (timeout > 0) {
            lastRx = StandInService.get().rxBytes();
            lastTx = StandInService.get().txBytes();
            handler.postDelayed(trafficTick, timeout);
        }
    }

    private final Runnable trafficTick = new Runnable() {
        @Override
        public void run() {
            if (callback == null || bandwidthTimeout <= 0) return;
            StandInService service = StandInService.get();
            long rx = service.rxBytes();
            long tx = service.txBytes();
            long rxRate = (rx - lastRx) * 1000 / bandwidthTimeout;
            long txRate = (tx - lastTx) * 1000 / bandwidthTimeout;
            lastRx = rx;
            lastTx = tx;
            callback.trafficUpdated(service.profileId(), service.traffic(rxRate, txRate));
            handler.postDelayed(this, bandwidthTimeout);
        }
    };

    @Override
    public void onState(BaseService.State state, String profileName, String msg) {
        handler.post(() -> {
            if (callback != null) callback.stateChanged(state, profileName, msg);
        });
    }
}
