/*
 * Checks that ServerManager builds its weighted node list from stored profiles and picks
 * auto-select nodes by weight. Each node is a profile parsed from a link, plus country and weight
 * entries in PrefsStore keyed by host. The test checks the weight order, the total weight and that
 * a zero-weight node is never picked. It also checks that a switch config with its first flag
 * false makes auto-select return null.
 */
package com.belvolin.proxy.vpn.fast.ssandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.belvolin.proxy.vpn.fast.logic.ProxySwitchManager;
import com.belvolin.proxy.vpn.fast.ssandroid.model.AdvancedNode;
import com.belvolin.proxy.vpn.fast.ssandroid.model.config.ProxySwitchBean;
import com.github.shadowsocks.database.Profile;
import com.github.shadowsocks.database.ProfileManager;
import com.zalsafen.cointask.util.prefs.PrefsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServerManagerTest {

    @Before
    public void setUp() throws Exception {
        // Every test starts from a switch config whose first flag is true; the end of the test
        // shows that false disables auto-select.
        ProxySwitchManager.Companion.getInstance().setSwitchConfig(
                new ProxySwitchBean(true, false, 5, 30, "", 16, 16, true, false, false));
    }

    /**
     * Parses a link naming the host, saves it as a profile, then stores the host's country and
     * weight under "<host>_country" and "<host>_weight", the keys that loadAdvancedNodes reads.
     */
    private static void addNode(String host, int weight) {
        List<Profile> parsed = Profile.findAllUrls("ss://YWVzLTI1Ni1nY206cGFzcw@" + host + ":8388#" + host, null);
        ProfileManager.createProfile(parsed.get(0));
        PrefsStore.getInstance().put(host + "_country", "US");
        PrefsStore.getInstance().put(host + "_weight", weight);
    }

    @Test
    public void nodesOrderedByWeightAndPickedWithinTheirRanges() {
        addNode("10.0.0.1", 5);
        addNode("10.0.0.2", 0);
        addNode("10.0.0.3", 3);

        ServerManager manager = ServerManager.getInstance();
        manager.loadAdvancedNodes();

        // 5 + 0 + 3 = 8.
        assertEquals(8, manager.totalWeight);
        List<AdvancedNode> nodes = manager.advancedNodes;
        assertEquals(3, nodes.size());
        // The nodes are sorted by weight in descending order: 5, 3, 0.
        assertEquals(5, nodes.get(0).getWeight());
        assertEquals(3, nodes.get(1).getWeight());
        assertEquals(0, nodes.get(2).getWeight());
        // The heaviest node is expected to be given quality 3.
        assertEquals(3, nodes.get(0).getQuality());
        // Over 200 draws, the zero-weight node has an empty range, so a correct pick never lands
        // on it.
        for (int i = 0; i < 200; i++) {
            AdvancedNode picked = manager.getAutoSelectNode();
            assertNotNull(picked);
            assertNotEquals("a zero-weight node is never picked", "10.0.0.2", picked.getProfile().getHost());
        }

        ProxySwitchManager.Companion.getInstance().setSwitchConfig(
                new ProxySwitchBean(false, false, 5, 30, "", 16, 16, true, false, false));
        // With the first switch flag false, auto-select returns null even though weighted nodes
        // exist.
        assertNull(manager.getAutoSelectNode());
    }
}
