// Stand-in for the ics-openvpn core (a VPN engine, not served): the VPN profile; mConnections = the remote
// connections, mName = the profile name.
package de.blinkt.openvpn;

import de.blinkt.openvpn.core.Connection;

import java.util.UUID;

public class VpnProfile {
    public Connection[] mConnections = new Connection[0];
    public String mName = "converted Profile";
    public final UUID uuid = UUID.randomUUID();
}
