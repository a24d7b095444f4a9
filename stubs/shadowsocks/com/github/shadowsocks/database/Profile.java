// Stand-in for the shadowsocks core (a VPN engine, not served): a server profile; findAllUrls parses ss:// links
// for real.
package com.github.shadowsocks.database;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Only the core server fields are kept here; shadowsocks profiles also hold settings such as
 * remote DNS, IPv6 and the plugin.
 */
public class Profile implements Parcelable {
    private static final Pattern SS_URL = Pattern.compile("(?i)ss://[^\\s,]+");

    private long id;
    private String name = "";
    private String host = "";
    private int remotePort = 8388;
    private String password = "";
    private String method = "aes-256-cfb";
    private String route = "all";
    private boolean proxyApps;
    private boolean bypass;
    private String individual = "";

    public Profile() {
    }

    /** Every ss:// link in the text that parses; settings (route, per-app) copied from feature when given. */
    public static List<Profile> findAllUrls(CharSequence text, Profile feature) {
        List<Profile> result = new ArrayList<>();
        if (text == null) return result;
        Matcher matcher = SS_URL.matcher(text);
        while (matcher.find()) {
            Profile profile = parse(matcher.group());
            if (profile == null) continue;
            // Only route, per-app on/off, bypass and the app list are copied from feature;
            // shadowsocks copies further feature settings as well, such as the IPv6 switch.
            if (feature != null) {
                profile.route = feature.route;
                profile.proxyApps = feature.proxyApps;
                profile.bypass = feature.bypass;
                profile.individual = feature.individual;
            }
            result.add(profile);
        }
        return result;
    }

    private static Profile parse(String url) {
        String rest = url.substring("ss://".length());
        Profile profile = new Profile();
        int hash = rest.indexOf('#');
        if (hash >= 0) {
            profile.name = Uri.decode(rest.substring(hash + 1));
            rest = rest.substring(0, hash);
        }
        int at = rest.lastIndexOf('@');
        String userInfo;
        String hostPort;
        if (at >= 0) {
            // SIP002: base64(method:password)@host:port/?plugin
            userInfo = decodeOrPlain(rest.substring(0, at));
            hostPort = rest.substring(at + 1);
        } else {
            // legacy: base64(method:password@host:port)
            String plain = decode(rest);
            if (plain == null || plain.lastIndexOf('@') < 0) return null;
            int plainAt = plain.lastIndexOf('@');
            userInfo = plain.substring(0, plainAt);
            hostPort = plain.substring(plainAt + 1);
        }
        // The path and query, where SIP002 links carry the plugin, are cut off and dropped here;
        // shadowsocks keeps the plugin option from them.
        int end = hostPort.length();
        for (char c : new char[]{'/', '?'}) {
            int i = hostPort.indexOf(c);
            if (i >= 0 && i < end) end = i;
        }
        hostPort = hostPort.substring(0, end);
        int colon = hostPort.lastIndexOf(':');
        int colonUser = userInfo.indexOf(':');
        if (colon <= 0 || colonUser <= 0) return null;
        try {
            profile.remotePort = Integer.parseInt(hostPort.substring(colon + 1));
        } catch (NumberFormatException e) {
            return null;
        }
        String host = hostPort.substring(0, colon);
        if (host.startsWith("[") && host.endsWith("]")) host = host.substring(1, host.length() - 1);
        profile.host = host;
        profile.method = userInfo.substring(0, colonUser);
        profile.password = userInfo.substring(colonUser + 1);
        return profile;
    }

    private static String decodeOrPlain(String text) {
        String decoded = decode(text);
        if (decoded != null && decoded.indexOf(':') > 0) return decoded;
        return Uri.decode(text);
    }

    private static String decode(String text) {
        String clean = text.replace('-', '+').replace('_', '/').replace("=", "");
        try {
            return new String(Base64.getDecoder().decode(clean + "===".substring(0, (4 - clean.length() % 4) % 4)),
                    StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public String getHost() { return host; }

    public String getKey() { return host; }

    /** Id in the profile store. */
    public long getId() { return id; }

    void setId(long id) { this.id = id; }

    /** Route ("all", "custom-rules", ...). */
    public void setRoute(String route) { this.route = route; }

    public String getRoute() { return route; }

    /** Per-app proxy on/off. */
    public void setProxyApps(boolean proxyApps) { this.proxyApps = proxyApps; }

    public boolean getProxyApps() { return proxyApps; }

    /** Per-app mode bypasses the listed apps. */
    public void setBypass(boolean bypass) { this.bypass = bypass; }

    public boolean getBypass() { return bypass; }

    /** Package names for the per-app mode, one a line. */
    public void setIndividual(String individual) { this.individual = individual; }

    public String getIndividual() { return individual; }

    public void setName(String name) { this.name = name; }

    public String getName() { return name; }

    public void setRemotePort(int remotePort) { this.remotePort = remotePort; }

    public int getRemotePort() { return remotePort; }

    public void setPassword(String password) { this.password = password; }

    public String getPassword() { return password; }

    /** Cipher method. */
    public void setMethod(String method) { this.method = method; }

    public String getMethod() { return method; }

    @Override
    public String toString() {
        return "Profile(id=" + id + ", name=" + name + ", host=" + host + ":" + remotePort + ", method=" + method
                + ", route=" + route + ")";
    }

    protected Profile(Parcel in) {
        id = in.readLong();
        name = in.readString();
        host = in.readString();
        remotePort = in.readInt();
        password = in.readString();
        method = in.readString();
        route = in.readString();
        proxyApps = in.readInt() != 0;
        bypass = in.readInt() != 0;
        individual = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(host);
        dest.writeInt(remotePort);
        dest.writeString(password);
        dest.writeString(method);
        dest.writeString(route);
        dest.writeInt(proxyApps ? 1 : 0);
        dest.writeInt(bypass ? 1 : 0);
        dest.writeString(individual);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Profile> CREATOR = new Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel in) {
            return new Profile(in);
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };
}
