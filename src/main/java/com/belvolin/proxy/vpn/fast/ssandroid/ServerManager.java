/*
 * Keeps the app's three server collections: active servers, free open servers, and weighted
 * advanced nodes built from shadowsocks profiles. Each setter or loader hands the updated
 * collection to VpnListItemManager so the display items are rebuilt from the same data.
 * Open-server code locks on openServers, and the advanced-node rebuild and weighted draw lock on
 * advancedNodes. getAutoSelectNode returns null until loadAdvancedNodes or ensureAdvancedNodes has
 * filled advancedNodes. Random picks are either uniform among filtered open servers or weighted by
 * each node's cumulative weight range.
 */
package com.belvolin.proxy.vpn.fast.ssandroid;

import android.util.SparseArray;

import com.belvolin.proxy.vpn.fast.logic.ProxySwitchManager;
import com.belvolin.proxy.vpn.fast.open.model.OpenServer;
import com.belvolin.proxy.vpn.fast.ssandroid.util.AppLogger;
import com.belvolin.proxy.vpn.fast.ssandroid.util.ListUtils;
import com.belvolin.proxy.vpn.fast.ssandroid.model.AdvancedNode;
import com.github.shadowsocks.database.Profile;
import com.zalsafen.cointask.util.prefs.PrefsStore;
import com.zalsafen.common.TinyLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class ServerManager {

    /**
     * Lazily created shared instance; only getInstance assigns it.
     */
    private static ServerManager instance;

    private ServerManager() {
    }

    /**
     * The first caller creates the instance while holding the class lock, and the second null
     * check stops a second instance being built when two callers race past the first check.
     */
    public static ServerManager getInstance() {
        if (instance == null) {
            synchronized (ServerManager.class) {
                if (instance == null) {
                    instance = new ServerManager();
                }
            }
        }
        return instance;
    }

    /**
     * Order matters here: updateActiveServer puts servers with a new IP at the head, so the newest
     * entries appear first.
     */
    private final LinkedList<OpenServer> activeServers = new LinkedList<>();

    /**
     * Empty input is ignored, so an empty refresh keeps the previous list and items. Otherwise the
     * contents are replaced element by element and server items are rebuilt.
     */
    public void setActiveServers(List<OpenServer> activeServers) {
        if (ListUtils.isEmpty(activeServers)) {
            return;
        }
        this.activeServers.clear();
        for (int i = 0; i < activeServers.size(); i++) {
            this.activeServers.add(activeServers.get(i));
        }
        VpnListItemManager.getInstance().setServerItems(this.activeServers);
    }

    public void updateActiveServer(OpenServer activeServer) {
        if (activeServer == null) {
            return;
        }
        int pos = -1;
        for (int i = 0; i < activeServers.size(); i++) {
            OpenServer server = activeServers.get(i);
            if (activeServer.getIp().equals(server.getIp())) {
                pos = i;
                break;
            }
        }
        if (pos != -1) {
            activeServers.set(pos, activeServer);
        } else {
            activeServers.addFirst(activeServer);
        }
        VpnListItemManager.getInstance().setServerItems(this.activeServers);
    }

    /*****************Open Server start**************************/

    public final List<OpenServer> openServers = new ArrayList<>();

    /**
     * Clearing, refilling and rebuilding the free items all happen under the list's lock, so a
     * concurrent snapshot in getRandomPeerServer never sees a half-filled list.
     */
    public void setOpenServers(List<OpenServer> openServers) {
        if (ListUtils.isEmpty(openServers)) {
            return;
        }
        synchronized (this.openServers) {
            this.openServers.clear();
            this.openServers.addAll(openServers);
            VpnListItemManager.getInstance().updateFreeItems(this.openServers);
        }
    }

    /**
     * Returns the live list, not a copy; the other methods here lock on it when reading or
     * replacing its contents.
     */
    public List<OpenServer> getOpenServers() {
        return openServers;
    }

    public OpenServer getRandomPeerServer(OpenServer currentServer) {
        if (ListUtils.isEmpty(this.openServers)) {
            return null;
        }
        // Copies the list under the lock so the filtering below runs without holding it.
        List<OpenServer> tempList = new ArrayList<>();
        List<OpenServer> servers;
        synchronized (this.openServers) {
            servers = new ArrayList<>(this.openServers);
        }
        int openListSize = servers.size();
        for (int i = 0; i < openListSize; i++) {
            OpenServer openServer = servers.get(i);
            String countryCode = openServer.getCountryShort();
            // Only servers whose country code appears in COUNTRY_ORDER (ignoring case) qualify.
            // The current server is excluded by identity (!=), not by equals, and servers with
            // quality 0 or below are skipped.
            String[] countryCodeOrder = VpnListItemManager.getInstance().COUNTRY_ORDER;
            for (int j = 0; j < countryCodeOrder.length; j++) {
                if (countryCodeOrder[j].equalsIgnoreCase(countryCode)) {
                    if (currentServer != openServer && openServer.getQuality() > 0) {
                        tempList.add(openServer);
                    }
                    break;
                }
            }
        }
        AppLogger.log("sjx", "getT1RandomOpenServer tempList=" + tempList.size());
        int len = tempList.size();
        // Uniform pick among candidates; null when nothing qualifies, for example when the current
        // server is the only one in a listed country.
        if (len > 0) {
            Random random = new Random();
            int pos = random.nextInt(len);
            return tempList.get(pos);
        }
        return null;
    }

    /*****************Open Server end**************************/


    /**********************Advanced Server start************************/

    public final List<AdvancedNode> advancedNodes = new ArrayList<>();
    /**
     * Sum of all node weights from the last load; it is the exclusive bound of the random draw in
     * getAutoSelectNode.
     */
    public int totalWeight = 0;

    /**
     * Each profile's host is used as the prefs key prefix for country, quality (default 3) and
     * weight (default 0). Nodes get consecutive ranges [start, end) in profile order: weights 5, 0
     * and 3 give [0,5), [5,5) and [5,8), with total 8. A zero-weight node gets an empty range, so
     * the weighted draw never lands on it.
     */
    public void loadAdvancedNodes() {
        try {
            List<Profile> activeProfiles = com.github.shadowsocks.database.ProfileManager.getActiveProfiles();
            if (ListUtils.isEmpty(activeProfiles)) {
                return;
            }
            AppLogger.log("sjx", "activeProfiles=" + activeProfiles.size());
            SparseArray<List<AdvancedNode>> mapNodes = new SparseArray<>();
            int curTotalWeight = 0;
            for (int i = 0; i < activeProfiles.size(); i++) {
                Profile profile = activeProfiles.get(i);
                if (profile != null) {
                    String countryShow = PrefsStore.getInstance().getString(profile.getHost() + "_country");
                    int quality = PrefsStore.getInstance().getInt(profile.getHost() + "_quality", 3);
                    int weight = PrefsStore.getInstance().getInt(profile.getHost() + "_weight", 0);
                    AdvancedNode advancedNode = new AdvancedNode(profile, countryShow, quality);
                    advancedNode.setWeight(weight);
                    advancedNode.setStartWeight(curTotalWeight);
                    curTotalWeight += weight;
                    advancedNode.setEndWeight(curTotalWeight);
                    AppLogger.log("sjx", "updateAdvancedNode advancedNode=" + advancedNode);
                    List<AdvancedNode> sameWeightNodes = mapNodes.get(weight);
                    if (sameWeightNodes == null) {
                        sameWeightNodes = new ArrayList<>();
                        mapNodes.put(weight, sameWeightNodes);
                    }
                    sameWeightNodes.add(advancedNode);
                }
            }
            totalWeight = curTotalWeight;
            if (mapNodes.size() != 0) {
                synchronized (advancedNodes) {
                    advancedNodes.clear();
                    // highest weight first, nodes of equal weight in random order
                    for (int i = mapNodes.size() - 1; i >= 0; i--) {
                        int key = mapNodes.keyAt(i);
                        List<AdvancedNode> nodes = mapNodes.valueAt(i);
                        Collections.shuffle(nodes);
                        advancedNodes.addAll(nodes);
                        TinyLog.log("sjx", "updateAdvancedNode ket=" + key);
                    }
                }
            }

            // Runs even when no node was built, and setAdvancedItems then keeps its previous
            // items.
            VpnListItemManager.getInstance().setAdvancedItems(advancedNodes);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads only when the list is empty, so repeated calls do not reload profiles.
     */
    public void ensureAdvancedNodes() {
        if (ListUtils.isEmpty(advancedNodes)) {
            loadAdvancedNodes();
        }
    }

    /**
     * Returns null when the proxy switch config is off or no nodes are loaded. When every weight
     * is 0, it returns the first node, from the shuffled single group.
     */
    public AdvancedNode getAutoSelectNode() {
        if (!ProxySwitchManager.Companion.getInstance().getSwitchConfig().getProxySwitch()) {
            return null;
        }
        if (ListUtils.isEmpty(advancedNodes)) {
            return null;
        }
        if (totalWeight == 0) {
            return advancedNodes.get(0);
        }
        Random random = new Random();
        // The draw is in [0, totalWeight). With total 8, a draw of 6 falls in [5,8) and selects
        // the third node from the load example.
        int currentWeight = random.nextInt(totalWeight);
        AppLogger.log("sjx", "getAutoSelectAdvanceNode mTotalWeight=" + totalWeight + " currentWeight=" + currentWeight);
        synchronized (advancedNodes) {
            for (AdvancedNode node : advancedNodes) {
                if (currentWeight >= node.getStartWeight() && currentWeight < node.getEndWeight()) {
                    AppLogger.log("sjx", "getAutoSelectAdvanceNode result=" + currentWeight);
                    return node;
                }
            }
            // Reached only if no range contains the draw.
            return advancedNodes.get(0);
        }
    }
    /**********************Advanced Server end************************/

    public List<OpenServer> getActiveServers() {
        return activeServers;
    }
}
