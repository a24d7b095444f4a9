/*
 * Keeps the current full-screen native ad click settings for three ad platforms, admob, facebook
 * and other, starting from built-in defaults. One shared instance is created lazily under
 * synchronization; callers read the three fields, and only updateConfigs replaces them.
 */
package com.zalsafen.ad.config

import com.zalsafen.ad.bean.FullNativeAdClickConfig

/**
 * 全屏原生广告点击配置管理类
 */
class FullNativeAdClickConfigManager private constructor() {

    var admobConfig = FullNativeAdClickConfig.DataConfig(
        "admob", 32,
        true, false,
        false, true,
        false, true
    )
        private set

    var facebookConfig = FullNativeAdClickConfig.DataConfig(
        "facebook", 32,
        true, false,
        false, false,
        false, true
    )
        private set

    var otherConfig = FullNativeAdClickConfig.DataConfig(
        "other", 32,
        true, false,
        false, true,
        false, true
    )
        private set




    /**
     * Platform names match ignoring case, so an entry named "AdMob" replaces admobConfig. Null
     * entries and unknown platforms are skipped, a later entry for the same platform wins, and a
     * null or empty list keeps every current value.
     */
    fun updateConfigs(config: FullNativeAdClickConfig?){
        val listConfigs = config?.data
        if (listConfigs.isNullOrEmpty()) {
            return
        }

        //更新数据
        for (dataConfig in listConfigs) {
            if (dataConfig != null) {
                if ("admob".equals(dataConfig.adPlatform, true)) {
                    admobConfig = dataConfig
                } else if ("facebook".equals(dataConfig.adPlatform, true)) {
                    facebookConfig = dataConfig
                } else if ("other".equals(dataConfig.adPlatform, true)) {
                    otherConfig = dataConfig
                }
            }
        }
    }


    companion object {

        val instance: FullNativeAdClickConfigManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            FullNativeAdClickConfigManager()
        }
    }
}
