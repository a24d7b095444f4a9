// Stand-in for the ics-openvpn core (a VPN engine, not served): reads the remotes of an .ovpn config
// ("remote host [port] [proto]", "proto", "port", <connection> blocks).
package de.blinkt.openvpn.core;

import de.blinkt.openvpn.VpnProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class ConfigParser {
    public static class ConfigParseError extends Exception {
        public ConfigParseError(String message) {
            super(message);
        }
    }

    private final List<String[]> remotes = new ArrayList<>();
    private String proto = "udp";
    private String port = "1194";

    public void parseConfig(Reader reader) throws IOException, ConfigParseError {
        BufferedReader br = new BufferedReader(reader);
        String line;
        String blockProto = null;
        boolean inConnection = false;
        while ((line = br.readLine()) != null) {
            String trimmed = line.trim();
            if (trimmed.isEmpty() || trimmed.startsWith("#") || trimmed.startsWith(";")) continue;
            if (trimmed.equals("<connection>")) {
                inConnection = true;
                blockProto = null;
                continue;
            }
            if (trimmed.equals("</connection>")) {
                inConnection = false;
                continue;
            }
            String[] words = trimmed.split("\\s+");
            switch (words[0]) {
                case "remote":
                    if (words.length < 2) throw new ConfigParseError("remote without a host");
                    remotes.add(new String[]{words[1], words.length > 2 ? words[2] : null,
                            words.length > 3 ? words[3] : (inConnection ? blockProto : null)});
                    break;
                case "proto":
                    if (words.length < 2) throw new ConfigParseError("proto without a value");
                    if (inConnection) blockProto = words[1];
                    else proto = words[1];
                    break;
                case "port":
                    if (words.length > 1) port = words[1];
                    break;
                // All other directives, inline keys and certificates included, are skipped here,
                // whereas the real parser reads them into the profile.
                default:
                    break;
            }
        }
    }

    /**
     * Only the server name, port and UDP flag of each remote are filled in here, while the real
     * conversion sets many more profile fields.
     */
    public VpnProfile convertProfile() throws ConfigParseError {
        if (remotes.isEmpty()) throw new ConfigParseError("no remote in the config");
        VpnProfile profile = new VpnProfile();
        profile.mConnections = new Connection[remotes.size()];
        for (int i = 0; i < remotes.size(); i++) {
            String[] remote = remotes.get(i);
            Connection connection = new Connection();
            connection.mServerName = remote[0];
            connection.mServerPort = remote[1] != null ? remote[1] : port;
            String p = remote[2] != null ? remote[2] : proto;
            connection.mUseUdp = p.startsWith("udp");
            profile.mConnections[i] = connection;
        }
        return profile;
    }
}
