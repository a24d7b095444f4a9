// Stand-in for the shadowsocks core (a VPN engine, not served): e_2.b.a() answers the active profiles, as the callers write it.
package com.github.shadowsocks.database;

import java.io.IOException;
import java.util.List;

public class e_2 {
    public static class b {
        public static List<Profile> a() throws IOException {
            return ProfileManager.a();
        }
    }
}
