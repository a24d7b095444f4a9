/*
 * Holds ad settings for each ad position, with default values for every field.
 */
package com.belvolin.proxy.vpn.fast.ssandroid.model.config

/**
 * 广告展示的类型和间隔时间
 */
data class AdDisplayConfigBean(
    val isOk: Boolean = false,
    val data: List<DataConfig>? = null
) {

    data class DataConfig(
        val adPosition: String? = null,
        var adType: Int = 0, // 广告类型
        var adIntervalInSeconds: Int = -1, // 广告展示间隔
        var adSwitch: Boolean = true, // 广告开关
        var listAdInterval: Int = 3,
        var listAdMaxSize: Int = 6,
    ){
        /**
         * Copies only type and interval; the switch, list interval and list size keep this
         * instance's values.
         */
        fun syncData(other: DataConfig){
            adType = other.adType
            adIntervalInSeconds = other.adIntervalInSeconds
        }
    }
}
