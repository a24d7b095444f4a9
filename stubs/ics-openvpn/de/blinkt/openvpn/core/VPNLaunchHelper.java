// Stand-in for the ics-openvpn core (a VPN engine, not served): starts the tunnel for a profile (StandInTunnel).
package de.blinkt.openvpn.core;

import android.content.Context;

public class VPNLaunchHelper {
    public static void startOpenVpn(e.a.a.a profile, Context context) {
        VpnStatus.context = context.getApplicationContext();
        ProfileManager.setConnectedVpnProfile(profile);
        StandInTunnel.start(profile, context.getApplicationContext());
    }
}
