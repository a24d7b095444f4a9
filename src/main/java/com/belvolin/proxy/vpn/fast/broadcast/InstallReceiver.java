/*
 * Receives a broadcast carrying a "referrer" extra and reads its utm_source value. If that value
 * is non-empty, it stores it as the install channel in AppPrefs and logs it to analytics.
 * parseReferrer does the splitting and is public and static, so it can also be used without the
 * receiver.
 */
package com.belvolin.proxy.vpn.fast.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belvolin.proxy.vpn.fast.util.AppPrefs;
import com.zalsafen.common.analytics.AnalyticsUtils;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class InstallReceiver extends BroadcastReceiver {

    /**
     * Splits on '&' and URL-decodes each name and value as UTF-8. The result keeps insertion
     * order, and null means some pair failed to decode. For example, "utm_source=ads&x&=y" yields
     * {utm_source=ads}.
     */
    public static Map<String, String> parseReferrer(String referrer) {
        Map<String, String> referrerMap = new LinkedHashMap<>();

        String[] params = referrer.split("&");
        try {
            for (String param : params) {
                int index = param.indexOf('=');
                // Skips pairs with no '=', with '=' as the first character (empty name), or with
                // '=' as the last character (empty value).
                if (index <= 0 || index >= param.length() - 1) {
                    continue;
                }
                String name = URLDecoder.decode(param.substring(0, index), "UTF-8");
                String value = URLDecoder.decode(param.substring(index + 1), "UTF-8");
                // For a repeated name the later value wins, but the key keeps the position of its
                // first occurrence.
                referrerMap.put(name, value);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // A decode failure discards all pairs parsed so far, not just the bad one.
            return null;
        }
        return referrerMap;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Returns early without a usable Context, since the prefs write and analytics call below
        // depend on app state.
        if (context == null || (context != null && context.getResources() == null)) {
            return;
        }
        if (intent == null) {
            return;
        }
        try {
            String referrerString = intent.getStringExtra("referrer");
            if (referrerString != null) {
                // 获取 referrer 字符串，并进行 URL 解码
                String decoded = URLDecoder.decode(referrerString, "UTF-8");
                // 解析 referrer 字符串并存储到 Map 中
                Map<String, String> referrerMap = parseReferrer(decoded);
                if (referrerMap != null) {
                    // Only utm_source is used; every other referrer parameter is parsed and then
                    // ignored.
                    String installChannel = referrerMap.get("utm_source");
                    if (!TextUtils.isEmpty(installChannel)) {
                        // The channel is saved before the event is logged, so the saved value does
                        // not depend on the analytics call.
                        AppPrefs.setInstallChannel(installChannel);
                        AnalyticsUtils.logEvent("CATEGORY_CONNECT", "install_channel_" + installChannel, "");
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
