package com.belvolin.proxy.vpn.fast.filter

import android.os.AsyncTask
import com.belvolin.proxy.vpn.fast.open.db.OpenServerDataHelper
import com.belvolin.proxy.vpn.fast.ssandroid.ServerManager

/**
 * Loads the free servers from the database into ServerManager (all rows as the open servers, the
 * history rows as the connected-before list) off the main thread, then calls back on it.
 */
class ServerNodeTypeFilterTask(private val onSuccess: () -> Unit) : AsyncTask<Void, Void, Unit>() {

    @Deprecated("AsyncTask")
    override fun doInBackground(vararg params: Void?) {
        ServerManager.getInstance().setOpenServers(OpenServerDataHelper.getAllServers())
        ServerManager.getInstance().setActiveServers(OpenServerDataHelper.getHistoryServers())
    }

    @Deprecated("AsyncTask")
    override fun onPostExecute(result: Unit?) {
        onSuccess()
    }
}
