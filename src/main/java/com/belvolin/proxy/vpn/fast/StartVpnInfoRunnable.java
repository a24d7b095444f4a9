/*
 * Deferred task that initialises the proxy core for the given App with VPNInfoActivity when run.
 */
package com.belvolin.proxy.vpn.fast;

import com.belvolin.proxy.vpn.fast.activity.VPNInfoActivity;

class StartVpnInfoRunnable implements Runnable {
    final App app;

    StartVpnInfoRunnable(App app) {
        this.app = app;
    }

    @Override
    public void run() {
        com.github.shadowsocks.Core.init(app, VPNInfoActivity.class, true);
    }
}
