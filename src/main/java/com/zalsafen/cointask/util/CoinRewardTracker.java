/*
 * Tracks when access to the advanced servers ends, stored as one expiry timestamp in PrefsStore,
 * and the ways to extend it. A paid exchange checks the balance and then asks for confirmation in
 * a dialog. Only on confirmation does it deduct the coins, add days, use up the first-time flag
 * when asked, and post CoinChangeEvent and ExchangeAdvanceNodeEvent. A free grant adds days and
 * posts only the latter event. getExpireDateText reads the application context from
 * CoinTaskConfig, so CoinTaskConfig.init must have run first.
 */
package com.zalsafen.cointask.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.zalsafen.cointask.CoinTaskConfig;
import com.zalsafen.cointask.event.CoinChangeEvent;
import com.zalsafen.cointask.event.ExchangeAdvanceNodeEvent;
import com.zalsafen.cointask.util.prefs.PrefsStore;
import com.zalsafen.common.analytics.AnalyticsUtils;
import com.zalsafen.proxy.vpn.R;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Days of the advanced servers bought with coins or given free: the expiry time in PrefsStore and
 * the exchanges that extend it.
 */
public class CoinRewardTracker {
    private static final String KEY_EXPIRE_TIME = "sp_coin_advanced_expire_time";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public static long getExpireTime() {
        return PrefsStore.getInstance().getLong(KEY_EXPIRE_TIME, 0L);
    }

    /** True while bought or given days are left: the advanced servers are unlocked. */
    public static boolean isRewarded() {
        // An expiry of 0, the default when nothing was ever stored, always counts as expired.
        return getExpireTime() > System.currentTimeMillis();
    }

    public static CharSequence getExpireDateText() {
        Context context = CoinTaskConfig.getInstance().getContext();
        if (!isRewarded()) {
            return context.getString(R.string.have_expired);
        }
        // The time is formatted in the device's time zone, to the minute.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(getExpireTime()));
        return context.getString(R.string.expired_time, date);
    }

    public static void exchange(Activity activity, int days, int coins, String page) {
        exchange(activity, days, coins, page, false);
    }

    /** The first-time offer: used once, then FeatureFlags no longer offers it. */
    public static void exchangeFirstTime(Activity activity, int days, int coins, String page) {
        exchange(activity, days, coins, page, true);
    }

    /** Adds free days; the caller shows its own dialog. */
    public static void grantFreeDays(Activity activity, int days, String page) {
        addDays(days);
        EventBus.getDefault().post(new ExchangeAdvanceNodeEvent(false));
        AnalyticsUtils.logPageEvent("grant_free_days", page, String.valueOf(days));
    }

    private static void exchange(final Activity activity, final int days, final int coins, final String page,
                                 final boolean firstTime) {
        // The balance is checked before the dialog opens; without enough coins, only a toast and
        // an analytics event follow.
        if (CoinManager.getInstance().getCoin() < coins) {
            Toast.makeText(activity, R.string.not_enough, Toast.LENGTH_SHORT).show();
            AnalyticsUtils.logPageEvent("exchange_not_enough", page, String.valueOf(days));
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.tips)
                .setMessage(activity.getString(R.string.coin_usage_message, coins, CoinTaskConfig.coinName, days))
                .setPositiveButton(R.string.coin_usage_confim, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Coins are deducted only on the positive button; the negative button and
                        // a dismissed dialog change nothing.
                        CoinManager.getInstance().setCoin(CoinManager.getInstance().getCoin() - coins);
                        addDays(days);
                        if (firstTime) {
                            FeatureFlags.consumeFirstExchange();
                        }
                        // The event is posted here because setCoin, unlike addCoins, posts none.
                        EventBus.getDefault().post(new CoinChangeEvent());
                        EventBus.getDefault().post(new ExchangeAdvanceNodeEvent(firstTime));
                        Toast.makeText(activity, R.string.exchange_success, Toast.LENGTH_SHORT).show();
                        AnalyticsUtils.logPageEvent("exchange_success", page, String.valueOf(days));
                    }
                })
                .setNegativeButton(R.string.no_thank_you, null)
                .show();
    }

    /** Days count from the later of now and the current expiry. */
    private static void addDays(int days) {
        // Counting from the later time keeps unused days. With 2 days left, adding 3 ends 5 days
        // from now; after expiry, adding 3 ends 3 days from now. days * DAY_MILLIS is computed as
        // a long, so large day counts cannot overflow an int.
        long from = Math.max(System.currentTimeMillis(), getExpireTime());
        PrefsStore.getInstance().putLong(KEY_EXPIRE_TIME, from + days * DAY_MILLIS);
    }
}
