/*
 * Copies the splash and enter-app ad types from a config bean into PrefsStore under fixed keys.
 */
package com.belvolin.proxy.vpn.fast.logic;

import com.belvolin.proxy.vpn.fast.ssandroid.model.config.AdConfigBean;
import com.zalsafen.cointask.util.prefs.PrefsStore;

/**
 * 广告配置的存储工具类
 */
public class AdConfigStore {
    /**
     * A null bean is ignored, so the previously stored values stay in place.
     */
    public static void save(AdConfigBean adConfigBean) {
        if(adConfigBean == null){
            return;
        }
        PrefsStore.getInstance().put("sp_splash_ad_type", adConfigBean.getSplashAdType());
        PrefsStore.getInstance().put("sp_enter_app_ad_type", adConfigBean.getEnterAppAdType());
    }
}
