/*
 * Builds display strings for the side in use. Once SsManager reports connectedOnce, values come
 * from its advanced node; otherwise they come from OpenManager.currentServer.
 */
package com.belvolin.proxy.vpn.fast.open

import com.belvolin.proxy.vpn.fast.ssandroid.SsManager

object OpenDisplayHelper {
    /**
     * 获取国家名称
     */
    fun getServerName(): String {
        if (SsManager.getInstance().connectedOnce) {
            return SsManager.getInstance().advancedNode?.country ?:"SS Null"
        }
        if (OpenManager.instance.currentServer == null) {
            return "Null"
        }
        // The short country code is uppercased, so "us" becomes "US".
        return OpenManager.instance.currentServer?.countryShort?.uppercase() ?: "Open Null"
    }

    /**
     * 获取服务器地址
     */
    fun getCurrentServer(): String? {
        if (SsManager.getInstance().connectedOnce) {
            val advancedNode = SsManager.getInstance().advancedNode
            // Returns "SS Null" when the node or its profile is null, but a null host on an
            // existing profile is returned as null.
            if (advancedNode?.profile == null) {
                return "SS Null"
            }
            return advancedNode.profile?.host
        }
        return OpenManager.instance.currentServer?.ip
    }

    /**
     * 获取服务器类型
     */
    fun getProtocol(): String {
        if (SsManager.getInstance().connectedOnce) {
            return ""
        }
        var serverType = ""
        // Only a server type of -1 yields "_default"; any other type, or no server, yields "".
        if (OpenManager.instance.currentServer?.type == -1) {
            serverType = "_default"
        }
        return serverType
    }


    /**
     * 是否有任何连接状态
     */
    fun isVpnConnected(): Boolean {
        // True if either the SS side or the Open side reports a connection.
        return SsManager.getInstance().connected || OpenManager.instance.isConnected();
    }
}
