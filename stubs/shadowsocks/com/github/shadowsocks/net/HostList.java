// Stand-in for the shadowsocks core (a VPN engine, not served): a host list typed one host per line.
package com.github.shadowsocks.net;

public class HostList {
    private final String text;

    public HostList(String text) {
        this.text = text == null ? "" : text;
    }

    /** Number of non-blank lines. */
    public int count() {
        int n = 0;
        for (String line : text.split("\n")) {
            if (!line.trim().isEmpty()) n++;
        }
        return n;
    }
}
