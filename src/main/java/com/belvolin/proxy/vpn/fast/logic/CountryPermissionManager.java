/*
 * Decides whether to block the app with a country-restriction popup, using three country codes.
 * The locale code is read in checkPermission, the SIM code comes from initCountryInfo, and the IP
 * code comes from setIpCountryCode. The codes live in the singleton's fields, so the init and
 * setter calls must come before checkPermission, or those inputs are still null. A null code never
 * matches a check, because equalsIgnoreCase returns false for null. The popup closes its activity,
 * and device IDs on the exclusion list skip it entirely.
 */
package com.belvolin.proxy.vpn.fast.logic;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.belvolin.proxy.vpn.fast.App;
import com.belvolin.proxy.vpn.fast.dialog.CountryNotPermissionPopupView;
import com.belvolin.proxy.vpn.fast.dialog.PopupActionListener;
import com.belvolin.proxy.vpn.fast.dialog.PopupDialogs;
import com.belvolin.proxy.vpn.fast.ssandroid.util.AppLogger;
import com.zalsafen.common.AndroidIdUtil;
import com.zalsafen.common.analytics.AnalyticsUtils;
import com.zalsafen.cointask.util.prefs.PrefsStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountryPermissionManager {
    /**
     * The field is volatile so the double-checked locking in getInstance publishes a fully built
     * object; later field writes use no locking.
     */
    private volatile static CountryPermissionManager instance;
    private String simCountryCode;
    private String ipCountryCode;
    private String localeCountryCode;
    /**
     * Only contains() is called on this list, so a repeated entry has no effect.
     */
    private List<String> excludedDeviceIds = new ArrayList<>();

    private CountryPermissionManager() {
        // Initialize the list of excluded device IDs
        excludedDeviceIds.add("3794cf7454ce0aab");
        excludedDeviceIds.add("532d768588589d72");
        excludedDeviceIds.add("ff31466f196a9b69");
        excludedDeviceIds.add("d1f747de0ab720cb");
        excludedDeviceIds.add("a1a5d3c94fd8ccca");
        excludedDeviceIds.add("6355a50d6068b46d");
        excludedDeviceIds.add("2a3738716d54f415");
        excludedDeviceIds.add("3d8cd15e004b7794");
        excludedDeviceIds.add("1a235179ba31a366");
        excludedDeviceIds.add("2a3738716d54f415");
        excludedDeviceIds.add("a70c6047ce598b07");
        excludedDeviceIds.add("0000000000000000");
        excludedDeviceIds.add("a7a7d89250fc4f89");
        excludedDeviceIds.add("c8974bb064b72c94");
    }

    public static CountryPermissionManager getInstance() {
        if (instance == null) {
            synchronized (CountryPermissionManager.class) {
                if (instance == null) {
                    instance = new CountryPermissionManager();
                }
            }
        }
        return instance;
    }

    /**
     * The ID is looked up through the App singleton, so this must not run before the application
     * instance exists.
     */
    private boolean isExcludedDevice() {
        String deviceId = AndroidIdUtil.getAndroidId(App.getInstance());
        return excludedDeviceIds.contains(deviceId);
    }

    /**
     * The order of checks matters: exclusion, then locale CN, then IP IN, then SIM CN, then IP CN.
     * For example, locale US, SIM CN and IP IN gives false, but locale CN with IP IN gives true
     * because the locale is checked first.
     */
    private boolean needShowPopup() {
        AppLogger.debug("CountryPermissionManager", "needShowCountryPermissionPopup mLocaleCountryCode=" + localeCountryCode
                + ", mSimCountryCode=" + simCountryCode
                + ", mIpCountryCode=" + ipCountryCode);
        if (isExcludedDevice()) {
            return false;
        }
        // Each branch that returns true first logs which source triggered it: locale, sim or ip.
        if ("CN".equalsIgnoreCase(localeCountryCode)) {
            AnalyticsUtils.logTypedEvent("CATEGORY_SHOW", "page_show_new_country_permission", "show", "locale", "");
            return true;
        }

        // An IP code of IN suppresses the SIM and IP checks below, but not the locale check above.
        if ("IN".equalsIgnoreCase(ipCountryCode)) {
            return false;
        }
        if ("CN".equalsIgnoreCase(simCountryCode)) {
            AnalyticsUtils.logTypedEvent("CATEGORY_SHOW", "page_show_new_country_permission", "show", "sim", "");
            return true;
        }
        if ("CN".equalsIgnoreCase(ipCountryCode)) {
            AnalyticsUtils.logTypedEvent("CATEGORY_SHOW", "page_show_new_country_permission", "show", "ip", "");
            return true;
        }
        return false;
    }


    /**
     * Must be set before checkPermission to have any effect; until then the IP checks never match.
     */
    public void setIpCountryCode(String ipCountryCode) {
        this.ipCountryCode = ipCountryCode;
    }

    public void setSimCountryCode(String simCountryCode) {
        this.simCountryCode = simCountryCode;
    }

    public String getSimCountryCode() {
        return simCountryCode;
    }

    public String getIpCountryCode() {
        return ipCountryCode;
    }

    public String getLocaleCountryCode() {
        return localeCountryCode;
    }

    /**
     * A non-empty "set_sim_code" pref overrides the SIM reading. If the TelephonyManager lookup
     * throws, the field keeps its previous value.
     */
    public void initCountryInfo(Context context) {
        AppLogger.log("jdoe", "initCountryInfo start mSimCountryCode=" + simCountryCode);
        try {
            //获取sim卡的国家码
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The ISO code may be lowercase; the equalsIgnoreCase comparisons handle that.
            simCountryCode = telephonyManager.getSimCountryIso();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String tempSimCountry = PrefsStore.getInstance().getString("set_sim_code", "");
        if (!TextUtils.isEmpty(tempSimCountry)) {
            simCountryCode = tempSimCountry;
        }
        AppLogger.log("jdoe", "initCountryInfo end mSimCountryCode=" + simCountryCode);
    }

    public void showPopup(Activity activity) {
        // The dialog is created before the listener is attached, so onClose can reach it.
        CountryNotPermissionPopupView popupView = new CountryNotPermissionPopupView(activity);
        PopupDialogs.CenteredPopupDialog dialog = PopupDialogs.createPopup(activity, popupView);
        popupView.setOnResultPopupListener(new PopupActionListener() {
            @Override
            public void onClose() {
                // Closing the popup also finishes the host activity, so the user cannot continue
                // past it.
                dialog.closeDialog();
                activity.finish();
            }

            @Override
            public void onGo() {
            }
        });
        // Back presses and outside touches cannot dismiss the dialog; onClose is the only exit.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void checkPermission(Activity activity) {
        // 检查本地语言地区
        localeCountryCode = Locale.getDefault().getCountry();

        // The flag defaults to true and is cleared right after logging, so the SIM country is
        // reported once per install.
        if (PrefsStore.getInstance().getBoolean("upload_new_user_sim_info", true)) {
            AnalyticsUtils.logTypedEvent("CATEGORY_SHOW", "new_user_sim_country", simCountryCode, "", "");
            PrefsStore.getInstance().put("upload_new_user_sim_info", false);
        }

        // 检查是否需要显示国家限制弹窗
        if (needShowPopup()) {
            // The popup appears while the info event below is still logged, so the event fires
            // whether or not the user is blocked.
            showPopup(activity);
        }
        // Logs the locale, SIM and IP codes on every check.
        AnalyticsUtils.logTypedEvent("CATEGORY_SHOW", "info_country_location", localeCountryCode, simCountryCode, ipCountryCode);
    }
}
