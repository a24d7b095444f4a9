/*
 * Singleton bridging the VPN screen and the shadowsocks background service. It binds through
 * ShadowsocksConnection and starts and stops the VPN together with the keep-alive timer service.
 * Service state callbacks become status updates on the attached VPNInfoActivity. attachActivity
 * must be called before start or any callback, because those use activity without a null check.
 * The Connected status is shown through a cancellable task posted on the main-looper handler: at
 * once for the first state report after binding, and 3 s later otherwise.
 */
package com.belvolin.proxy.vpn.fast.ssandroid;

import android.content.Intent;
import android.net.VpnService;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.activity.ComponentActivity;
import androidx.core.content.ContextCompat;

import com.belvolin.proxy.vpn.fast.App;
import com.belvolin.proxy.vpn.fast.activity.VPNInfoActivity;
import com.belvolin.proxy.vpn.fast.event.ConnectStopEvent;
import com.belvolin.proxy.vpn.fast.open.CancellableTask;
import com.belvolin.proxy.vpn.fast.ssandroid.model.AdvancedNode;
import com.belvolin.proxy.vpn.fast.ssandroid.util.AppLogger;
import com.github.shadowsocks.aidl.IShadowsocksService;
import com.github.shadowsocks.aidl.ShadowsocksConnection;
import com.github.shadowsocks.aidl.TrafficStats;
import com.safedk.android.utils.Logger;
import com.zalsafen.common.analytics.AnalyticsUtils;

import de.blinkt.openvpn.core.VpnStatus;

import org.greenrobot.eventbus.EventBus;

public class SsManager implements ShadowsocksConnection.Callback {

    private static SsManager instance;

    /**
     * Main-looper handler shared by the connection's callbacks and connectRunnable.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private ShadowsocksConnection shadowsocksConnection;
    /**
     * Set on Connected and cleared on Stopped. connectedOnce is only ever set to true.
     */
    public boolean connected;
    public boolean connectedOnce;
    public AdvancedNode advancedNode;

    public VPNInfoActivity activity;

    /**
     * The cancelled flag is set by stop() and reset before each Connected post, so a run that
     * survives removal still does nothing after a stop.
     */
    private CancellableTask connectRunnable = new CancellableTask(){
        public boolean cancelled = false;
        @Override
        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }

        @Override
        public void run() {
            if(cancelled) return;
            activity.changeServerStatus(VpnStatus.ConnectionStatus.LEVEL_CONNECTED);
        }
    };

    private SsManager() {
        shadowsocksConnection = new ShadowsocksConnection(handler, true);
    }

    public static SsManager getInstance() {
        if (instance == null) {
            synchronized (SsManager.class) {
                if (instance == null) {
                    instance = new SsManager();
                }
            }
        }
        return instance;
    }

    public void attachActivity(VPNInfoActivity activity) {
        AppLogger.debug("SSManager", "attachActivity activity=" + activity);
        this.activity = activity;
        // Binds using the application context, with this object receiving the callbacks.
        shadowsocksConnection.connect(App.getInstance(), this);
        onAttachComplete();
    }

    public void onAttachComplete(){

    }

    public void start(){
        // prepare returns null when VPN consent was already given. Otherwise the consent screen is
        // launched with request code 18 and nothing else is started.
        Intent intent = VpnService.prepare(activity);
        AppLogger.info("SSManager", "start intent=" + intent+", advancedNode="+advancedNode);
        if(intent == null){
            // Without a selected node, the method returns without starting anything.
            if(advancedNode == null) return;
            // The profile is switched to the node's id before the service starts, so the service
            // uses that node.
            AppLogger.info("SSManager", "start switch profile="+ com.github.shadowsocks.Core.switchProfile(advancedNode.getProfile().getId()));
            com.github.shadowsocks.Core.startService();
            // The connection timer starts here, after the VPN service is asked to start.
            startKeepAliveService();
        }else{
            startActivityForResultWithLog(activity,intent, 18);
        }
    }

    public void startKeepAliveService(){
        ContextCompat.startForegroundService(App.getInstance(), new Intent(App.getInstance(), MainKeepAliveService.class));
    }

    public void stop() {
        // Sets the flag and removes the queued task, so no Connected status appears after a stop.
        connectRunnable.setCancelled(true);
        handler.removeCallbacks(connectRunnable);
        com.github.shadowsocks.Core.stopService();
        AppLogger.verbose("SSManager", "stop mActivity=" + activity);
        Intent intent = new Intent();
        intent.setClass(App.getInstance(), MainKeepAliveService.class);
        // Stopping the keep-alive service runs its onDestroy, which removes its pending stop and
        // reminder timers.
        App.getInstance().stopService(intent);
    }

    @Override
    public void onServiceConnected(IShadowsocksService service) {
        try {
            // The int state is mapped to an enum by ordinal. "first" makes a Connected state
            // display immediately.
            AppLogger.debug("SSManager", "onServiceConnected state=" + com.github.shadowsocks.bg.BaseService.State.values()[service.getState()]);
            stateChanged(com.github.shadowsocks.bg.BaseService.State.values()[service.getState()], service.getProfileName(), "first");
        } catch (RemoteException e) {
            // If the remote call fails, the screen is shown as Idle.
            stateChanged(com.github.shadowsocks.bg.BaseService.State.Idle, null, "first");
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected() {
        AppLogger.debug("SSManager", "onServiceDisconnected");
    }

    @Override
    public void onBinderDied() {
        AppLogger.debug("SSManager", "trafficUpdated onBinderDied");
        // After the binder dies, the manager unbinds and binds again so callbacks resume.
        shadowsocksConnection.disconnect(App.getInstance());
        shadowsocksConnection.connect(App.getInstance(), this);
    }

    @Override
    public void stateChanged(com.github.shadowsocks.bg.BaseService.State state, String profileName, String msg) {
        AppLogger.debug("SSManager", "sjx stateChanged state=" + state+", profileName="+profileName+", msg="+msg);
        if(!TextUtils.isEmpty(msg)){
            AnalyticsUtils.logEvent(null,"ss_connect_msg", msg);
        }

        switch (state){
            case Idle:
                activity.changeServerStatus(VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED);
                break;
            case Connecting:
                activity.changeServerStatus(VpnStatus.ConnectionStatus.LEVEL_START);
                break;
            case Connected:
                connectedOnce = true;
                connected = true;
                // Traffic updates are requested every 500 ms while connected, and the timeout is
                // set back to 0 on Stopped.
                shadowsocksConnection.setBandwidthTimeout(500L);
                connectRunnable.setCancelled(false);
                if("first".equals(msg)){
                    handler.post(connectRunnable);
                }else{
                    // Example: Connected reported during a session shows on screen after 3000 ms,
                    // unless Stopping, Stopped or stop() removes the task first.
                    handler.postDelayed(connectRunnable, 3000);
                }
                break;
            case Stopping:
                handler.removeCallbacks(connectRunnable);
                activity.changeServerStatus(VpnStatus.ConnectionStatus.LEVEL_START);
                activity.stopVpnAnimation();
                break;
            case Stopped:
                handler.removeCallbacks(connectRunnable);
                connected = false;
                shadowsocksConnection.setBandwidthTimeout(0L);
                activity.changeServerStatus(VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED);
                // Tells any subscribers that the connection has ended.
                EventBus.getDefault().post(new ConnectStopEvent());
            default:break;
        }
    }

    @Override
    public void trafficPersisted(long profileId) {
    }

    @Override
    public void trafficUpdated(long profileId, TrafficStats stats) {
        // Forwards each traffic sample to the attached activity.
        activity.updateSSTraffic(stats);
    }

    public static void startActivityForResultWithLog(ComponentActivity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        // A null intent is ignored, so nothing is launched.
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
