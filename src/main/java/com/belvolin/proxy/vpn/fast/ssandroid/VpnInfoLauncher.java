/*
 * Opens VPNInfoActivity for an advanced node, passing the node and its connect-behaviour flags as
 * intent extras. A node with no profile opens nothing.
 */
package com.belvolin.proxy.vpn.fast.ssandroid;

import android.content.Context;
import android.content.Intent;

import com.belvolin.proxy.vpn.fast.activity.VPNInfoActivity;
import com.belvolin.proxy.vpn.fast.ssandroid.model.AdvancedNode;

public class VpnInfoLauncher {
    /**
     * Puts the node under "node" and the flags under "autoConnection" and "autoChange"; the
     * activity must read these exact keys. AdvancedNode must be Parcelable or Serializable to be
     * an extra.
     */
    public static void startVpnInfo(Context context, AdvancedNode advancedNode, boolean autoConnect, boolean autoChange) {
        if (advancedNode == null || advancedNode.getProfile() == null) {
            return;
        }
        Intent intent = new Intent(context, VPNInfoActivity.class);
        intent.putExtra("node", advancedNode);
        intent.putExtra("autoConnection", autoConnect);
        intent.putExtra("autoChange",autoChange);
        context.startActivity(intent);
    }

    /**
     * Same as startVpnInfo, plus a "showTapAd" boolean extra.
     */
    public static void startVpnInfoWithAd(Context context, AdvancedNode advancedNode, boolean autoConnect, boolean autoChange, boolean showTapAd) {
        if (advancedNode == null || advancedNode.getProfile() == null) {
            return;
        }
        Intent intent = new Intent(context, VPNInfoActivity.class);
        intent.putExtra("node", advancedNode);
        intent.putExtra("autoConnection", autoConnect);
        intent.putExtra("autoChange",autoChange);
        intent.putExtra("showTapAd",showTapAd);
        context.startActivity(intent);
    }
}
