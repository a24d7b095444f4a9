/*
 * Formats coin counts for display with US digit grouping, and converts them to dollars at a fixed
 * 10000 coins per dollar.
 */
package com.zalsafen.cointask.util;

import com.zalsafen.common.TinyLog;

import java.text.NumberFormat;
import java.util.Locale;

/** Coin amounts as text, and their worth in dollars (10000 coins = 1 dollar). */
public class CoinFormatter {
    private static final long COINS_PER_DOLLAR = 10000L;

    public static CharSequence formatCoin(long coins) {
        return NumberFormat.getIntegerInstance(Locale.US).format(coins);
    }

    public static CharSequence formatDollar(long coins) {
        // This rounds to two decimals: 12345 coins gives 1.2345, shown as "1.23".
        return String.format(Locale.US, "%.2f", coins / (double) COINS_PER_DOLLAR);
    }

    public static void logRemain(String tag, long coins) {
        TinyLog.d(tag, "coin remain=" + coins);
    }
}
