/*
 * Contract shared by all list entries: getType returns a fixed code so a list can tell entry kinds
 * apart.
 */
package com.belvolin.proxy.vpn.fast.adapter.item;

public interface ListItem {

    int getType();

}
