// Stand-in for the ics-openvpn core (a VPN engine, not served): the VPN profile, named e.a.a.a as the callers write
// it; Z = the remote connections, d = the profile name.
package e.a.a;

import de.blinkt.openvpn.core.Connection;

import java.util.UUID;

public class a {
    public Connection[] Z = new Connection[0];
    public String d = "converted Profile";
    public final UUID uuid = UUID.randomUUID();
}
