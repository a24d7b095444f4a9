package com.belvolin.proxy.vpn.fast.util;

import com.belvolin.proxy.vpn.fast.ssandroid.util.AppLogger;

/** Country helpers for the home screen's flag row. */
public class CountryUtils {

    /** Logs the country code whose flag the home screen shows. */
    public static void logCountry(String country) {
        AppLogger.debug("CountryUtils", "flag country=" + country);
    }
}
