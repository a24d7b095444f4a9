/*
 * Wraps one OpenServer as a list entry with type code 2, so it sorts apart from groups (1) and
 * nodes (3).
 */
package com.belvolin.proxy.vpn.fast.adapter.item;

import com.belvolin.proxy.vpn.fast.open.model.OpenServer;

public class ServerItem implements ListItem {

    private OpenServer server;

    public ServerItem(OpenServer server) {
        this.server = server;
    }

    /**
     * Static factory that does the same as the constructor.
     */
    public static ServerItem of(OpenServer server) {
        return new ServerItem(server);
    }

    public OpenServer getServer() {
        return server;
    }

    @Override
    public int getType() {
        return 2;
    }

}
