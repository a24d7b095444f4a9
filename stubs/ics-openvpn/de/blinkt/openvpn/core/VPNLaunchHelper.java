// Stand-in for the ics-openvpn core (a VPN engine, not served): starts the tunnel for a profile (StandInTunnel).
package de.blinkt.openvpn.core;

import de.blinkt.openvpn.VpnProfile;

import android.content.Context;

public class VPNLaunchHelper {
    public static void startOpenVpn(VpnProfile profile, Context context) {
        VpnStatus.context = context.getApplicationContext();
        ProfileManager.setConnectedVpnProfile(profile);
        StandInTunnel.start(profile, context.getApplicationContext());
    }
}
