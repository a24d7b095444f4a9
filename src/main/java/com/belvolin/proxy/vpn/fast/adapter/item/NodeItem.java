/*
 * Wraps one AdvancedNode as a list entry with type code 3, next to ServerGroup (1) and ServerItem
 * (2).
 */
package com.belvolin.proxy.vpn.fast.adapter.item;

import com.belvolin.proxy.vpn.fast.ssandroid.model.AdvancedNode;

public class NodeItem implements ListItem {

    private AdvancedNode node;

    public NodeItem(AdvancedNode node) {
        this.node = node;
    }

    /**
     * Static factory that does the same as the constructor and lets callers build entries in a
     * single expression.
     */
    public static NodeItem of(AdvancedNode node) {
        return new NodeItem(node);
    }

    public AdvancedNode getNode() {
        return node;
    }

    @Override
    public int getType() {
        return 3;
    }

}
