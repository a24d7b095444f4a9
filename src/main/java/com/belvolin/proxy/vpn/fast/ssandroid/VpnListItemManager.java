/*
 * Turns server data into the list items shown in the app: a flat list for active servers, node
 * items for advanced nodes, and free servers grouped by country, quality tier and chunks of five.
 * Each getter builds its list lazily from ServerManager on first use. Each setter keeps the
 * previous list when the new input yields no items, so a list that was shown once never becomes
 * empty or null again.
 */
package com.belvolin.proxy.vpn.fast.ssandroid;

import android.text.TextUtils;

import com.belvolin.proxy.vpn.fast.adapter.item.ListItem;
import com.belvolin.proxy.vpn.fast.adapter.item.NodeItem;
import com.belvolin.proxy.vpn.fast.adapter.item.ServerGroup;
import com.belvolin.proxy.vpn.fast.adapter.item.ServerItem;
import com.belvolin.proxy.vpn.fast.open.model.OpenServer;
import com.belvolin.proxy.vpn.fast.ssandroid.util.AppLogger;
import com.belvolin.proxy.vpn.fast.ssandroid.util.ListUtils;
import com.belvolin.proxy.vpn.fast.ssandroid.model.AdvancedNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class VpnListItemManager {


    /**
     * Lazily created shared instance, built under the class lock by getInstance.
     */
    private static VpnListItemManager instance;

    private VpnListItemManager() {
    }

    public static VpnListItemManager getInstance() {
        if (instance == null) {
            synchronized (VpnListItemManager.class) {
                if (instance == null) {
                    instance = new VpnListItemManager();
                }
            }
        }
        return instance;
    }

    // data
    private List<ListItem> serverItems;
    // data
    public final static String[] COUNTRY_ORDER = new String[]{
            "NO", "SE", "FI", "IS", "DK", "CA", "SG", "HK", "JP", "KR", "FR", "DE", "IT", "AT", "BE", "LU", "NZ", "NL", "CH", "ES", "TW", "IL", "BE", "KW", "QA", "US", "TH", "GB", "AU",
    };
    /**
     * Country-grouped ServerGroup items built by updateFreeItems; null until the first non-empty
     * build.
     */
    private List<ListItem> freeItems;
    /**
     * NodeItem list mirroring ServerManager.advancedNodes; null until the first non-empty build.
     */
    private List<ListItem> advancedItems;

    /**
     * Earlier entries rank higher: priority is the array length minus the index. With 29 entries,
     * "NO" gets 29 and "AU" gets 1. Empty or unlisted codes get -1.
     */
    private static int getCountryPriority(String key) {
        if (TextUtils.isEmpty(key)) {
            return -1;
        }
        int priority = -1;
        for (int i = 0; i < COUNTRY_ORDER.length; i++) {
            if (COUNTRY_ORDER[i].equalsIgnoreCase(key)) {
                priority = COUNTRY_ORDER.length - i;
                break;
            }
        }
        return priority;
    }

    /**
     * Can still return null if the advanced nodes are empty at that point.
     */
    public List<ListItem> getAdvancedItems() {
        if (advancedItems == null) {
            setAdvancedItems(ServerManager.getInstance().advancedNodes);
        }
        return advancedItems;
    }

    public List<ListItem> getFreeItems() {
        if (freeItems == null) {
            updateFreeItems(ServerManager.getInstance().getOpenServers());
        }
        return freeItems;
    }

    /**
     * One NodeItem per node in the same order. The argument must be non-null because size() is
     * called on it.
     */
    public void setAdvancedItems(List<AdvancedNode> advancedNodes) {
        List<ListItem> tmp = new ArrayList<>();
        int size = advancedNodes.size();
        for (int i = 0; i < size; i++) {
            NodeItem nodeItem = NodeItem.of(advancedNodes.get(i));
            tmp.add(nodeItem);
        }
        if (!ListUtils.isEmpty(tmp)) {
            this.advancedItems = tmp;
        }
    }

    /**
     * Null servers and servers without a country code are skipped. Codes are upper-cased with
     * Locale.ROOT so "jp" and "JP" share one group. Countries are first recorded in first-seen
     * order.
     */
    public void updateFreeItems(List<OpenServer> openServers) {
        AppLogger.log("VpnListItemManager", "updateFreeItemList start");
        if (ListUtils.isEmpty(openServers)) {
            return;
        }
        List<ListItem> freeListSource = new ArrayList<>();
        List<String> countryCodeList = new ArrayList<>();
        int openSize = openServers.size();
        Map<String, List<OpenServer>> serversByCountry = new HashMap<>();
        for (int i = 0; i < openSize; i++) {
            OpenServer openServer = openServers.get(i);
            if (openServer != null && !TextUtils.isEmpty(openServer.getCountryShort())) {
                String countryCode = openServer.getCountryShort().toUpperCase(Locale.ROOT);
                if (!countryCodeList.contains(countryCode)) {
                    countryCodeList.add(countryCode);
                }
                List<OpenServer> tempList = serversByCountry.get(countryCode);
                if (tempList == null) {
                    tempList = new ArrayList<>();
                    serversByCountry.put(countryCode, tempList);
                }
                tempList.add(openServer);
            }
        }
        AppLogger.log("VpnListItemManager", "updateFreeItemList countryCodeList=" + countryCodeList);
        // Sorts countries by descending priority. Collections.sort is stable, so unlisted
        // countries (-1) keep their first-seen order after the listed ones. The small priority
        // values make the subtraction safe from overflow.
        Collections.sort(countryCodeList, new Comparator<String>() {
            @Override
            public int compare(String leftKey, String rightKey) {
                int left = getCountryPriority(leftKey);
                int right = getCountryPriority(rightKey);
                return right - left;
            }
        });
        for (int i = 0; i < countryCodeList.size(); i++) {
            String countryCode = countryCodeList.get(i);
            List<OpenServer> openList = serversByCountry.get(countryCode);
            if (ListUtils.isEmpty(openList)) {
                continue;
            }
            // Quality 3 and quality 2 get their own buckets. Every other value, including 0 or
            // negative, goes into the bucket labelled 1.
            List<OpenServer> qualityThree = null;
            List<OpenServer> qualityTwo = null;
            List<OpenServer> qualityOne = null;
            for (int k = 0; k < openList.size(); k++) {
                OpenServer openServer = openList.get(k);
                if (openServer.getQuality() == 3) {
                    if (qualityThree == null) {
                        qualityThree = new ArrayList<>();
                    }
                    qualityThree.add(openServer);
                } else if (openServer.getQuality() == 2) {
                    if (qualityTwo == null) {
                        qualityTwo = new ArrayList<>();
                    }
                    qualityTwo.add(openServer);
                } else {
                    if (qualityOne == null) {
                        qualityOne = new ArrayList<>();
                    }
                    qualityOne.add(openServer);
                }
            }
            // Within each country, groups are added best tier first: 3, then 2, then 1.
            addCountryGroup(freeListSource, countryCode, qualityThree, 3);
            addCountryGroup(freeListSource, countryCode, qualityTwo, 2);
            addCountryGroup(freeListSource, countryCode, qualityOne, 1);
        }
        // A run that produces no groups leaves the earlier free items in place.
        if (!ListUtils.isEmpty(freeListSource)) {
            this.freeItems = freeListSource;
        }
        AppLogger.log("VpnListItemManager", "updateFreeItemList end");
    }

    /**
     * Built from ServerManager's active list on first access; stays null if that list is empty.
     */
    public List<ListItem> getServerItems() {
        if (serverItems == null) {
            setServerItems(ServerManager.getInstance().getActiveServers());
        }
        return serverItems;
    }

    public void setServerItems(List<OpenServer> serverList) {
        List<ListItem> tmp = new ArrayList<>();
        int size = serverList.size();
        for (int i = 0; i < size; i++) {
            ServerItem serverItem = ServerItem.of(serverList.get(i));
            tmp.add(serverItem);
        }
        if (!ListUtils.isEmpty(tmp)) {
            this.serverItems = tmp;
        }
    }

    /**
     * Sorts the given bucket in place by descending score, then cuts it into ServerGroups of up to
     * five, with a parallel host-name list. For example, 7 servers give groups of 5 and 2.
     */
    private void addCountryGroup(List<ListItem> freeListSource, String countryCode, List<OpenServer> openList, int quality) {
        if (ListUtils.isEmpty(openList)) {
            return;
        }
        List<ListItem> tmpGroup = null;
        List<String> hostNames = null;
        // Higher score first. Equal scores keep their bucket order because the sort is stable.
        Collections.sort(openList, new Comparator<OpenServer>() {
            @Override
            public int compare(OpenServer o1, OpenServer o2) {
                if (o1.getScore() > o2.getScore()) {
                    return -1;
                } else if (o1.getScore() < o2.getScore()) {
                    return 1;
                }
                return 0;
            }
        });
        int openListSize = openList.size();
        AppLogger.log("VpnListItemManager", "updateFreeItemList countryCode=" + countryCode + ", openListSize=" + openListSize);
        // servers are grouped in chunks of five
        for (int i = 0; i < openListSize; i++) {
            ServerItem serverItem = ServerItem.of(openList.get(i));
            // Every fifth index (0, 5, 10…) starts a new group. Index 4 of a chunk, or the last
            // server, closes it, so a short final chunk is still added.
            if (i % 5 == 0) {
                tmpGroup = new ArrayList<>();
                hostNames = new ArrayList<>();
            }
            tmpGroup.add(serverItem);
            hostNames.add(serverItem.getServer().getHostName());
            if (i % 5 == 4 || i == openListSize - 1) {
                ServerGroup serverGroup = ServerGroup.create(countryCode, tmpGroup, hostNames, quality);
                freeListSource.add(serverGroup);
            }
        }
    }
}
