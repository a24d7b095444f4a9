/*
 * Holds the shared popup configuration, starting from a default built with two true flags;
 * setPopupConfig replaces it and ignores null.
 */
package com.belvolin.proxy.vpn.fast.logic

import com.belvolin.proxy.vpn.fast.ssandroid.model.config.AdvancedPopupConfig

class AdvancedPopupConfigManager {

    companion object {

        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AdvancedPopupConfigManager()
        }

    }

    var popupConfig  = AdvancedPopupConfig(true, true)
        private set

     fun setPopupConfig(config: AdvancedPopupConfig?) {
       config ?: return
        this.popupConfig = config
    }



}
