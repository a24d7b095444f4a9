/*
 * Saves connection timing values from a ConnectConfig into PrefsStore, one key per value.
 */
package com.belvolin.proxy.vpn.fast.logic;

import com.belvolin.proxy.vpn.fast.ssandroid.model.config.ConnectConfig;
import com.zalsafen.cointask.util.prefs.PrefsStore;

public class ConnectConfigStore {
    public static void save(ConnectConfig connectConfig) {
        if (connectConfig == null) {
            return;
        }
        // Zero is treated as "not provided": the stored value is left alone rather than
        // overwritten with 0.
        if (connectConfig.getUdpConnectTime() != 0) {
            PrefsStore.getInstance().put("sp_open_udp_connect_time", connectConfig.getUdpConnectTime());
        }

        if (connectConfig.getTcpConnectTime() != 0) {
            PrefsStore.getInstance().put("sp_open_tcp_connect_time", connectConfig.getTcpConnectTime());
        }

        // The same zero rule applies here, so a config that sets only this value changes only this
        // key.
        if (connectConfig.getConnectingDuration() != 0) {
            PrefsStore.getInstance().put("sp_connecting_duration", connectConfig.getConnectingDuration());
        }
    }
}
