package com.zalsafen.cointask.util;

import com.zalsafen.cointask.util.prefs.PrefsStore;

/** One-time offers: the first exchange (1 day for 500 coins) and the free day on the result page. */
public class FeatureFlags {
    private static final String KEY_INIT = "sp_coin_flags_init";
    private static final String KEY_FIRST_EXCHANGE = "sp_coin_first_exchange_available";
    private static final String KEY_FREE_DAY = "sp_coin_free_day_available";

    /** Offers both on the first run; later runs keep what was used. */
    public static void init() {
        PrefsStore prefs = PrefsStore.getInstance();
        if (!prefs.getBoolean(KEY_INIT, false)) {
            prefs.putBoolean(KEY_FIRST_EXCHANGE, true);
            prefs.putBoolean(KEY_FREE_DAY, true);
            prefs.putBoolean(KEY_INIT, true);
        }
    }

    public static boolean isFirstExchangeAvailable() {
        return PrefsStore.getInstance().getBoolean(KEY_FIRST_EXCHANGE, false);
    }

    public static void consumeFirstExchange() {
        PrefsStore.getInstance().putBoolean(KEY_FIRST_EXCHANGE, false);
    }

    public static boolean isFreeDayAvailable() {
        return PrefsStore.getInstance().getBoolean(KEY_FREE_DAY, false);
    }

    public static void consumeFreeDay() {
        PrefsStore.getInstance().putBoolean(KEY_FREE_DAY, false);
    }
}
