/*
 * Holds one country group in a list. It keeps the group's child entries, its tags, a count and an
 * expanded flag. create rejects an empty child list and resolves the country's display name from
 * the code. The group starts collapsed, and setExpanded is the only way its state changes
 * afterwards.
 */
package com.belvolin.proxy.vpn.fast.adapter.item;

import com.belvolin.proxy.vpn.fast.ssandroid.util.ListUtils;
import com.belvolin.proxy.vpn.fast.util.CountryNames;

import java.util.List;

public class ServerGroup implements ListItem {

    private String countryCode;
    private String countryName;
    private List<ListItem> items;
    private boolean expanded;
    private List<String> tags;
    /**
     * Stored exactly as passed and never derived from items, so it may differ from items.size().
     */
    private int count;

    public ServerGroup(String countryCode, String countryName, List<ListItem> items, List<String> tags, boolean expanded,
                       int count) {
        this.countryCode = countryCode;
        this.countryName = countryName;
        this.items = items;
        this.tags = tags;
        this.expanded = expanded;
        this.count = count;
    }

    public static ServerGroup create(String countryCode, List<ListItem> items, List<String> tags, int count) {
        // No group is built when ListUtils reports the children as empty, so callers must handle a
        // null return.
        if (ListUtils.isEmpty(items)) {
            return null;
        }
        // The display name comes from the CountryNames lookup keyed by the raw code; the
        // constructor keeps whatever it returns.
        String countryName = CountryNames.getCountries().get(countryCode);
        return new ServerGroup(countryCode, countryName, items, tags, false, count);
    }

    public List<String> getTags() {
        return tags;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public int getCount() {
        return count;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public List<ListItem> getItems() {
        return items;
    }

    /**
     * The only mutable state after construction; list code flips it to show or hide the children.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public int getType() {
        return 1;
    }

}
