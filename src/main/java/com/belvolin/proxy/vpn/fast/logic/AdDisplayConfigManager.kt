/*
 * Holds a fixed table of ad placement settings keyed by position name, behind a lazily created
 * shared instance. The init block fills the table with defaults. getAdPosition hands out the
 * stored AdPositionBean objects themselves, and setAdDisplayConfig later overwrites fields on
 * those same objects from remote data, so beans a caller already holds see the new values. Keys
 * are set only in init, so a remote list can change existing positions but never add new ones.
 */
package com.belvolin.proxy.vpn.fast.logic

import com.belvolin.proxy.vpn.fast.ssandroid.model.config.AdDisplayConfigBean
import com.zalsafen.ad.bean.AdPositionBean
import com.zalsafen.ad.view.banner.MediumResultBannerAdViewLayout
import com.zalsafen.ad.view.banner.SmallResultBannerAdViewLayout
import com.zalsafen.common.TinyLog

class AdDisplayConfigManager private constructor() {


    private val configs: HashMap<String, AdPositionBean> = HashMap()

    companion object {

        // Built once, on first access, under a lock; the private constructor makes this the only
        // way to obtain a manager.
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AdDisplayConfigManager()
        }

    }

    /**
     * Besides the shared defaults, only the splash entry also sets listAdInterval to 10. The five
     * banner positions get a small or medium banner layout class through buildBannerAdViewClazz,
     * and the bean that call returns is the one stored.
     */
    init {
        TinyLog.log("AdDisplayConfigManager", "AdDisplayConfigManager init thread=${Thread.currentThread()}")
        //splash 开屏广告 间隔300秒
        configs["splash"] = AdPositionBean("splash", 0,
                300).apply { listAdInterval = 10 }
        //connected_full
        configs["connected_full"] = AdPositionBean("connected_full", 1,
                300)
        //get_reward_full
        configs["get_reward_full"] = AdPositionBean("get_reward_full", 1,
                300)
        //disconnected_full
        configs["disconnected_full"] = AdPositionBean("disconnected_full", 0,
                300)
        //open_vpn_list_full
        configs["open_vpn_list_full"] = AdPositionBean("open_vpn_list_full", 0,
                300)
        //tap_connect_full
        configs["tap_connect_full"] = AdPositionBean("tap_connect_full", 0,
                300)
        //exit_full
        configs["exit_full"] = AdPositionBean("exit_full", 0,
                300)
        //back_full
        configs["back_full"] = AdPositionBean("back_full", 1,
                300)
        //result_app_item_full
        configs["result_app_item_full"] = AdPositionBean("result_app_item_full", 1,
                300)

        //coin_reward
        configs["coin_reward"] = AdPositionBean("coin_reward", 20,
                300)

        //vpn_list_banner
        configs["vpn_list_banner"] = AdPositionBean("vpn_list_banner", 0,
                1)
                .buildBannerAdViewClazz(SmallResultBannerAdViewLayout::class.java)

        //main_banner
        configs["main_banner"] = AdPositionBean("main_banner", 0,
                100)
                .buildBannerAdViewClazz(SmallResultBannerAdViewLayout::class.java)

        //result_banner
        configs["result_banner"] = AdPositionBean("result_banner", 0,
                200)
                .buildBannerAdViewClazz(MediumResultBannerAdViewLayout::class.java)

        //coin_main_banner
        configs["coin_main_banner"] = AdPositionBean("coin_main_banner", 0,
                100)
                .buildBannerAdViewClazz(SmallResultBannerAdViewLayout::class.java)

        //coin_dialog_banner
        configs["coin_dialog_banner"] = AdPositionBean("coin_dialog_banner", 2,
                1)
                .buildBannerAdViewClazz(SmallResultBannerAdViewLayout::class.java)
    }

    /**
     * Returns null for any name not registered in init.
     */
    fun getAdPosition(positionMark: String): AdPositionBean? {
        return configs[positionMark]
    }

    /**
     * A null bean or null data returns at once, and an empty list changes nothing. Entries apply
     * in list order, so when two entries name the same position the later one wins. Null entries
     * and unregistered positions are skipped.
     */
    fun setAdDisplayConfig(adDisplayConfigBean: AdDisplayConfigBean?) {
        TinyLog.log("AdDisplayConfigManager", "AdDisplayConfigManager setAdDisplayConfig adDisplayConfigBean=$adDisplayConfigBean thread=${Thread.currentThread()}")
        val dataConfigList = adDisplayConfigBean?.data ?: return
        if (dataConfigList.isNotEmpty()) {
            for (dataConfig in dataConfigList) {
                dataConfig?.let {
                    // unknown positions are skipped
                    val adPositionBean = configs[dataConfig.adPosition] ?: return@let
                    adPositionBean.applyDataConfig(it)
                }
            }
        }
    }


    /**
     * Overwrites all five fields, including the splash listAdInterval set in init. Because it is a
     * member extension, it can be called only with a manager in scope.
     */
    fun AdPositionBean.applyDataConfig(other: AdDisplayConfigBean.DataConfig) {
        this.adType = other.adType
        this.adIntervalInSeconds = other.adIntervalInSeconds
        this.adSwitch = other.adSwitch
        this.listAdInterval = other.listAdInterval
        this.listAdMaxSize = other.listAdMaxSize
    }

}
