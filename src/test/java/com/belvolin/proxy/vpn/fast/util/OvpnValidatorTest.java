/*
 * Checks that OvpnValidator.validateConfig accepts only a Base64 config holding both a UDP
 * protocol line and a remote line, and rejects input that is not Base64.
 */
package com.belvolin.proxy.vpn.fast.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/** The UDP flag of a server-list row: its Base64 config has a UDP remote. */
@RunWith(RobolectricTestRunner.class)
public class OvpnValidatorTest {

    /**
     * NO_WRAP keeps the encoded config on one line.
     */
    private static String b64(String config) {
        return Base64.encodeToString(config.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    @Test
    public void flagsConfigsWithAUdpRemote() {
        // Only the first config has both "proto udp" and a remote; TCP, or UDP with no remote, is
        // rejected.
        assertTrue(OvpnValidator.validateConfig(b64("client\nproto udp\nremote 127.0.0.1 1194\n")));
        assertFalse(OvpnValidator.validateConfig(b64("client\nproto tcp\nremote 127.0.0.1 443\n")));
        assertFalse(OvpnValidator.validateConfig(b64("client\nproto udp\n")));
        // Input that is not Base64 must give false, not throw.
        assertFalse(OvpnValidator.validateConfig("not base64 !!"));
    }
}
