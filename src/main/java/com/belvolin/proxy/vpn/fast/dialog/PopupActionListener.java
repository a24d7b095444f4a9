/*
 * Callback pair that the popup views fire for their close and go taps.
 */
package com.belvolin.proxy.vpn.fast.dialog;

public interface PopupActionListener {
    void onClose();

    void onGo();
}
