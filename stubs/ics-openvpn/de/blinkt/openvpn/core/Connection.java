// Stand-in for the ics-openvpn core (a VPN engine, not served): one remote of a profile.
package de.blinkt.openvpn.core;

public class Connection {
    public String mServerName = "openvpn.example.com";
    public String mServerPort = "1194";
    public boolean mUseUdp = true;
}
