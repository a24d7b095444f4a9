// Stand-in for the ics-openvpn core (a VPN engine, not served): the management side of a running tunnel.
package de.blinkt.openvpn.core;

public interface OpenVPNManagement {
    boolean stopVPN(boolean replaceConnection);
}
