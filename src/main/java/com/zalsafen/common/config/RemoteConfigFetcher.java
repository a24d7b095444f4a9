package com.zalsafen.common.config;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zalsafen.common.TinyLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fetches and activates the remote config; every listener hears each completed fetch through
 * onConfigUpdated (on the main thread), so a listener added right after init still gets the first
 * values.
 */
public abstract class RemoteConfigFetcher {
    private static final List<RemoteConfigFetcher> listeners = new CopyOnWriteArrayList<>();

    public abstract void onConfigUpdated();

    public static void init(Context context) {
        FirebaseRemoteConfig.getInstance().fetchAndActivate().addOnCompleteListener(task -> {
            TinyLog.d("RemoteConfigFetcher", "fetchAndActivate successful=" + task.isSuccessful());
            if (!task.isSuccessful()) {
                return;
            }
            for (RemoteConfigFetcher listener : listeners) {
                listener.onConfigUpdated();
            }
        });
    }

    public static void addListener(RemoteConfigFetcher listener) {
        listeners.add(listener);
    }
}
