/*
 * Sets up the application for each process and, once the user has agreed to the privacy terms,
 * starts analytics, the ad SDK, the coin-task feature and remote-config handling. onCreate reads
 * the process name. The main process, or one whose name can't be found, initialises the proxy core
 * and runs directInit. The ":bg" process only initialises the proxy core, two seconds later,
 * through StartVpnInfoRunnable. agreeInit is gated by the stored consent flag and by
 * agreeInitDone, so its body runs at most once per process. Remote config flows through the update
 * methods: each reads one key, parses it with Gson and hands the result to its manager.
 */
package com.belvolin.proxy.vpn.fast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import androidx.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.multidex.MultiDexApplication;

import com.belvolin.proxy.vpn.fast.ads.AdUnitIds;
import com.belvolin.proxy.vpn.fast.ads.AppAdManager;
import com.belvolin.proxy.vpn.fast.activity.VPNInfoActivity;
import com.belvolin.proxy.vpn.fast.event.ConnectStartEvent;
import com.belvolin.proxy.vpn.fast.logic.AdConfigStore;
import com.belvolin.proxy.vpn.fast.logic.AdDisplayConfigManager;
import com.belvolin.proxy.vpn.fast.logic.AdvancedPopupConfigManager;
import com.belvolin.proxy.vpn.fast.logic.ConnectConfigStore;
import com.belvolin.proxy.vpn.fast.logic.CountryPermissionManager;
import com.belvolin.proxy.vpn.fast.logic.FilterCountryManager;
import com.belvolin.proxy.vpn.fast.logic.MarketEventHelper;
import com.belvolin.proxy.vpn.fast.logic.ProxySwitchManager;
import com.belvolin.proxy.vpn.fast.ssandroid.SsConfigUpdater;
import com.belvolin.proxy.vpn.fast.ssandroid.download.OpenVpnDownloader;
import com.belvolin.proxy.vpn.fast.ssandroid.util.AppLogger;
import com.belvolin.proxy.vpn.fast.ssandroid.model.OpenVpnLinkResult;
import com.belvolin.proxy.vpn.fast.ssandroid.model.config.AdConfigBean;
import com.belvolin.proxy.vpn.fast.ssandroid.model.config.AdDisplayConfigBean;
import com.belvolin.proxy.vpn.fast.ssandroid.model.config.AdvancedPopupConfig;
import com.belvolin.proxy.vpn.fast.ssandroid.model.config.ConnectConfig;
import com.belvolin.proxy.vpn.fast.ssandroid.model.config.OpenFilterCountryConfig;
import com.belvolin.proxy.vpn.fast.ssandroid.model.config.ProxySwitchBean;
import com.belvolin.proxy.vpn.fast.util.BackgroundHandlers;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.zalsafen.ad.AdsManager;
import com.zalsafen.ad.bean.AdCacheSizeConfig;
import com.zalsafen.ad.bean.FullNativeAdClickConfig;
import com.zalsafen.ad.cache.AdCacheManager;
import com.zalsafen.ad.cache.FullScreenAdCallback;
import com.zalsafen.ad.callback.AdEventReporter;
import com.zalsafen.ad.callback.AdExposureListener;
import com.zalsafen.ad.callback.AdHostContext;
import com.zalsafen.ad.config.FullNativeAdClickConfigManager;
import com.zalsafen.cointask.AdManager;
import com.zalsafen.cointask.CoinTaskConfig;
import com.zalsafen.cointask.activity.CoinTaskMainActivity;
import com.zalsafen.cointask.util.CoinRewardTracker;
import com.zalsafen.cointask.util.FeatureFlags;
import com.zalsafen.cointask.util.prefs.PrefsStore;
import com.zalsafen.common.AndroidIdUtil;
import com.zalsafen.common.MainThreadHelper;
import com.zalsafen.common.analytics.AnalyticsUtils;
import com.zalsafen.common.config.RemoteConfigFetcher;
import com.zalsafen.proxy.vpn.R;

import com.google.gson.Gson;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class App extends MultiDexApplication {
    private static final String TAG = "AppApplication";
    /**
     * Assigned in onCreate. getResourceString dereferences it, so that method must not be called
     * before onCreate has run.
     */
    private static App instance;

    /**
     * Public flag that starts as true; nothing in this class reads or changes it.
     */
    public boolean mFirstSplashAd = true;
    /**
     * Per-process guard for agreeInit, held only in memory, so every new process repeats the
     * consent-gated setup once.
     */
    private boolean agreeInitDone = false;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install needs the attached base context, so it must come after
        // super.attachBaseContext.
        MultiDex.install(this);
    }

    /**
     * Startup shared by the main process and by processes with an unknown name. The install
     * timestamp is recorded before agreeInit because agreeInit's initFireBaseUserProperty reads it
     * to pick the "new" or "old" user property.
     */
    private void directInit() {
        AppLogger.debug(TAG, "directInit start");
        MarketEventHelper.INSTANCE.recordInstallTimestamp();
        BackgroundHandlers.init();

        // Returns early when consent is missing. FeatureFlags and ForegroundTracker below are
        // still set up in that case.
        agreeInit();
        FeatureFlags.init();
        ForegroundTracker.register(this);

        AppLogger.debug(TAG, "directInit end");
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/belvolin/proxy/vpn/fast/App;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        super.onCreate();

        App.instance = this; // Setup handy reference to context
        // Must run before agreeInit, which reads the consent flag from PrefsStore.
        PrefsStore.init(this);

        // May be null. That case takes the same directInit path as the main process, but without
        // initialising the proxy core.
        String processName = AndroidIdUtil.getProcessName(this);
        AppLogger.info(TAG, "processName=" + processName + ", BuildConfig.APPLICATION_ID=com.zalsafen.proxy.vpn");
        // Runs in every process, before the process-specific branches.
        CountryPermissionManager.getInstance().initCountryInfo(this);
        if (processName == null) {
            directInit();
        } else if ("com.zalsafen.proxy.vpn".equals(processName)) {
            AppLogger.info("initLog", "start init");
            // Only the named main process initialises the proxy core here, with VPNInfoActivity as
            // the activity class.
            com.github.shadowsocks.Core.init(this, VPNInfoActivity.class, true);
            AppLogger.info("initLog", "end   init");

            directInit();
        } else if ("com.zalsafen.proxy.vpn:bg".equals(processName)) {
            // The handler is created on the main thread inside onCreate, so the core init runs
            // there after 2000 ms. This process never calls directInit, so no analytics, ads or
            // remote config start in it. Any other process name gets only the steps above.
            new Handler().postDelayed(new StartVpnInfoRunnable(this), 2000);
        }
    }

    public static App getInstance() {
        return instance;
    }

    public static String getResourceString(int id) {
        return instance.getString(id);
    }

    /**
     * Configures the ad SDK in order: host callbacks, cache sizes, initialisation with a
     * completion callback, event reporting, and both ad unit id sets. Called from agreeInit after
     * consent and from initOnCreate.
     */
    private void initAds() {
        AdsManager.Companion.getInstance().setGlobalConfig(new AdHostContext() {
            @Override
            public boolean isAdEnabled() {
                // Read at call time, so whether ads are enabled follows the latest coin_switch
                // value that initCoinTask stored.
                return CoinTaskConfig.getInstance().coinSwitchEnabled;
            }

            @Override
            public int getBackgroundColor() {
                return getResources().getColor(R.color.colorPrimary);
            }

            @Override
            public void attachContext(Context context) {
                Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
                // Lets the ad SDK open the coin-task screen from whatever context it passes in.
                context.startActivity(new Intent(context, CoinTaskMainActivity.class));
            }

            @Override
            public Context getContext() {
                return getInstance();
            }

            @Override
            public int getBottomLogoRes() {
                return R.mipmap.ic_launcher;
            }

            @Override
            public int getBottomTitleRes() {
                return R.string.app_name_main;
            }

            @Override
            public String getPageMark() {
                return null;
            }

            @Override
            public int getRetryCount() {
                return R.string.unlock_advanced_servers_for_free;
            }

            @Override
            public int getThemeRes() {
                return R.style.FullNativeAdTheme;
            }

            @Override
            public Activity getActivity() {
                // Looked up on every call, so the ad SDK always gets the activity that
                // ForegroundTracker currently holds.
                return ForegroundTracker.getInstance().getTopActivity();
            }
        });

        AdsManager.Companion.getInstance().setCacheSizeConfig(
                new AdCacheSizeConfig(
                        new Pair<>(1, 1),
                        new Pair<>(1, 1),
                        new Pair<>(1, 1),
                        new Pair<>(1, 1),
                        new Pair<>(1, 1),
                        new Pair<>(1, 1)
                )
        );

        // When initialisation completes, a ConnectStartEvent is posted to the default EventBus.
        // Then, on the main thread, a reward ad is preloaded if either advanced-popup switch is on
        // and no reward has been recorded yet.
        AdsManager.Companion.getInstance().initialize(this, false, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                EventBus.getDefault().post(new ConnectStartEvent());
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        // The popup config read here is the one updateAdvancedPopupConfig stores
                        // from the "advanced_config_popup" key.
                        if (AdvancedPopupConfigManager.Companion.getInstance()
                                .getPopupConfig().getAdvancedClickSwitch()
                                || AdvancedPopupConfigManager.Companion.getInstance()
                                .getPopupConfig().getFreeToAdvancedSwitch()) {
                            // Once CoinRewardTracker reports a reward, the reward ad is no longer
                            // preloaded.
                            if (!CoinRewardTracker.isRewarded()) {
                                AppAdManager.Companion.getInstance().loadAd(AdCacheManager.REWARD, 300);
                            }
                        }
                    }
                });
                // Null is returned only to satisfy the Unit return type.
                return null;
            }
        });

        // Every ad event from the SDK goes to AnalyticsUtils with all four fields passed through
        // unchanged.
        AdsManager.Companion.getInstance().setAdConfigProvider(new AdEventReporter() {
            @Override
            public void reportEvent(String name, String type, String page, String extra) {
                AnalyticsUtils.logTypedAdEvent(name, type, page, extra);
            }
        });

        AdsManager.Companion.getInstance().setAdEventListener(new AdExposureListener() {
            @Override
            public void onAdShow(String adType, String adPlace) {
                MarketEventHelper.INSTANCE.onAdShow(adType, adPlace);
                // Every show event goes to both the general and the splash handler, whatever its
                // ad type.
                MarketEventHelper.INSTANCE.onSplashAdShow(adType, adPlace);
            }

            @Override
            public void onAdClick(String adType, String ad) {
                MarketEventHelper.INSTANCE.onAdOneClick(adType, ad);
            }
        });

        // The legacy and current ad unit id sets are registered separately; both end with the same
        // open-app unit id.
        AdsManager.Companion.getInstance().setLegacyAdUnitIds(
                "YOUR_ADMOB_APP_ID",
                AdUnitIds.rewardAdUnitId,
                AdUnitIds.interstitialAdUnitId,
                AdUnitIds.nativeAdUnitId,
                AdUnitIds.bannerAdUnitId,
                AdUnitIds.splashAdUnitId,
                AdUnitIds.openAppAdUnitId
        );

        AdsManager.Companion.getInstance().setAdUnitIds(
                "",
                "YOUR_AD_UNIT_ID_1",
                "YOUR_AD_UNIT_ID_2",
                "YOUR_AD_UNIT_ID_3",
                "YOUR_AD_UNIT_ID_4",
                "YOUR_AD_UNIT_ID_5",
                AdUnitIds.openAppAdUnitId
        );

    }

    /**
     * Runs each time coin_switch is read: once straight after the listener is set up and again on
     * every remote-config update. So init, the task limits and the ad manager are applied again on
     * each run.
     */
    private void initCoinTask(boolean coinSwitchEnable) {
        // Stored before init so that init and isAdEnabled both see the current switch value.
        CoinTaskConfig.getInstance().coinSwitchEnabled = coinSwitchEnable;
        // Static, so it is shared across the whole process rather than held per instance.
        CoinTaskConfig.coinName = "VCoins";
        CoinTaskConfig.getInstance().init(this);
        CoinTaskConfig.getInstance().setTaskLimits(3, 3, 3);
        // Bridges coin-task screens to AppAdManager. Each method uses a fixed placement name and
        // passes the caller's adPage along.
        CoinTaskConfig.getInstance().setAdManager(new AdManager() {
            @Override
            public boolean showRewardAd(String adPage, FullScreenAdCallback fullScreenAdCallback) {
                return AppAdManager.Companion.getInstance().showRewardAd("coin_reward", fullScreenAdCallback, adPage);
            }

            @Override
            public boolean showInterstitial(String adPage, FullScreenAdCallback fullScreenAdCallback) {
                return AppAdManager.Companion.getInstance().showInterstitialAd("get_reward_full", fullScreenAdCallback, adPage);
            }

            @Override
            public boolean showFullAd(@NonNull Context context, @NonNull String adPage) {
                return AppAdManager.Companion.getInstance().showFullAd(context,"get_reward_full", null, adPage);
            }

            @Override
            public void showBanner(@NonNull Activity context, @NonNull ViewGroup viewGroup, @NonNull String adPage) {
                AppAdManager.Companion.getInstance().fillBannerAd(context, viewGroup, "coin_main_banner", adPage);
            }

            @Override
            public void showDialogBanner(@NonNull AlertDialog alertDialog, @NonNull ViewGroup viewGroup, @NonNull String adPage) {
                AppAdManager.Companion.getInstance().fillDialogBannerAd(alertDialog, viewGroup, "coin_dialog_banner", adPage);
            }
        });
    }

    /**
     * Public, so it can run again after consent is given later. Until both the consent check and
     * the guard pass, it does nothing.
     */
    public void agreeInit() {
        // A missing preference key falls back to false and counts as no consent.
        boolean isAgreement = PrefsStore.getInstance().getBoolean("sp_privacy_agree", new Boolean[]{false});
        if (!isAgreement) {
            AppLogger.debug(TAG, "agreeInit not because agree false");
            return;
        }

        if (agreeInitDone) {
            AppLogger.debug(TAG, "agreeInit not because agreeInitDone true");
            return;
        }

        AppLogger.debug(TAG, "agreeInit start");

        // Set before any setup step, so a repeat call returns early even if a later step throws
        // partway through.
        agreeInitDone = true;

        AnalyticsUtils.init(this);
        FlurryAgent.Builder flurryBuilder = new FlurryAgent.Builder()
                .withLogEnabled(false);
        flurryBuilder.build(this, "YOUR_FLURRY_API_KEY");
        initAds();
        // Needs the install timestamp, which directInit and initOnCreate record before calling
        // here.
        initFireBaseUserProperty();

        OpenVpnDownloader.downloadDefaultLink(true);

        RemoteConfigFetcher.init(this);
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // proxy_switch is applied at once from whatever values Firebase Remote Config already
        // holds. The other keys wait for the listener, apart from coin_switch, which is read
        // below.
        updateProxySwitchBean(config, new Gson());
        // On every update all nine keys are applied again, coin_switch first. A key whose value is
        // empty leaves its manager's earlier state unchanged.
        RemoteConfigFetcher.addListener(new RemoteConfigFetcher() {
            @Override
            public void onConfigUpdated() {
                FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
                Gson gson = new Gson();

                updateCoinSwitch(config);
                updateVpnLinks(config, gson);
                updateSSAndroidConfig(config, gson);
                updateAdConfig(config, gson);
                updateOpenFilterCountryConfig(config, gson);
                updateFullNativeAdClickConfig(config, gson);
                updateAdDisplayConfig(config, gson);
                updateProxySwitchBean(config, gson);
                updateAdvancedPopupConfig(config, gson);

            }
        });

        // Applies coin_switch right away, so initCoinTask runs at least once even if no update
        // ever arrives.
        updateCoinSwitch(FirebaseRemoteConfig.getInstance());

        OpenVpnDownloader.fetchCountryInfo();

        AppLogger.debug(TAG, "agreeInit end");
    }

    /**
     * Expects JSON with "enable" and an optional "delay". For example, {"enable":true} gives
     * initLocker(true, 0), because optInt falls back to 0. Without "enable", or with malformed
     * JSON, nothing is called.
     */
    private void updateLockerConfig(FirebaseRemoteConfig config) {
        String locker = config.getString("locker");

        AppLogger.verbose("AppApplication", "updateLockerConfig locker=" + locker);
        log("ConfigFetcher", "locker = " + locker);

        if (!TextUtils.isEmpty(locker)) {
            try {
                JSONObject json = new JSONObject(locker);
                if (json.has("enable")) {
                    boolean enable = json.getBoolean("enable");
                    int delay = json.optInt("delay");
                    initLocker(enable, delay);
                }
            } catch (JSONException e) {
            }
        }
    }

    private void updateCoinSwitch(FirebaseRemoteConfig config) {
        // Firebase Remote Config returns false when the key has no value, which turns the coin
        // task and ads off.
        boolean enable = config.getBoolean("coin_switch");
        Log.d("ConfigFetcher", "updateCoinSwitch coinSwitch=" + enable);
        initCoinTask(enable);
    }

    /**
     * "interval" is required. {"interval":30} calls initUpa(30). A missing key or malformed JSON
     * throws JSONException, which is caught, so initUpa is not called.
     */
    private void updateUpaConfig(FirebaseRemoteConfig config) {
        String upa = config.getString("upa");

        AppLogger.verbose("AppApplication", "updateUpaConfig upa=" + upa);
        log("ConfigFetcher", "upa = " + upa);

        if (!TextUtils.isEmpty(upa)) {
            try {
                JSONObject json = new JSONObject(upa);
                int interval = json.getInt("interval");
                initUpa(interval);
            } catch (JSONException e) {
            }
        }
    }

    private void updateVpnLinks(FirebaseRemoteConfig config, Gson gson) {
        String vpnLinks = config.getString("vpn_links");

        AppLogger.verbose("AppApplication", "updateVpnLinks vpn_links=" + vpnLinks);

        // Gson parse errors are not caught in this or the other Gson-based update methods, so they
        // reach the caller.
        if (!TextUtils.isEmpty(vpnLinks)) {
            OpenVpnLinkResult openVpnLinkResult = gson.fromJson(vpnLinks, OpenVpnLinkResult.class);
            AppLogger.w("AppApplication", "updateVpnLinks openVpnLinkResult=" + openVpnLinkResult);
            OpenVpnDownloader.enqueueLinks(openVpnLinkResult);
        }
    }

    /**
     * Passes the raw string to SsConfigUpdater, even when it is empty, with no check of its own.
     */
    private void updateSSAndroidConfig(FirebaseRemoteConfig config, Gson gson) {
        String ssConfig = config.getString("ss_android_config");
        SsConfigUpdater.INSTANCE.updateConfig(ssConfig, gson);
    }

    private void updateAdConfig(FirebaseRemoteConfig config, Gson gson) {
        String adConfigString = config.getString("ad_config");
        Log.w("AppApplication", "updateAdConfig adConfigString=" + adConfigString);
        if (!TextUtils.isEmpty(adConfigString)) {
            AdConfigBean adConfigBean = gson.fromJson(adConfigString, AdConfigBean.class);
            Log.w("AppApplication", "updateAdConfig adConfigString=" + adConfigBean);
            // The parsed bean is handed to AdConfigStore only when the key holds a value.
            AdConfigStore.save(adConfigBean);
        }
    }

    private void updateOpenFilterCountryConfig(FirebaseRemoteConfig config, Gson gson) {
        String openFilterCountryString = config.getString("open_filter_country_config");

        AppLogger.verbose("AppApplication", "updateOpenFilterCountryConfig openFilterCountryString=" + openFilterCountryString + ", thread=" + Thread.currentThread());
        if (!TextUtils.isEmpty(openFilterCountryString)) {
            OpenFilterCountryConfig openFilterCountryBean = gson.fromJson(openFilterCountryString, OpenFilterCountryConfig.class);
            AppLogger.verbose("AppApplication", "updateOpenFilterCountryConfig openFilterCountryBean=" + openFilterCountryBean);
            // Called from the remote-config listener; the current thread is logged because that
            // thread isn't fixed in this class.
            FilterCountryManager.getInstance().updateFilter(openFilterCountryBean);
        }
    }

    private void updateFullNativeAdClickConfig(FirebaseRemoteConfig config, Gson gson) {
        String fullNativeAdClickConfigString = config.getString("full_native_ad_click_config");

        Log.w("AppApplication", "updateFullNativeAdClickConfig fullNativeAdClickConfigString=" + fullNativeAdClickConfigString + ", thread=" + Thread.currentThread());
        if (!TextUtils.isEmpty(fullNativeAdClickConfigString)) {
            FullNativeAdClickConfig fullNativeAdClickConfig = gson.fromJson(fullNativeAdClickConfigString, FullNativeAdClickConfig.class);
            Log.w("AppApplication", "updateFullNativeAdClickConfig fullNativeAdClickConfig=" + fullNativeAdClickConfig);
            // Replaces the full native ad click settings that the ad library reads through
            // FullNativeAdClickConfigManager.
            FullNativeAdClickConfigManager.Companion.getInstance().updateConfigs(fullNativeAdClickConfig);
        }
    }

    private void updateAdDisplayConfig(FirebaseRemoteConfig config, Gson gson) {
        String adDisplayConfigString = config.getString("ad_display_config");

        AppLogger.debug("AdDisplayConfigManager", "updateAdDisplayConfig adDisplayConfig=" + adDisplayConfigString + ", thread=" + Thread.currentThread());
        if (!TextUtils.isEmpty(adDisplayConfigString)) {
            AdDisplayConfigBean adDisplayConfigBean = gson.fromJson(adDisplayConfigString, AdDisplayConfigBean.class);
            AdDisplayConfigManager.Companion.getInstance().setAdDisplayConfig(adDisplayConfigBean);
        }
    }

    /**
     * Called both right after RemoteConfigFetcher.init and on every update, so the proxy switch
     * config is never left unset when a value exists.
     */
    private void updateProxySwitchBean(FirebaseRemoteConfig config, Gson gson) {
        String proxySwitchString = config.getString("proxy_switch");

        AppLogger.debug(TAG, "updateProxySwitchBean proxySwitch=" + proxySwitchString + ", thread=" + Thread.currentThread());
        if (!TextUtils.isEmpty(proxySwitchString)) {
            ProxySwitchBean proxySwitchBean = gson.fromJson(proxySwitchString, ProxySwitchBean.class);
            ProxySwitchManager.Companion.getInstance().setSwitchConfig(proxySwitchBean);
        }
    }

    /**
     * Reads "connect_config" and saves the parsed ConnectConfig to ConnectConfigStore when the
     * value is not empty.
     */
    private void updateOpenConnectConfig(FirebaseRemoteConfig config, Gson gson) {
        String connectConfig = config.getString("connect_config");

        AppLogger.verbose("AppApplication", "updateOpenConnectConfig connectConfig=" + connectConfig);
        if (!TextUtils.isEmpty(connectConfig)) {
            ConnectConfig connectConfigBean = gson.fromJson(connectConfig, ConnectConfig.class);
            AppLogger.verbose("AppApplication", "updateOpenConnectConfig connectConfig=" + connectConfigBean);
            ConnectConfigStore.save(connectConfigBean);
        }
    }

    private void updateAdvancedPopupConfig(FirebaseRemoteConfig config, Gson gson) {
        String popupConfigString = config.getString("advanced_config_popup");

        AppLogger.debug("AppApplication", "updateAdvancedPopupConfig advanced_config_popup=" + popupConfigString + ", thread=" + Thread.currentThread());
        if (!TextUtils.isEmpty(popupConfigString)) {
            AdvancedPopupConfig popupConfig = gson.fromJson(popupConfigString, AdvancedPopupConfig.class);
            AppLogger.debug("AppApplication", "updateAdvancedPopupConfig2 advancedPopupConfig=" + popupConfig);
            // Feeds the reward preload check in initAds' completion callback.
            AdvancedPopupConfigManager.Companion.getInstance().setPopupConfig(popupConfig);
        }
    }

    private void log(String tag, String message) {
    }

    public void initLocker(boolean enable, int delay) {
    }

    public void initUpa(int interval) {
    }

    /**
     * Repeats the agreeInit setup without the consent check and without setting agreeInitDone.
     * Flurry logging is enabled here.
     */
    private void initOnCreate() {
        AnalyticsUtils.init(this);

        // Recorded before initFireBaseUserProperty below, which reads it.
        MarketEventHelper.INSTANCE.recordInstallTimestamp();

        FlurryAgent.Builder flurryBuilder = new FlurryAgent.Builder()
                .withLogEnabled(true);
        flurryBuilder.build(this, "YOUR_FLURRY_API_KEY");

        initAds();
        initFireBaseUserProperty();

        OpenVpnDownloader.downloadDefaultLink(true);

        // Here background handlers start after ads and analytics; directInit starts them before
        // agreeInit.
        BackgroundHandlers.init();

        RemoteConfigFetcher.init(this);
        FirebaseRemoteConfig config;

        config = FirebaseRemoteConfig.getInstance();
        updateProxySwitchBean(config, new Gson());
        // The same nine-key listener as in agreeInit.
        RemoteConfigFetcher.addListener(new RemoteConfigFetcher() {
            @Override
            public void onConfigUpdated() {
                FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
                Gson gson = new Gson();

                updateCoinSwitch(config);
                updateVpnLinks(config, gson);
                updateSSAndroidConfig(config, gson);
                updateAdConfig(config, gson);
                updateOpenFilterCountryConfig(config, gson);
                updateFullNativeAdClickConfig(config, gson);
                updateAdDisplayConfig(config, gson);
                updateProxySwitchBean(config, gson);
                updateAdvancedPopupConfig(config, gson);
            }
        });

        updateCoinSwitch(FirebaseRemoteConfig.getInstance());

        FeatureFlags.init();
        // Registered here so the ad host context's getActivity can find the top activity.
        ForegroundTracker.register(this);

        OpenVpnDownloader.fetchCountryInfo();
        AppLogger.info(TAG, "App initOnCreate end");
    }

    /**
     * Tags users by install age. A timestamp of 0 (not recorded) or one at most 86,400,000 ms (24
     * hours) old gives "new". For example, 3 hours is 10,800,000 ms and gives "new", while 2 days
     * is 172,800,000 ms and gives "old".
     */
    private void initFireBaseUserProperty() {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        long timestamp = MarketEventHelper.INSTANCE.getAppInstalledTimestamp();
        // 1000 * 60 * 60 * 24 = 86,400,000 fits in an int, so the int arithmetic does not overflow
        // before the comparison with a long.
        if (timestamp == 0 || System.currentTimeMillis() - timestamp <= 1000 * 60 * 60 * 24) {
            firebaseAnalytics.setUserProperty("user_install", "new");
        } else {
            firebaseAnalytics.setUserProperty("user_install", "old");
        }
    }
}
