/*
 * Two switches for the advanced-node popup shown to free users and for advanced-node clicks.
 */
package com.belvolin.proxy.vpn.fast.ssandroid.model.config

data class AdvancedPopupConfig(
    // 免费用户连接高级点时是否调起弹窗
    val freeToAdvancedSwitch: Boolean,
    // 高级点点击开关
    val advancedClickSwitch: Boolean
    )
