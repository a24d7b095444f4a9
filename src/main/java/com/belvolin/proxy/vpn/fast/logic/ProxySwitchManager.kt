/*
 * Holds the shared proxy switch configuration, starting from a fixed default bean; setSwitchConfig
 * swaps in a non-null replacement and ignores null, keeping the previous value.
 */
package com.belvolin.proxy.vpn.fast.logic

import com.belvolin.proxy.vpn.fast.ssandroid.model.config.ProxySwitchBean

class ProxySwitchManager {

    companion object {

        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ProxySwitchManager()
        }

    }

    var switchConfig = ProxySwitchBean(true, false, 5, 30, "", 16,
            16, true, false, false)
        private set

    fun setSwitchConfig(config: ProxySwitchBean?) {
        if (config == null) {
            return
        }
        this.switchConfig = config
    }

}
