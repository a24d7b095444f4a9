/*
 * Limits how long a connection stays up. Each start posts a main-thread task that stops the
 * shadowsocks connection and shows a "stopped" notice, plus an earlier task that shows a "will
 * stop" notice five minutes before. The duration comes from the switch config in minutes and is
 * doubled when the static flag is set. Both tasks are static and are removed before they are
 * posted again and when the service is destroyed, so at most one of each is pending.
 */
package com.belvolin.proxy.vpn.fast.ssandroid;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.belvolin.proxy.vpn.fast.App;
import com.belvolin.proxy.vpn.fast.logic.ProxySwitchManager;
import com.belvolin.proxy.vpn.fast.ssandroid.util.AppLogger;
import com.zalsafen.common.MainThreadHelper;

public class MainKeepAliveService extends Service {
    /**
     * Read on every start command, so it must be set before the service is started to change the
     * timer being posted.
     */
    public static boolean doubleDuration;
    private static Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            AppLogger.verbose("SSManager", "MainKeepAliveService stop SS execute");
            SsManager.getInstance().stop();
            NotificationHelper.showConnectedStoppedRemind(App.getInstance());
        }
    };
    private static Runnable willStopRemindRunnable = new Runnable() {
        @Override
        public void run() {
            AppLogger.verbose("SSManager", "MainKeepAliveService willStopConnectedRemindRunnable execute");
            NotificationHelper.showConnectedStoppingRemind(App.getInstance());
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    static {
        new Handler(Looper.getMainLooper());
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        AppLogger.verbose("SSManager", "MainKeepAliveService onDestroy");
        super.onDestroy();
        // Stopping the service, for example from SsManager.stop, cancels any timers still pending
        // here.
        MainThreadHelper.remove(stopRunnable);
        MainThreadHelper.remove(willStopRemindRunnable);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Worked example: a 30-minute config gives 1800 s, or 3600 s when doubled.
        int connectingDuration = ProxySwitchManager.Companion.getInstance().getSwitchConfig().getNormalConnectDurationInMin() * 60;
        if(doubleDuration){
            connectingDuration = connectingDuration * 2;
        }
        AppLogger.verbose("SSManager", "MainKeepAliveService onStartCommand connectingDuration="+connectingDuration+",sDuubleDuration="+doubleDuration);
        NotificationHelper.showForegroundNotification(this);
        // stop the connection once the allowed duration has elapsed
        MainThreadHelper.remove(stopRunnable);
        // The 1000l literal makes this a long multiplication, so large second counts cannot
        // overflow int.
        MainThreadHelper.postDelayed(stopRunnable, connectingDuration * 1000l);
        // remind the user five minutes before the connection stops
        MainThreadHelper.remove(willStopRemindRunnable);
        long remindDelay = connectingDuration-300L;
        // At 5 minutes or less the delay is 0 or negative (300 - 300 = 0), so no reminder is
        // posted and only the stop timer runs.
        if(remindDelay>0){
            MainThreadHelper.postDelayed(willStopRemindRunnable, remindDelay * 1000l);
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
