package com.belvolin.proxy.vpn.fast.filter;

import android.os.AsyncTask;

import com.belvolin.proxy.vpn.fast.open.db.OpenServerDataHelper;
import com.belvolin.proxy.vpn.fast.open.model.OpenServer;
import com.belvolin.proxy.vpn.fast.ssandroid.ServerManager;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Loads the stored free servers into ServerManager (the free list) and the history servers (the
 * active list) off the main thread, then calls onSuccess on the main thread.
 */
public class ServerNodeTypeFilterTask extends AsyncTask<Void, Void, Void> {
    private final Function0<Unit> onSuccess;

    public ServerNodeTypeFilterTask(Function0<Unit> onSuccess) {
        this.onSuccess = onSuccess;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        List<OpenServer> servers = OpenServerDataHelper.INSTANCE.getAllServers();
        ServerManager.getInstance().setOpenServers(servers);
        ServerManager.getInstance().setActiveServers(OpenServerDataHelper.INSTANCE.getHistoryServers());
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        onSuccess.invoke();
    }
}
