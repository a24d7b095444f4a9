/*
 * Holds a success flag and an optional list of per-platform settings for close buttons, the back
 * key, call-to-action and click handling. Every field has a default, so a no-argument instance is
 * not ok and has no data.
 */
package com.zalsafen.ad.bean

data class FullNativeAdClickConfig(
    val isOk: Boolean = false,
    val data: List<DataConfig> ?= null
) {
    data class DataConfig(
        /**
         * 这里根据广告平台配置，取出当前使用平台的配置
         */
        val adPlatform: String? = null,
        val leftTopCloseButtonSize : Int = 0, //左上角关闭按钮的大小
        val canBack: Boolean = false, //是否可以触发物理返回键
        val bottomCloseButtonVisible: Boolean = false, //底部关闭按钮是否可见
        val callToActionAnimate: Boolean = false, //Call to action大小是否需要缩放
        val widgetCanClick: Boolean = false, //控件是否可以点击
        val isLeftTopCloseButtonLapped: Boolean = true, //左上角关闭按钮是否覆盖在图上，默认是
        //call to action是否变小
        val callToActionSmaller: Boolean = false
    )
}
