// Stand-in for the ics-openvpn core (a VPN engine, not served): the profiles handed to the engine, kept in memory.
package de.blinkt.openvpn.core;

import de.blinkt.openvpn.VpnProfile;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class ProfileManager {
    private static ProfileManager instance;
    private static VpnProfile connected;
    private final Map<UUID, VpnProfile> profiles = new LinkedHashMap<>();

    public static synchronized ProfileManager getInstance(Context context) {
        if (instance == null) instance = new ProfileManager();
        return instance;
    }

    public synchronized void addProfile(VpnProfile profile) {
        profiles.put(profile.uuid, profile);
    }

    static synchronized void setConnectedVpnProfile(VpnProfile profile) {
        connected = profile;
    }

    public static synchronized void setConntectedVpnProfileDisconnected(Context context) {
        connected = null;
    }
}
