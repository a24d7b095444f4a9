/*
 * Shows the launch screen, which sends the user to the privacy screen until consent is stored, and
 * otherwise shows one full-screen ad before opening the VPN home screen. Each onStart checks
 * consent, runs app init and then calls initAd. The first splash in the process waits up to ten
 * seconds for the configured ad type to load, filling a progress bar as it waits. Later entries
 * only show a type that is already cached, tried in priority order. All paths share the one mTimer
 * field and the isStopped flag, and each path ends by calling goHome, finish, or both.
 */
package com.belvolin.proxy.vpn.fast.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.belvolin.proxy.vpn.fast.App;
import com.belvolin.proxy.vpn.fast.ads.AppAdManager;
import com.belvolin.proxy.vpn.fast.event.ConnectStartEvent;
import com.belvolin.proxy.vpn.fast.logic.AdDisplayConfigManager;
import com.belvolin.proxy.vpn.fast.logic.CountryPermissionManager;
import com.safedk.android.utils.Logger;
import com.zalsafen.ad.AdsManager;
import com.zalsafen.ad.bean.AdPositionBean;
import com.zalsafen.ad.cache.AdCacheManager;
import com.zalsafen.ad.cache.AdPriority;
import com.zalsafen.ad.cache.FullScreenAdCallback;
import com.zalsafen.cointask.util.prefs.PrefsStore;
import com.zalsafen.common.TinyLog;
import com.zalsafen.common.analytics.AnalyticsUtils;
import com.zalsafen.proxy.vpn.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashActivity extends AppCompatActivity {
    public static final String TAG = "__" + SplashActivity.class.getSimpleName();
    public static final String BASE_URL = "aHR0cDovL3d3dy52cG5nYXRlLm5ldC9hcGkvaXBob25lLw==";
    /**
     * Longest time the first-launch path waits for its ad to load before giving up; the progress
     * bar fills over this span.
     */
    public static final long LOAD_AD_DURATION = 10 * 1000L;
    // 展示广告前进度条走完的时长
    public static final long SHOW_AD_DURATION = 1500L;

    private ProgressBar mPb;
    private TextView commentsText;
    /**
     * Holds the progress bar and status text; every path toggles it against mRlBannerAdContainer
     * so only one of the two is visible.
     */
    private ViewGroup mLlNormalCotainer;
    /**
     * Wraps the banner or splash ad area, the skip countdown and the attribution label.
     */
    private RelativeLayout mRlBannerAdContainer;
    private FrameLayout mFlAdContainer;
    private TextView mTvAdSkip;
    private TextView mTvAttribution;

    /**
     * Only one timer reference is held; each path assigns a new one here, and onStart, onStop and
     * onDestroy cancel whatever it points to at that moment.
     */
    private CountDownTimer mTimer;
    /**
     * Read from the launching intent. When true, the enter-app exits only finish this screen and
     * do not start the home screen.
     */
    private boolean isFromEnterApp = false;
    /**
     * Set true in onStop and false in onStart. The load callbacks return early while it is true,
     * so no navigation or ad launch happens while the screen is hidden.
     */
    private boolean isStopped;
    /**
     * Set by the splash ad callbacks: true on onAdShown, false on failure or dismissal. It lets
     * showSplashAd report success without asking for the ad again if it is reached while an ad is
     * already up.
     */
    private boolean isSplashTypeAdShowing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the subscription lasts exactly as long
        // as the activity.
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_splash);
        // Must run before onStart, whose ad path reads isFromEnterApp.
        initIntentData();

        initView();
        initData();

        // Runs on every creation of this screen, so the plain sim-country event is logged each
        // time.
        recordNewUserSimInfo(this);
    }

    @Override
    public void onBackPressed() {//屏蔽掉返回键
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps a pending onFinish from calling goHome after the activity is
        // destroyed.
        if (mTimer != null) {
            mTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        // Cleared first so callbacks for a load started in this onStart are allowed to act.
        isStopped = false;
        super.onStart();
        // Without stored consent the privacy screen opens and this one finishes, so neither app
        // init nor any ad logic runs.
        if (goPrivacyActivity()) {
            return;
        }

        App.getInstance().agreeInit();

        boolean isAdsInit = AdsManager.Companion.getInstance().getInitialized();
        TinyLog.w(TAG, "onStart adsInit=" + isAdsInit);
        // Drops a timer left over from an earlier start before initAd may assign a new one.
        if (mTimer != null) {
            mTimer.cancel();
        }

        // Runs on every onStart, so coming back to this screen repeats the ad decision.
        initAd();
    }

    @Override
    protected void onStop() {
        // Set before anything else so any load callback that arrives after this point returns
        // without navigating.
        isStopped = true;
        super.onStop();
        TinyLog.w(TAG, "onStop");
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    private void initData() {
    }

    private void initView() {
        mPb = (ProgressBar) findViewById(R.id.number_progress_bar);
        commentsText = findViewById(R.id.commentsText);

        // Status text shown under the progress bar while an ad loads.
        commentsText.setText(R.string.downloading_csv_text);

        mLlNormalCotainer = findViewById(R.id.ll_normal_cotainer);
        mRlBannerAdContainer = findViewById(R.id.rl_banner_ad_container);
        mFlAdContainer = findViewById(R.id.fl_ad_container);
        mTvAdSkip = findViewById(R.id.tv_ad_skip);
        mTvAttribution = findViewById(R.id.tv_attribution);
    }

    /**
     * The preference defaults to true, so only the first call on a device logs
     * new_user_sim_country and then stores false. Every call, including that first one, also logs
     * user_sim_country.
     */
    public void recordNewUserSimInfo(Activity activity) {
        if (PrefsStore.getInstance().get("upload_new_user_sim_info", true)) {
            PrefsStore.getInstance().put("upload_new_user_sim_info", false);
            AnalyticsUtils.logValueEvent("new_user_sim_country",
                    CountryPermissionManager.getInstance().getSimCountryCode(), "", "");
        }
        AnalyticsUtils.logValueEvent("user_sim_country",
                CountryPermissionManager.getInstance().getSimCountryCode(), "", "");
    }

    /**
     * A missing extra or a null intent leaves isFromEnterApp false.
     */
    private void initIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            isFromEnterApp = intent.getBooleanExtra("extra_enter_splash_from_enter_app", false);
        }
    }

    /**
     * mFirstSplashAd lives on the app object and is cleared here, so only the first initAd in the
     * process takes the load-and-wait splash path. Every later onStart takes setEnterAppAd
     * instead. The native preload gives the fallbacks in the splash path a cached native ad to
     * show.
     */
    private void initAd() {
        if (App.getInstance().mFirstSplashAd) {
            App.getInstance().mFirstSplashAd = false;
            setSplashAd();
            // 首次启动时预加载原生广告
            AppAdManager.Companion.getInstance().loadAd(AdCacheManager.NATIVE, 300);
        } else {
            setEnterAppAd();
        }
    }

    /**
     * Used on every entry after the first. It shows an ad only if a splash position exists and its
     * display rules allow one.
     */
    private void setEnterAppAd() {

        AdPositionBean adPositionBean = AdDisplayConfigManager.Companion.getInstance().getAdPosition("splash");
        // With no splash position, or when display rules say no, this screen closes; it opens the
        // home screen first unless it came from the enter-app flow.
        if (adPositionBean == null) {
            if (!isFromEnterApp) {
                goHome(false);
            }
            finish();
            return;
        }

        TinyLog.e(TAG, "setEnterAppAd adPositionBean=" + adPositionBean);
        if (!AppAdManager.Companion.getInstance().shouldShowAd(adPositionBean)) {
            if (!isFromEnterApp) {
                goHome(false);
            }
            finish();
            return;
        }

        // recordShowTime is called only when a cached ad was actually used, so the stored time
        // reflects only ads that were shown.
        boolean actionSuccess = showEnterAppFullPageAd("enter_app", 275, adPositionBean);
        if (actionSuccess) {
            AppAdManager.Companion.getInstance().recordShowTime(adPositionBean);
        }
    }

    private void setSplashAd() {
        showSplashFullPageAd();
    }

    /**
     * Returns false only for a type outside the four known ones. True means a load and its timeout
     * were started, not that an ad showed.
     */
    private boolean loadAndShowSingleSplashFullPageAd(String placementName, int adType) {
        // 广告类型: 0 原生, 1 插页, 2 横幅, 10 开屏
        if (adType == AdCacheManager.NATIVE) {
            loadAndShowSplashNativeAd(placementName);
        } else if (adType == AdCacheManager.INTERSTITIAL) {
            loadAndShowSplashInterstitialAd(placementName);
        } else if (adType == AdCacheManager.BANNER) {
            loadAndShowSplashBannerFullAd(placementName);
        } else if (adType == AdCacheManager.SPLASH) {
            loadAndShowSplashSplashAd(placementName);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Fallback after the home screen has been opened: shows a native ad if one is cached,
     * otherwise starts a native load for a later attempt.
     */
    private void showNativeFullAdOnly(String placementName) {

        if (AppAdManager.Companion.getInstance().isAdLoaded(AdCacheManager.NATIVE, 300)) {
            AppAdManager.Companion.getInstance().launchFullNativeAd(this, "splash",
                    null, "");

        } else {
            AppAdManager.Companion.getInstance().loadAd(AdCacheManager.NATIVE, 300);
        }

    }

    /**
     * The timer and the load callback race. Whichever runs first goes home, and the callback
     * cancels the timer before acting. On success the native ad is launched after goHome(true) has
     * already finished this screen.
     */
    private void loadAndShowSplashNativeAd(String placementName) {
        mLlNormalCotainer.setVisibility(View.VISIBLE);
        mRlBannerAdContainer.setVisibility(View.GONE);

        // 超时控制
        mTimer = new CountDownTimer(LOAD_AD_DURATION, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer math: with 10000 ms total and 7500 ms left, 7500*100/10000 = 75, so
                // progress = 100 - 75 = 25.
                int progress = (int) (100L - millisUntilFinished * 100L / LOAD_AD_DURATION);
                TinyLog.d(TAG, "loadAndShowSplashNativeAd no ad cache timer =" + millisUntilFinished + ", progress=" + progress);
                mPb.setProgress(progress);
            }

            @Override
            public void onFinish() {
                TinyLog.i(TAG, "loadAndShowSplashNativeAd no ad cache  onFinish");
                mPb.setProgress(100);
                goHome(true);
            }
        };
        mTimer.start();

        AppAdManager.Companion.getInstance().loadAdWithCallback(AdCacheManager.NATIVE,
                300, new Function1<Boolean, Unit>() {

                    @Override
                    public Unit invoke(Boolean isLoadSuccess) {
                        // A null Boolean counts as failure, the same as false.
                        if (isLoadSuccess != null && isLoadSuccess) {
                            TinyLog.i(TAG, "loadAndShowSplashNativeAd onAdLoad isStopped=" + isStopped);
                            if (isStopped) {
                                return null;
                            }

                            // Cancels the timeout so its onFinish cannot call goHome a second
                            // time.
                            mTimer.cancel();
                            mPb.setProgress(100);

                            goHome(true);

                            AppAdManager.Companion.getInstance().launchFullNativeAd(SplashActivity.this,
                                    "splash", null, "");
                        } else {
                            TinyLog.i(TAG, "loadAndShowSplashNativeAd onAdFailed isStopped=" + isStopped);
                            if (isStopped) {
                                return null;
                            }

                            mTimer.cancel();
                            mPb.setProgress(100);
                            goHome(true);
                        }

                        return null;
                    }

                });

    }

    /**
     * Same race as the native path, except that timeout and failure both fall back to a cached
     * native ad over the home screen.
     */
    private void loadAndShowSplashInterstitialAd(String placementName) {
        mLlNormalCotainer.setVisibility(View.VISIBLE);
        mRlBannerAdContainer.setVisibility(View.GONE);

        mTimer = new CountDownTimer(LOAD_AD_DURATION, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                int progress = (int) (100L - millisUntilFinished * 100L / LOAD_AD_DURATION);
                TinyLog.d(TAG, "loadAndShowSplashInterstitialAd no ad cache timer =" + millisUntilFinished + ", progress=" + progress);
                mPb.setProgress(progress);
            }

            @Override
            public void onFinish() {
                TinyLog.i(TAG, "loadAndShowSplashInterstitialAd no ad cache  onFinish");
                mPb.setProgress(100);
                goHome(true);
                showNativeFullAdOnly(placementName);
            }
        };
        mTimer.start();

        AppAdManager.Companion.getInstance().loadAdWithCallback(AdCacheManager.INTERSTITIAL,
                300, new Function1<Boolean, Unit>() {

                    @Override
                    public Unit invoke(Boolean isLoadSuccess) {
                        if (isLoadSuccess != null && isLoadSuccess) {
                            TinyLog.i(TAG, "onAdLoad isStopped=" + isStopped);
                            if (isStopped) {
                                return null;
                            }

                            mTimer.cancel();
                            mPb.setProgress(100);

                            // goHome(true) runs first, then the interstitial is shown directly
                            // from the manager.
                            goHome(true);
                            AppAdManager.Companion.getInstance().showInterstitialAdDirect("splash", null, "");
                        } else {
                            TinyLog.i(TAG, "onAdFailed isStopped=" + isStopped);
                            if (isStopped) {
                                return null;
                            }

                            mTimer.cancel();
                            mPb.setProgress(100);
                            goHome(true);

                            showNativeFullAdOnly(placementName);
                        }

                        return null;
                    }

                });

    }

    /**
     * On a successful load this screen stays open and showSplashAd takes over, so goHome is called
     * only when showing fails. Timeout and failure go home and fall back to native.
     */
    private void loadAndShowSplashSplashAd(String placementName) {
        mLlNormalCotainer.setVisibility(View.VISIBLE);
        mRlBannerAdContainer.setVisibility(View.GONE);

        // 超时控制
        mTimer = new CountDownTimer(LOAD_AD_DURATION, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                int progress = (int) (100L - millisUntilFinished * 100L / LOAD_AD_DURATION);
                TinyLog.d(TAG, "loadAndShowSplashSplashAd no ad cache timer =" + millisUntilFinished + ", progress=" + progress);
                mPb.setProgress(progress);
            }

            @Override
            public void onFinish() {
                TinyLog.i(TAG, "loadAndShowSplashSplashAd no ad cache  onFinish");
                mPb.setProgress(100);
                goHome(true);

                showNativeFullAdOnly(placementName);
            }
        };
        mTimer.start();

        AppAdManager.Companion.getInstance().loadAdWithCallback(AdCacheManager.SPLASH,
                300, new Function1<Boolean, Unit>() {

                    @Override
                    public Unit invoke(Boolean isLoadSuccess) {
                        if (isLoadSuccess != null && isLoadSuccess) {
                            TinyLog.i(TAG, "loadAndShowSplashSplashAd onAdLoad isStopped=" + isStopped);
                            if (isStopped) {
                                return null;
                            }

                            mTimer.cancel();
                            mPb.setProgress(100);

                            // Passes true, so closing or failing the splash ad opens the home
                            // screen.
                            boolean isShowSuccess = showSplashAd(true);
                            if (!isShowSuccess) {
                                goHome(true);
                            }
                        } else {
                            TinyLog.i(TAG, "loadAndShowSplashSplashAd onAdFailed isStopped=" + isStopped);
                            if (isStopped) {
                                return null;
                            }

                            mTimer.cancel();
                            mPb.setProgress(100);
                            goHome(true);

                            showNativeFullAdOnly(placementName);
                        }

                        return null;
                    }

                });

    }

    /**
     * On a successful load the banner fills this screen with a skip countdown instead of going
     * home right away.
     */
    private void loadAndShowSplashBannerFullAd(String placementName) {
        mLlNormalCotainer.setVisibility(View.VISIBLE);
        mRlBannerAdContainer.setVisibility(View.GONE);

        // 超时控制
        mTimer = new CountDownTimer(LOAD_AD_DURATION, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                int progress = (int) (100L - millisUntilFinished * 100L / LOAD_AD_DURATION);
                TinyLog.d(TAG, "loadAndShowSplashBannerFullAd no ad cache timer =" + millisUntilFinished + ", progress=" + progress);
                mPb.setProgress(progress);
            }

            @Override
            public void onFinish() {
                TinyLog.i(TAG, "loadAndShowSplashBannerFullAd no ad cache  onFinish");
                mPb.setProgress(100);
                goHome(true);

                showNativeFullAdOnly(placementName);
            }
        };
        mTimer.start();

        AppAdManager.Companion.getInstance().loadAdWithCallback(AdCacheManager.BANNER,
                300, new Function1<Boolean, Unit>() {

                    @Override
                    public Unit invoke(Boolean isLoadSuccess) {
                        if (isLoadSuccess != null && isLoadSuccess) {
                            TinyLog.i(TAG, "loadAndShowSplashBannerFullAd onAdLoad isStopped=" + isStopped);
                            if (isStopped) {
                                return null;
                            }

                            mTimer.cancel();
                            mPb.setProgress(100);

                            // The first true asks showBannerFullAd to start another load if the
                            // banner is not ready; the second opens home when the banner is left.
                            boolean isShowSuccess = showBannerFullAd(true, true);
                            if (!isShowSuccess) {
                                goHome(true);
                            }
                        } else {
                            TinyLog.i(TAG, "loadAndShowSplashBannerFullAd onAdFailed isStopped=" + isStopped);
                            if (isStopped) {
                                return null;
                            }

                            mTimer.cancel();
                            mPb.setProgress(100);
                            goHome(true);

                            showNativeFullAdOnly(placementName);
                        }

                        return null;
                    }

                });

    }

    /**
     * A cached banner is placed in mFlAdContainer and a 7-second countdown is shown. Tapping skip
     * or letting the countdown end both take the same exit. Returns false when nothing is cached,
     * optionally starting a banner load first.
     */
    private boolean showBannerFullAd(boolean isLoadAdWhenAdNotReady, boolean isGoAppHomeWhenBack) {
        // 检查是否加载成功
        boolean isLoadSuccess = AppAdManager.Companion.getInstance().isAdLoaded(AdCacheManager.BANNER, 300);
        if (isLoadSuccess) {
            // 填充到广告视图中
            mLlNormalCotainer.setVisibility(View.GONE);
            mRlBannerAdContainer.setVisibility(View.VISIBLE);
            mTvAttribution.setVisibility(View.VISIBLE);

            AppAdManager.Companion.getInstance().fillBannerAdDirect(SplashActivity.this, mFlAdContainer,
                    "splash", "");

            mTvAdSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isGoAppHomeWhenBack) {
                        goHome(false);
                    }
                    finish();
                }

            });

            // 超时控制
            mTimer = new CountDownTimer(7000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    TinyLog.d(TAG, "showBannerFullAd timer =" + millisUntilFinished);
                    // The remaining seconds are floored: 6500 ms left shows 6, and 900 ms left
                    // shows 0.
                    mTvAdSkip.setText(getString(R.string.ad_skip, millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    TinyLog.w(TAG, "showBannerFullAd onFinish");
                    if (isGoAppHomeWhenBack) {
                        goHome(false);
                    }
                    finish();
                }
            };
            mTimer.start();

            return true;
        } else {
            if (isLoadAdWhenAdNotReady) {
                AppAdManager.Companion.getInstance().loadAd(AdCacheManager.BANNER, 300);
            }

            return false;
        }
    }

    private void showSplashFullPageAd() {
        AdPositionBean adPositionBean = AdDisplayConfigManager.Companion.getInstance().getAdPosition("splash");
        // A missing position falls back to the splash type. The priority list is only logged here;
        // only the configured type is tried.
        int currentAdType = adPositionBean == null ? AdCacheManager.SPLASH : adPositionBean.getAdType();
        List<Integer> adPriorityList = AdPriority.instance.getPriorityList(currentAdType);
        TinyLog.i(TAG, "showSplashFullPageAd adPriorityList=" + adPriorityList + ", mFirstSplashAd=" + App.getInstance().mFirstSplashAd);

        boolean actionSuccess = loadAndShowSingleSplashFullPageAd("splash", currentAdType);
        if (actionSuccess) {
            return;
        }

        // Reached only for an unknown ad type, which skips the ad and goes home.
        goHome(true);

    }

    private boolean showEnterAppFullPageAd(String scene, int defaultPriorityId, AdPositionBean adPositionBean) {

        // Unlike the first-launch path, nothing waits here; each candidate is shown only if it is
        // already cached.
        int currentAdType = adPositionBean.getAdType();
        List<Integer> adPriorityList = AdPriority.instance.getPriorityList(currentAdType);
        TinyLog.i(TAG, "showEnterAppFullNativePageAd adPriorityList=" + adPriorityList + ", currentAdType=" + currentAdType);

        // Tries ad types in priority order, and the first one already loaded wins. Each type that
        // is not ready starts its own load for next time; banner loads only when it is the
        // configured type. If none are ready, the screen finishes, going home first unless it came
        // from the enter-app flow.
        for (int i = 0; i < adPriorityList.size(); i++) {
            int priorityAdType = adPriorityList.get(i);

            // !isFromEnterApp makes every ad exit open the home screen unless this screen was
            // opened from the enter-app flow.
            boolean actionSuccess = showSingleEnterAppFullPageAd(priorityAdType, currentAdType, !isFromEnterApp);
            if (actionSuccess) {
                TinyLog.i(TAG, "showEnterAppFullNativePageAd real adType=" + priorityAdType);
                return true;
            }
        }

        if (!isFromEnterApp) {
            goHome(false);
        }
        finish();

        return false;
    }

    /**
     * Returns false for an unknown type so the caller's loop moves on to the next priority.
     */
    private boolean showSingleEnterAppFullPageAd(int priorityAdType, int currentAdType, boolean isGoAppHomeWhenBack) {

        if (priorityAdType == AdCacheManager.NATIVE) {
            return showNativeAd(isGoAppHomeWhenBack);
        } else if (priorityAdType == AdCacheManager.INTERSTITIAL) {
            return showInterstitialAd(isGoAppHomeWhenBack);
        } else if (priorityAdType == AdCacheManager.BANNER) {
            // Passes true only when banner is the configured type, so a banner load starts only in
            // that case.
            return showBannerFullAd(currentAdType == priorityAdType, isGoAppHomeWhenBack);
        } else if (priorityAdType == AdCacheManager.SPLASH) {
            return showSplashAd(isGoAppHomeWhenBack);
        }

        return false;
    }

    /**
     * While a splash ad is already showing, it only restores the ad layout and reports success,
     * without asking for a second ad. Otherwise a cached splash ad is shown through showAdByMark.
     * Failure, dismissal and the skip button each finish this screen, opening home first when the
     * flag is set.
     */
    private boolean showSplashAd(boolean isGoAppHomeWhenBack) {

        if (isSplashTypeAdShowing) {
            mLlNormalCotainer.setVisibility(View.GONE);
            mRlBannerAdContainer.setVisibility(View.VISIBLE);
            mTvAttribution.setVisibility(View.GONE);
            return true;
        }

        // 检查是否加载成功
        boolean isLoadSuccess = AppAdManager.Companion.getInstance().isAdLoaded(AdCacheManager.SPLASH, 300);
        if (isLoadSuccess) {

            mLlNormalCotainer.setVisibility(View.GONE);
            mRlBannerAdContainer.setVisibility(View.VISIBLE);
            mTvAttribution.setVisibility(View.GONE);

            AppAdManager.Companion.getInstance().showAdByMark("splash", new FullScreenAdCallback() {

                @Override
                public void onAdFailed(@NonNull String key, @Nullable String code) {
                    super.onAdFailed(key, code);
                    TinyLog.i(TAG, "showSplashAd onAdFailedToShowFullScreenContent adError=" + code);
                    if (isGoAppHomeWhenBack) {
                        goHome(false);
                    }
                    finish();
                    // The flag is cleared after finish, so a showSplashAd call reached later
                    // starts fresh.
                    isSplashTypeAdShowing = false;
                }

                @Override
                public void onAdShown(@NonNull String key) {
                    super.onAdShown(key);
                    isSplashTypeAdShowing = true;
                    TinyLog.i(TAG, "showSplashAd onAdShowedFullScreenContent");
                }

                @Override
                public void onAdDismissed(@NonNull String key) {
                    super.onAdDismissed(key);
                    if (isGoAppHomeWhenBack) {
                        goHome(false);
                    }
                    isSplashTypeAdShowing = false;
                    TinyLog.i(TAG, "showSplashAd onAdDismissedFullScreenContent");
                    finish();
                }
            });

            mTvAdSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isGoAppHomeWhenBack) {
                        goHome(false);
                    }
                    finish();
                }

            });
            return true;
        } else {
            // Starts a load for a later entry; false lets the caller try the next priority.
            AppAdManager.Companion.getInstance().loadAd(AdCacheManager.SPLASH, 300);
            return false;
        }
    }

    /**
     * With a cached interstitial, the progress bar runs for SHOW_AD_DURATION. Then home is
     * optionally started, the interstitial is shown, and this screen finishes. Without one it
     * starts a load and returns false.
     */
    private boolean showInterstitialAd(boolean isGoAppHomeWhenBack) {
        // 检查是否加载成功
        boolean isLoadSuccess = AppAdManager.Companion.getInstance().isAdLoaded(AdCacheManager.INTERSTITIAL, 300);
        if (isLoadSuccess) {
            mLlNormalCotainer.setVisibility(View.VISIBLE);
            mRlBannerAdContainer.setVisibility(View.GONE);

            // 超时控制
            mTimer = new CountDownTimer(SHOW_AD_DURATION, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // With 1500 ms total and 600 ms left, 600*100/1500 = 40, so progress = 60.
                    int progress = (int) (100L - millisUntilFinished * 100L / SHOW_AD_DURATION);
                    TinyLog.d(TAG, "showInterstitialAd timer =" + millisUntilFinished + ", progress=" + progress);
                    mPb.setProgress(progress);
                }

                @Override
                public void onFinish() {
                    TinyLog.w(TAG, "showInterstitialAd onFinish");
                    mPb.setProgress(100);
                    if (isGoAppHomeWhenBack) {
                        goHome(false);
                    }
                    // Shown after goHome(false) and before finish, so the home screen is already
                    // started when the ad is requested.
                    AppAdManager.Companion.getInstance().showInterstitialAdDirect("splash",
                            null, "");
                    finish();
                }
            };
            mTimer.start();

            return true;
        } else {
            AppAdManager.Companion.getInstance().loadAd(AdCacheManager.INTERSTITIAL, 300);
            return false;
        }
    }

    /**
     * Same flow as showInterstitialAd, except that a full-screen native ad is launched when the
     * bar completes.
     */
    private boolean showNativeAd(boolean isGoAppHomeWhenBack) {
        // 检查是否加载成功
        boolean isLoadSuccess = AppAdManager.Companion.getInstance().isAdLoaded(AdCacheManager.NATIVE, 300);
        if (isLoadSuccess) {
            mLlNormalCotainer.setVisibility(View.VISIBLE);
            mRlBannerAdContainer.setVisibility(View.GONE);

            // 超时控制
            mTimer = new CountDownTimer(SHOW_AD_DURATION, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    int progress = (int) (100L - millisUntilFinished * 100L / SHOW_AD_DURATION);
                    TinyLog.d(TAG, "showNativeAd native timer =" + millisUntilFinished + ", progress=" + progress);
                    mPb.setProgress(progress);
                }

                @Override
                public void onFinish() {
                    TinyLog.w(TAG, "showNativeAd native onFinish");
                    mPb.setProgress(100);
                    if (isGoAppHomeWhenBack) {
                        goHome(false);
                    }

                    AppAdManager.Companion.getInstance().launchFullNativeAd(SplashActivity.this,
                            "splash", null, "");

                    finish();
                }
            };
            mTimer.start();

            return true;
        } else {
            AppAdManager.Companion.getInstance().loadAd(AdCacheManager.NATIVE, 300);

            return false;
        }
    }

    /**
     * Passing false leaves finishing to the caller, which lets the ad paths start an ad between
     * opening home and finishing.
     */
    private void goHome(boolean isNeedFinish) {
        startActivitySafely(this, new Intent(this, VPNInfoActivity.class));
        if (isNeedFinish) {
            finish();
        }
    }

    /**
     * A null intent is ignored and nothing is started.
     */
    public static void startActivitySafely(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    private boolean goPrivacyActivity() {
        // The key defaults to false, so a device with no stored answer always goes to the privacy
        // screen.
        boolean isPrivacyAgree = PrefsStore.getInstance().get("sp_privacy_agree", false);
        if (!isPrivacyAgree) {
            startActivitySafely(this, new Intent(this, PrivacyActivity.class));
            finish();
            return true;
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onAdMobInitFinishEvent(ConnectStartEvent event) {
        TinyLog.i(TAG, "onMoPubInitFinishEvent thread=" + Thread.currentThread());
    }
}
