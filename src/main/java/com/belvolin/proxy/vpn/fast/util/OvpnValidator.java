/*
 * Checks an OpenVPN config given as Base64 text by decoding it, parsing it with ConfigParser and
 * converting the result to a VpnProfile. A decode failure, a read error or a parse error each
 * returns false instead of throwing.
 */
package com.belvolin.proxy.vpn.fast.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.Connection;

public class OvpnValidator {

    /**
     * True only if the content is Base64, parses, and at least one of the profile's connections uses UDP.
     */
    public static boolean validateConfig(String content) {
        byte[] data;
        try {
            // Invalid Base64 makes decode throw IllegalArgumentException, caught below.
            data = Base64.decode(content, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        ConfigParser configParser = new ConfigParser();
        // The decoded bytes are read with the platform default charset.
        InputStreamReader inputStreamReader = new InputStreamReader(new ByteArrayInputStream(data));
        try {
            configParser.parseConfig(inputStreamReader);
            VpnProfile profile = configParser.convertProfile();
            // A missing or empty profile.mConnections counts as invalid.
            if (profile.mConnections != null && profile.mConnections.length > 0) {
                for (Connection remoteConnection : profile.mConnections) {
                    if (remoteConnection.mUseUdp) {
                        return true;
                    }
                }
                // Connections exist, but none has mUseUdp set.
                return false;
            } else {
                return false;
            }
        } catch (IOException | ConfigParser.ConfigParseError e) {
            e.printStackTrace();
        }
        return false;
    }
}
