/*
 * Sends an ss_android_config payload through SsConfigUpdater and checks the profiles and
 * ServerManager nodes it produces. The helpers encrypt each link the way the updater expects, then
 * wrap it in a node JSON object with country, quality and weight. The update finishes in the
 * background, so the test polls before each assertion. A second payload without one host must
 * delete that host's profile and its stored country.
 */
package com.belvolin.proxy.vpn.fast.ssandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.util.Base64;

import com.belvolin.proxy.vpn.fast.ssandroid.model.AdvancedNode;
import com.github.shadowsocks.database.Profile;
import com.github.shadowsocks.database.ProfileManager;
import com.google.gson.Gson;
import com.zalsafen.cointask.util.prefs.PrefsStore;
import com.zalsafen.common.AesDecryptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** ss_android_config: links encrypted under the placeholder key become profiles and a weighted node list. */
@RunWith(RobolectricTestRunner.class)
public class SsConfigUpdaterTest {

    /**
     * AES/CBC/PKCS5Padding with AesDecryptor's own key and IV, Base64 without line wraps, so the
     * updater can decrypt the link again.
     */
    private static String encrypt(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AesDecryptor.aesKey.getBytes("ASCII"), "AES"),
                new IvParameterSpec(AesDecryptor.aesIv.getBytes()));
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /**
     * The weight is written into the JSON unquoted, so it is parsed as a number.
     */
    private static String node(String host, int weight) throws Exception {
        String link = encrypt("ss://YWVzLTI1Ni1nY206cGFzcw@" + host + ":8388#" + host);
        return "{\"link\":\"" + link + "\",\"country\":\"US\",\"quality\":3,\"weight\":" + weight + "}";
    }

    /**
     * Polls every 20 ms for up to 250 rounds, about 5 s, and returns quietly on timeout so that
     * the following assertion reports the failure.
     */
    private static void waitForProfiles(int n) throws InterruptedException {
        for (int i = 0; i < 250 && ProfileManager.getAllProfiles().size() != n; i++) Thread.sleep(20);
    }

    @Test
    public void linksBecomeProfilesAndAVanishedHostIsDeleted() throws Exception {
        String first = "{\"ok\":true,\"proxyApps\":false,\"data\":[" + node("127.0.0.1", 5) + "," + node("127.0.0.2", 3) + "]}";
        SsConfigUpdater.INSTANCE.updateConfig(first, new Gson());
        waitForProfiles(2);
        assertEquals(2, ProfileManager.getAllProfiles().size());
        // The node list is rebuilt after the profiles are saved, so it gets its own wait.
        for (int i = 0; i < 250 && ServerManager.getInstance().advancedNodes.size() != 2; i++) Thread.sleep(20);
        List<AdvancedNode> nodes = ServerManager.getInstance().advancedNodes;
        assertEquals(2, nodes.size());
        assertEquals("127.0.0.1", nodes.get(0).getProfile().getHost());
        assertEquals(8, ServerManager.getInstance().totalWeight);
        assertNotNull(ServerManager.getInstance().getAutoSelectNode());

        String second = "{\"ok\":true,\"proxyApps\":false,\"data\":[" + node("127.0.0.1", 5) + "]}";
        SsConfigUpdater.INSTANCE.updateConfig(second, new Gson());
        waitForProfiles(1);
        for (int i = 0; i < 250 && ServerManager.getInstance().advancedNodes.size() != 1; i++) Thread.sleep(20);
        assertEquals(1, ServerManager.getInstance().advancedNodes.size());
        List<Profile> left = ProfileManager.getAllProfiles();
        assertEquals(1, left.size());
        assertEquals("127.0.0.1", left.get(0).getHost());
        assertEquals("", PrefsStore.getInstance().getString("127.0.0.2_country", ""));
    }
}
