/*
 * Wires the coin-task singletons for a test and acts as their AdManager. Every show call records
 * its kind in shown. The reward and interstitial calls run the callback synchronously, so a test
 * sees a whole ad within one click. The three public flags let a test make an ad unavailable, or a
 * video unfinished, before it acts.
 */
package com.zalsafen.cointask;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.zalsafen.ad.cache.FullScreenAdCallback;
import com.zalsafen.cointask.util.FeatureFlags;
import com.zalsafen.cointask.util.prefs.PrefsStore;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets the coin tasks up the way App does (PrefsStore, FeatureFlags, CoinTaskConfig with its ad
 * bridge) on a fresh store, with a test ad bridge whose ads finish at once.
 */
public class CoinTestSetup implements AdManager {
    /**
     * When false, showRewardAd records the request and returns false without touching the
     * callback.
     */
    public boolean rewardReady = true;
    /**
     * When false, the reward ad is shown and dismissed without onAdClosed; the activity tests
     * expect the reward_not_complete toast in that case.
     */
    public boolean rewardCompleted = true;
    public boolean interstitialReady = true;
    /**
     * Kinds of ad requested, in call order, including refused ones, so tests can count "reward"
     * requests or check the last kind.
     */
    public final List<String> shown = new ArrayList<>();

    /**
     * Sets the coin switch and coin name before init(app), then limits each task to 3 and installs
     * the bridge. The limit is why FruitMachineActivityTest starts from three plays. The bridge is
     * returned so tests can flip its flags.
     */
    public static CoinTestSetup setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FeatureFlags.init();
        CoinTestSetup bridge = new CoinTestSetup();
        CoinTaskConfig.getInstance().coinSwitchEnabled = true;
        CoinTaskConfig.coinName = "VCoins";
        CoinTaskConfig.getInstance().init(app);
        CoinTaskConfig.getInstance().setTaskLimits(3, 3, 3);
        CoinTaskConfig.getInstance().setAdManager(bridge);
        return bridge;
    }

    @Override
    public boolean showRewardAd(String page, FullScreenAdCallback callback) {
        shown.add("reward");
        if (!rewardReady) {
            return false;
        }
        // Shown, then closed only when completed, then always dismissed; callers tell a finished
        // video from an unfinished one by whether onAdClosed came before onAdDismissed.
        callback.onAdShown("coin_reward");
        if (rewardCompleted) {
            callback.onAdClosed("coin_reward");
        }
        callback.onAdDismissed("coin_reward");
        return true;
    }

    @Override
    public boolean showInterstitial(String page, FullScreenAdCallback callback) {
        shown.add("interstitial");
        if (!interstitialReady) {
            return false;
        }
        callback.onAdShown("get_reward_full");
        callback.onAdDismissed("get_reward_full");
        return true;
    }

    @Override
    public boolean showFullAd(@NonNull Context context, @NonNull String page) {
        shown.add("full");
        return true;
    }

    @Override
    public void showBanner(@NonNull Activity activity, @NonNull ViewGroup container, @NonNull String page) {
        shown.add("banner");
    }

    @Override
    public void showDialogBanner(@NonNull AlertDialog dialog, @NonNull ViewGroup container, @NonNull String page) {
        shown.add("dialogBanner");
    }
}
