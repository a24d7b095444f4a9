/*
 * Exercises AppAdManager and the ad library behind it under Robolectric. It covers loading each ad
 * type, gating full-screen shows by position, falling back between types, the full-page native and
 * banner activities, banner fills and the type priority order. setUp installs an AdHostContext
 * whose activity is a fresh TestAdActivity, resets the cache size config, turns AdState off and
 * drains the process-wide MaxAdCacheManager so no test inherits cached ads. Loads and callbacks
 * complete on the main looper, so each step is followed by idle() before asserting. The shared
 * callback records shown, reward and dismissed events in order, as strings that end with the
 * position mark.
 */
package com.belvolin.proxy.vpn.fast.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import androidx.appcompat.app.AlertDialog;
import com.belvolin.proxy.vpn.fast.App;
import com.belvolin.proxy.vpn.fast.logic.AdDisplayConfigManager;
import com.belvolin.proxy.vpn.fast.ssandroid.model.config.AdDisplayConfigBean;
import com.belvolin.proxy.vpn.fast.test.TestAdActivity;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.zalsafen.ad.AdState;
import com.zalsafen.ad.AdsManager;
import com.zalsafen.ad.activity.MaxFullBannerAdActivity;
import com.zalsafen.ad.activity.MaxFullNativeAdActivity;
import com.zalsafen.ad.bean.FullNativeAdClickConfig;
import com.zalsafen.ad.config.FullNativeAdClickConfigManager;
import com.zalsafen.ad.bean.AdCacheSizeConfig;
import com.zalsafen.ad.cache.AdPriority;
import com.zalsafen.ad.cache.FullScreenAdCallback;
import com.zalsafen.ad.cache.MaxAdCacheManager;
import com.zalsafen.ad.callback.AdHostContext;
import com.zalsafen.ad.view.banner.MediumSplashBannerAdViewLayout;
import com.zalsafen.ad.view.banner.SmallResultBannerAdViewLayout;
import com.zalsafen.cointask.util.prefs.PrefsStore;
import com.zalsafen.proxy.vpn.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import kotlin.Unit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Ads through AppAdManager, with the host hooks set as App.initAds sets them. */
@RunWith(RobolectricTestRunner.class)
public class AppAdManagerTest {
    /**
     * Static so the AdHostContext registered on the process-wide manager reads the current test's
     * activity; setUp replaces it before each test.
     */
    private static Activity top;
    private final List<String> events = new ArrayList<>();
    /**
     * onAdClosed is recorded as "reward", which is where the rewarded test expects the reward
     * report: between shown and dismissed.
     */
    private final FullScreenAdCallback callback = new FullScreenAdCallback() {
        @Override public void onAdShown(String mark) { events.add("shown " + mark); }
        @Override public void onAdClosed(String mark) { events.add("reward " + mark); }
        @Override public void onAdDismissed(String mark) { events.add("dismissed " + mark); }
    };

    private static AppAdManager ads() {
        return AppAdManager.Companion.getInstance();
    }

    /**
     * Runs everything queued on the main looper; ad loads and callbacks posted there happen only
     * when this is called.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        top = Robolectric.buildActivity(TestAdActivity.class).setup().get();
        AdsManager manager = AdsManager.Companion.getInstance();
        manager.setGlobalConfig(new AdHostContext() {
            public void attachContext(Context context) {}
            public Activity getActivity() { return top; }
            public Context getContext() { return RuntimeEnvironment.getApplication(); }
            public boolean isAdEnabled() { return true; }
            public int getBottomLogoRes() { return R.mipmap.ic_launcher; }
            public String getPageMark() { return null; }
            public int getBottomTitleRes() { return R.string.app_name; }
            public int getRetryCount() { return 0; }
            public int getBackgroundColor() { return 0; }
            public int getThemeRes() { return R.style.FullNativeAdTheme; }
        });
        manager.setCacheSizeConfig(new AdCacheSizeConfig());
        // With AdState off, loads go to the regular queues; connectedFlagChoosesTheConnectedQueue
        // turns it on only for its own check.
        AdState.setEnabled(false);
        // Ads cached by an earlier test stay in the process-wide caches: take them out.
        MaxAdCacheManager cache = MaxAdCacheManager.Companion.getInstance();
        // pollAd returns null once a queue is empty, so each while loop stops after draining its
        // queue. Types 0 and 2 are drained at every listed size, and type 1 only at size 0.
        for (int size : new int[]{0, 1, 100, 200, 300}) {
            while (cache.pollAd(0, false, size) != null) { }
            while (cache.pollAd(2, false, size) != null) { }
        }
        while (cache.pollAd(1, false, 0) != null) { }
    }

    @Test
    public void initializeRunsTheCallback() {
        boolean[] called = {false};
        // The init callback is posted, not run inline, so idle has to run before the flag is
        // checked.
        AdsManager.Companion.getInstance().initialize(RuntimeEnvironment.getApplication(), false, () -> {
            called[0] = true;
            return Unit.INSTANCE;
        });
        idle();
        assertTrue(called[0]);

        // App's ad setup hands its reward unit to the AdMob reward slot, not to the app id.
        PrefsStore.getInstance().putBoolean("sp_privacy_agree", true);
        ((App) RuntimeEnvironment.getApplication()).agreeInit();
        assertEquals(AdUnitIds.rewardAdUnitId, com.zalsafen.ad.AdUnitIds.Companion.getRewardedAdUnit());
    }

    @Test
    public void positionSwitchAndIntervalGateTheShow() {
        // exit_full has its switch off. back_full is on with a 60 s interval, so after one show a
        // second show within the same minute is refused.
        AdDisplayConfigBean.DataConfig off = new AdDisplayConfigBean.DataConfig("exit_full", 1, 0, false, 3, 6);
        AdDisplayConfigBean.DataConfig every60s = new AdDisplayConfigBean.DataConfig("back_full", 1, 60, true, 3, 6);
        AdDisplayConfigManager.Companion.getInstance().setAdDisplayConfig(new AdDisplayConfigBean(true, Arrays.asList(off, every60s)));
        ads().loadAd(1, 300);
        idle();

        // Refused because of the switch alone, even though an interstitial is cached.
        assertFalse(ads().showFullAd(top, "exit_full", callback, ""));
        assertTrue(ads().showFullAd(top, "back_full", callback, ""));
        idle();
        // The cache is refilled, so the refusal that follows can come only from the interval and
        // not from an empty cache.
        ads().loadAd(1, 300);
        idle();
        assertFalse(ads().showFullAd(top, "back_full", callback, ""));
        // Exactly one shown/dismissed pair, because the refused calls never reach the callback.
        assertEquals(Arrays.asList("shown back_full", "dismissed back_full"), events);
    }

    @Test
    public void loadsAndReportsEachType() {
        boolean[] loaded = {false, false, false};
        // Types 1 and 10 are loaded by type and size, and connected_full is loaded by position
        // mark; each callback stores its success flag.
        ads().loadAdWithCallback(1, 300, ok -> { loaded[0] = ok; return Unit.INSTANCE; });
        ads().loadAdsWithCallback("connected_full", ok -> { loaded[1] = ok; return Unit.INSTANCE; });
        ads().loadAdWithCallback(10, 300, ok -> { loaded[2] = ok; return Unit.INSTANCE; });
        ads().loadAd(0, 300);
        idle();
        assertTrue(loaded[0] && loaded[1] && loaded[2]);
        assertTrue(ads().isAdLoaded(1, 300));
        assertTrue(ads().isAdLoaded(0, 300));
        // Loading type 0 at size 300 caches only that size, so size 200 still reports not loaded.
        assertFalse(ads().isAdLoaded(0, 200));
    }

    @Test
    public void preloadedAppOpenAdShowsOnTheSplash() {
        ads().loadAd(10, 300);
        idle();
        assertTrue(ads().isAdLoaded(10, 300));
        // The splash mark is served by the app-open ad loaded above, without a load of its own.
        assertTrue(ads().showAdByMark("splash", callback));
        idle();
        assertEquals(Arrays.asList("shown splash", "dismissed splash"), events);
    }

    @Test
    public void interstitialShowsAndReportsDismissal() {
        ads().loadAd(1, 300);
        idle();
        assertTrue(ads().showInterstitialAd("get_reward_full", callback, "Coin"));
        idle();
        // The extra argument "Coin" is appended to the mark after "||" before the mark reaches the
        // callback.
        assertEquals(Arrays.asList("shown get_reward_full||Coin", "dismissed get_reward_full||Coin"), events);
    }

    @Test
    public void rewardedAdReportsTheReward() {
        ads().loadAd(20, 300);
        idle();
        assertTrue(ads().showRewardAd("coin_reward", callback, ""));
        idle();
        assertEquals(Arrays.asList("shown coin_reward", "reward coin_reward", "dismissed coin_reward"), events);

        boolean[] rewarded = {false};
        // The first show used up the rewarded ad, so a new one is loaded before showCoinRewardAd.
        ads().loadAd(20, 300);
        idle();
        ads().showCoinRewardAd(top, "VpnInfo", ok -> { rewarded[0] = ok; return Unit.INSTANCE; });
        idle();
        assertTrue(rewarded[0]);
    }

    @Test
    public void fullAdFallsBackToTheNextTypeThatHasAnAd() {
        // tap_connect_full asks for a native page (0); only an interstitial is cached.
        ads().loadAd(1, 300);
        idle();
        assertTrue(ads().showFullAd(top, "tap_connect_full", callback, ""));
        idle();
        // Falling back to the interstitial starts no native page, so the application records no
        // started intent.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(Arrays.asList("shown tap_connect_full", "dismissed tap_connect_full"), events);

        // A position switched to app-open (10) is served by the AdMob cache.
        AdDisplayConfigManager.Companion.getInstance().setAdDisplayConfig(new AdDisplayConfigBean(true,
                Arrays.asList(new AdDisplayConfigBean.DataConfig("result_app_item_full", 10, 0, true, 3, 6))));
        events.clear();
        ads().loadAd(10, 300);
        idle();
        assertTrue(ads().showFullAd(top, "result_app_item_full", callback, ""));
        idle();
        assertEquals(Arrays.asList("shown result_app_item_full", "dismissed result_app_item_full"), events);
    }

    @Test
    public void fullNativeAdOpensItsPageAndReportsTheClose() {
        assertFalse(ads().launchFullNativeAd(top, "splash", callback, ""));
        ads().loadAd(0, 300);
        idle();
        assertTrue(ads().launchFullNativeAd(top, "splash", callback, ""));
        // The native page is started on the application, so its intent is read from the
        // application's shadow.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MaxFullNativeAdActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<MaxFullNativeAdActivity> page = Robolectric.buildActivity(MaxFullNativeAdActivity.class, intent).setup();
        FrameLayout container = page.get().findViewById(com.zalsafen.ad.R.id.fl_ad_container);
        // The page puts exactly one ad view into its container.
        assertEquals(1, container.getChildCount());
        page.get().findViewById(com.zalsafen.ad.R.id.fl_close).performClick();
        // By the time the page pauses after the close click, the dismissal has been reported.
        page.pause();
        assertEquals(Arrays.asList("shown splash", "dismissed splash"), events);
    }

    @Test
    public void fullBannerAdOpensItsPageAndReportsTheClose() {
        AdDisplayConfigManager.Companion.getInstance().setAdDisplayConfig(new AdDisplayConfigBean(true,
                Arrays.asList(new AdDisplayConfigBean.DataConfig("disconnected_full", 2, 0, true, 3, 6))));
        ads().loadAd(2, 300);
        idle();
        // Switching the position to type 2 makes showFullAd open the full banner page instead of
        // an interstitial.
        assertTrue(ads().showFullAd(top, "disconnected_full", callback, ""));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MaxFullBannerAdActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<MaxFullBannerAdActivity> page = Robolectric.buildActivity(MaxFullBannerAdActivity.class, intent).setup();
        FrameLayout container = page.get().findViewById(com.zalsafen.ad.R.id.fl_ad_container);
        assertTrue(container.getChildAt(0) instanceof MediumSplashBannerAdViewLayout);
        page.get().findViewById(com.zalsafen.ad.R.id.fl_back).performClick();
        page.pause();
        assertEquals(Arrays.asList("shown disconnected_full", "dismissed disconnected_full"), events);
    }

    @Test
    public void clickConfigDecidesBackKeyAndBottomClose() {
        // With this config the page shows the bottom close bar and ignores back, and only
        // btn_close finishes it.
        FullNativeAdClickConfig.DataConfig other = new FullNativeAdClickConfig.DataConfig("other", 24, false, true, false, true, true, false);
        FullNativeAdClickConfigManager.Companion.getInstance().updateConfigs(new FullNativeAdClickConfig(true, Arrays.asList(other)));
        ads().loadAd(0, 300);
        idle();
        ads().launchFullNativeAd(top, "splash", callback, "");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MaxFullNativeAdActivity page = Robolectric.buildActivity(MaxFullNativeAdActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(com.zalsafen.ad.R.id.ll_close).getVisibility());
        page.onBackPressed();
        assertFalse(page.isFinishing());
        page.findViewById(com.zalsafen.ad.R.id.btn_close).performClick();
        assertTrue(page.isFinishing());
        // The click config manager is process-wide, so a different config is installed here to
        // keep later tests from inheriting this one.
        FullNativeAdClickConfigManager.Companion.getInstance().updateConfigs(new FullNativeAdClickConfig(true,
                Arrays.asList(new FullNativeAdClickConfig.DataConfig("other", 32, true, false, false, true, false, true))));
    }

    @Test
    public void bannerFillPutsAnAdIntoThePageOrDialogSlot() {
        // coin_dialog_banner is a banner position (2): a small banner is loaded and wrapped in its layout.
        AlertDialog dialog = new AlertDialog.Builder(top).setMessage("coins").create();
        dialog.show();
        FrameLayout dialogSlot = new FrameLayout(top);
        ads().fillDialogBannerAd(dialog, dialogSlot, "coin_dialog_banner", "");
        idle();
        assertTrue(dialogSlot.getChildAt(0) instanceof SmallResultBannerAdViewLayout);

        // vpn_list_banner is a native position (0) of the same size: with no native cached, the banner
        // the dialog fill refilled takes the slot; once a native is cached, the native view goes in.
        FrameLayout slot = new FrameLayout(top);
        ads().fillBannerAd(top, slot, "vpn_list_banner", "VpnList");
        assertTrue(slot.getChildAt(0) instanceof SmallResultBannerAdViewLayout);
        ads().loadAd(0, 1);
        idle();
        ads().fillBannerAd(top, slot, "vpn_list_banner", "VpnList");
        // Once a native ad of size 1 is cached, the next fill replaces the slot's banner with the
        // native view.
        assertTrue(slot.getChildAt(0) instanceof MaxNativeAdView);
    }

    @Test
    public void connectedFlagChoosesTheConnectedQueue() {
        AdState.setEnabled(true);
        ads().loadAd(1, 300);
        idle();
        // With AdState on, a single interstitial load is expected to make the count string for
        // index 0 read "[0-1]".
        assertEquals("[0-1]", MaxAdCacheManager.Companion.getInstance().getCacheByType(1).getCacheCountString(0));
        // Turned off again here so the connected queue does not carry over to later tests in the
        // process.
        AdState.setEnabled(false);
    }

    @Test
    public void priorityStartsWithTheConfiguredTypeAndTriesEachOnce() {
        // The configured type comes first, then the remaining types in ascending order, each once:
        // 2 gives 2, 0, 1, 10. getSimpleOrder drops 10, and starting from 0 it also drops 1.
        assertEquals(Arrays.asList(2, 0, 1, 10), AdPriority.instance.getPriorityList(2));
        assertEquals(Arrays.asList(10, 0, 1, 2), AdPriority.Companion.getUnifiedOrder(10));
        assertEquals(Arrays.asList(1, 0, 2), AdPriority.Companion.getSimpleOrder(1));
        assertEquals(Arrays.asList(0, 2), AdPriority.Companion.getSimpleOrder(0));
    }
}
