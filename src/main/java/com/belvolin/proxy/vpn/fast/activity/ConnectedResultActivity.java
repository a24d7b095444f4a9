/*
 * Shows the screen that follows a successful VPN connection. It slides in a result card with a
 * reward-ad item and a link to the coin task screen, shows the connected country, loads a banner
 * and the bottom section after a delay, lists apps that can be opened through the proxy, and shows
 * a rating prompt on first use. Tapping the reward item plays a rewarded ad through mAdListener,
 * whose callbacks share the rewardEarned flag to decide between granting a reward and showing a
 * toast. Tapping an app plays a full-screen ad, then shows an overlay with animated dots and opens
 * the app 2000 ms later unless that overlay's animator has been cancelled.
 */
package com.belvolin.proxy.vpn.fast.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvolin.proxy.vpn.fast.App;
import com.belvolin.proxy.vpn.fast.ads.AppAdManager;
import com.belvolin.proxy.vpn.fast.adapter.ConnectedProxyAppAdapter;
import com.belvolin.proxy.vpn.fast.dialog.VpnPopupHelper;
import com.belvolin.proxy.vpn.fast.logic.MarketEventHelper;
import com.belvolin.proxy.vpn.fast.open.OpenManager;
import com.belvolin.proxy.vpn.fast.ssandroid.ProxyAppManager;
import com.belvolin.proxy.vpn.fast.ssandroid.SsManager;
import com.belvolin.proxy.vpn.fast.ssandroid.util.ListUtils;
import com.belvolin.proxy.vpn.fast.ssandroid.model.ProxyAppInfo;
import com.belvolin.proxy.vpn.fast.util.CountryNames;
import com.belvolin.proxy.vpn.fast.views.ratingbar.RippleStarRatingBar;
import com.zalsafen.ad.cache.FullScreenAdCallback;
import com.zalsafen.cointask.CoinTaskConfig;
import com.zalsafen.cointask.activity.CoinTaskMainActivity;
import com.zalsafen.cointask.util.CoinManager;
import com.zalsafen.cointask.util.CoinRewardTracker;
import com.zalsafen.cointask.util.FeatureFlags;
import com.zalsafen.cointask.util.prefs.PrefsStore;
import com.zalsafen.cointask.fruitmachine.GetFreeDaysResultDialog;
import com.zalsafen.cointask.fruitmachine.GetRewardResultDialog;
import com.zalsafen.cointask.fruitmachine.LoadingDialog;
import com.zalsafen.common.AndroidIdUtil;
import com.zalsafen.common.MainThreadHelper;
import com.zalsafen.common.TinyLog;
import com.zalsafen.common.analytics.AnalyticsUtils;
import com.zalsafen.proxy.vpn.R;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * The activity is its own click listener for the reward item, the "more" entry and the back
 * button, and onClick tells them apart by view id.
 */
public class ConnectedResultActivity extends AppCompatActivity implements View.OnClickListener {

    private FrameLayout mFlNativeAdContainer;
    private RelativeLayout mRlCleanResult;
    private RelativeLayout mRlConnectedInfo;
    private ImageView mIvCountry;
    private TextView mTvCountry;
    private TextView mTitleMore;
    private RelativeLayout mRlItem1;
    private ImageView mIvIcon1;
    private TextView mTitle1;
    private TextView mTvSubtitle1;
    private RelativeLayout mRlMore;
    private FrameLayout mFlBack;
    private ObjectAnimator mCleanResultAnimator;
    private LoadingDialog mRewardLoadingDialog;
    /**
     * Read in onAdDismissed to choose between showing a reward dialog and showing the "not
     * complete" toast.
     */
    private boolean rewardEarned;

    private FullScreenAdCallback mAdListener;
    /**
     * Page label passed with every ad show, analytics event and free-day grant here, so all of
     * them are attributed to this screen.
     */
    private String mAnalyticsTitle = "connected_result";
    private LinearLayout mLlConnectedResultBottom;
    private TextView mTvProxyAppEmpty;
    private RecyclerView mRvProxyApps;
    private TextView mTvProxyTitle;
    private RelativeLayout mRlRating;
    private TextView mRatingTitle;
    private FrameLayout mFlRatingBar;
    private RippleStarRatingBar mRatingBar;
    private TextView mTvFeedback;
    private TextView mTvSubmit;
    private int mRating = -1;
    /**
     * The context is cast to Activity, so callers must pass an Activity; any other Context throws
     * ClassCastException. The screen is started for a result with request code 0x9999, which the
     * caller's onActivityResult receives when this screen finishes.
     */
    public static void launch(Context context) {
        Activity activity = (Activity) context;
        Intent intent = new Intent(context, ConnectedResultActivity.class);
        activity.startActivityForResult(intent, 0x9999);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connected_result);
        mFlNativeAdContainer = findViewById(R.id.fl_native_ad_container);
        mRlCleanResult = findViewById(R.id.rl_clean_result);
        mRlConnectedInfo = findViewById(R.id.rl_connected_info);
        mIvCountry = findViewById(R.id.iv_country);
        mTvCountry = findViewById(R.id.tv_country);
        mTitleMore = findViewById(R.id.title_more);
        // The coin task's configured reward amount is formatted into the "get more coins" text.
        mTitleMore.setText(getString(R.string.get_more_coins_and_exchange, CoinTaskConfig.rewardAmount));
        mRlItem1 = findViewById(R.id.rl_item_1);
        mIvIcon1 = findViewById(R.id.iv_icon_1);
        mTitle1 = findViewById(R.id.title1);
        mTvSubtitle1 = findViewById(R.id.tv_subtitle_1);
        mRlMore = findViewById(R.id.rl_more);
        mFlBack = findViewById(R.id.fl_back);
        mLlConnectedResultBottom = findViewById(R.id.ll_connected_result_bottom);
        mTvProxyAppEmpty = findViewById(R.id.tv_proxy_app_empty);
        mRvProxyApps = findViewById(R.id.rv_proxy_apps);
        mTvProxyTitle = findViewById(R.id.tv_proxy_title);
        mRlRating = findViewById(R.id.rl_rating);
        mRatingTitle = findViewById(R.id.rating_title);
        mFlRatingBar = findViewById(R.id.fl_rating_bar);
        mRatingBar = findViewById(R.id.rating_bar);
        mTvFeedback = findViewById(R.id.tv_feedback);
        mTvSubmit = findViewById(R.id.tv_submit);
        // These overlay views are declared lower down, next to the open-app animator; they must be
        // bound here before any app tap, back press or onStop touches them.
        mRlOpenAppContainer = findViewById(R.id.rl_open_app_container);
        mTvOpenApp = findViewById(R.id.tv_open_app);
        mTvOpenAppLoading = findViewById(R.id.tv_open_app_loading);
        // This only builds the animator and moves the card off screen; it must run before the
        // runnable posted below dereferences mCleanResultAnimator.
        initCleanResultAnimator();
        mRlItem1.setOnClickListener(this);
        mRlMore.setOnClickListener(this);
        mFlBack.setOnClickListener(this);

        initConnectedCountryView();
        updateFirstItemData();
        initAds();
        // The card starts sliding in 300 ms after onCreate, and the banner and bottom section
        // appear at 800 ms, so the card is already moving before the ad area shows.
        MainThreadHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCleanResultAnimator.start();
            }
        }, 300);
        MainThreadHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                initNativeAdView();
            }
        }, 800);


        initProxyAppView();
        initRatingBar();

        VpnPopupHelper.showRatingGuide(this);

        // Runs on every onCreate, including recreation after a configuration change, so the
        // success event and the page-show event are reported again each time.
        MarketEventHelper.INSTANCE.onVpnConnectSuccessComplete();
        AnalyticsUtils.logEvent("CATEGORY_CONNECT", "page_show_connected_result", "show");
    }

    /**
     * Returns early if the animator exists, so a second call does not move the card back off
     * screen. The card is shifted right by the screen width, e.g. 1080 px on a 1080-wide screen,
     * and animated back to 0 over 400 ms with acceleration. When the animation ends, the reward
     * item is made visible, and the "more" entry is shown only while the coin switch is on.
     */
    private void initCleanResultAnimator() {
        if (mCleanResultAnimator != null) {
            return;
        }
        int screenWidth = AndroidIdUtil.getScreenWidth(App.getInstance());
        mRlCleanResult.setTranslationX(screenWidth);
        mCleanResultAnimator = ObjectAnimator.ofFloat(mRlCleanResult, "translationX", screenWidth, 0);
        mCleanResultAnimator.setDuration(400);
        mCleanResultAnimator.setInterpolator(new AccelerateInterpolator());
        mCleanResultAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mRlItem1.setVisibility(View.VISIBLE);
                if (!CoinTaskConfig.getInstance().coinSwitchEnabled) {
                    mRlMore.setVisibility(View.GONE);
                } else {
                    mRlMore.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Picks the reward item's subtitle: the one-free-day text while FeatureFlags reports a free
     * day available, otherwise the random-reward text with the configured amount. It is called
     * again after a free day is consumed so the subtitle follows the updated flag.
     */
    private void updateFirstItemData() {
        boolean freeDayAvailable = FeatureFlags.isFreeDayAvailable();
        if (freeDayAvailable) {
            mTvSubtitle1.setText(getString(R.string.result_unlock_one_day));
        } else {
            mTvSubtitle1.setText(getString(R.string.result_random_reward, CoinTaskConfig.rewardAmount));
        }
    }

    /**
     * Takes the country from the advanced node when SsManager has connected once, and otherwise
     * from OpenManager's current server; if the chosen source is null, the info row is hidden. The
     * two-letter code is lowercased to find a drawable of the same name, e.g. "US" becomes "us".
     * The name is looked up in the countries map by the unmodified code, and only the OpenManager
     * path falls back to the server's long name when the map has no entry.
     */
    private void initConnectedCountryView() {
        Map<String, String> countries = CountryNames.getCountries();
        if (SsManager.getInstance().connectedOnce) {
            if (SsManager.getInstance().advancedNode == null) {
                mRlConnectedInfo.setVisibility(View.GONE);
                return;
            }
            String countryShort = SsManager.getInstance().advancedNode.getCountry().toLowerCase(Locale.ROOT);
            // "do" is a Java keyword and cannot be a resource name, so the flag drawable for that
            // code uses another name.
            if (countryShort.equals("do")) {
                countryShort = "dom";//这样一个特例
            }
            int resId = getResources().getIdentifier(countryShort, "drawable", getPackageName());
            mIvCountry.setImageResource(resId);
            mTvCountry.setText(countries.get(SsManager.getInstance().advancedNode.getCountry()));
        } else {
            if (OpenManager.Companion.getInstance().getCurrentServer() == null) {
                mRlConnectedInfo.setVisibility(View.GONE);
                return;
            }
            String countryShort = OpenManager.Companion.getInstance().getCurrentServer().getCountryShort().toLowerCase(Locale.ROOT);
            if (countryShort.equals("do")) {
                countryShort = "dom";//这样一个特例
            }
            int resId = getResources().getIdentifier(countryShort, "drawable", getPackageName());
            mIvCountry.setImageResource(resId);
            if(OpenManager.Companion.getInstance().getCurrentServer() != null){
                String countryName = countries.get(OpenManager.Companion.getInstance().getCurrentServer().getCountryShort());
                if (countryName == null) {
                    countryName = OpenManager.Companion.getInstance().getCurrentServer().getCountryLong();
                }
                mTvCountry.setText(countryName);
            }
        }
    }

    /**
     * The bottom section is made visible straight after the fill request, whether or not a banner
     * actually loads.
     */
    private void initNativeAdView() {
        AppAdManager.Companion.getInstance().fillBannerAd(this, mFlNativeAdContainer, "result_banner", "");
        mLlConnectedResultBottom.setVisibility(View.VISIBLE);

    }

    /**
     * Builds the rewarded-ad callback once. The reward item tap passes it to showRewardAd, so the
     * three overrides below run in the order the ad reports shown, closed and dismissed.
     */
    private void initAds() {
        mAdListener = new FullScreenAdCallback() {

            @Override
            public void onAdDismissed(@NonNull String adPosition) {
                super.onAdDismissed(adPosition);
                TinyLog.e("CacheAdManager", "connected_result Reward onRewardedAdClosed");
                if (rewardEarned) {
                    if (FeatureFlags.isFreeDayAvailable()) {
                        // One day is granted before consumeFreeDay and updateFirstItemData run, so
                        // the subtitle refresh already sees the consumed flag.
                        CoinRewardTracker.grantFreeDays(ConnectedResultActivity.this, 1, mAnalyticsTitle);
                        FeatureFlags.consumeFreeDay();
                        updateFirstItemData();
                        GetFreeDaysResultDialog freeDaysResultDialog = new GetFreeDaysResultDialog(ConnectedResultActivity.this, 1, new GetFreeDaysResultDialog.FreeDaysResultListener() {
                            @Override
                            public void onConfirm() {
                                AppAdManager.Companion.getInstance().showFullAd(ConnectedResultActivity.this, "get_reward_full", null, mAnalyticsTitle);
                            }

                            @Override
                            public void onMore() {
                                Intent intent = new Intent(ConnectedResultActivity.this, CoinTaskMainActivity.class);
                                startActivity(intent);
                                AnalyticsUtils.logPageEvent("entrance_coin_main", mAnalyticsTitle, "more_dialog");
                            }
                        });
                        // The free day has already been granted by this point, so a finishing
                        // activity keeps the reward and only skips the dialog.
                        if (!isActivityValid()) {
                            return;
                        }
                        freeDaysResultDialog.show();
                    } else {
                        // nextInt(600) returns 0 to 599, so the reward is 200 to 799 coins; for
                        // example, a draw of 350 gives 550.
                        final int reward = new Random().nextInt(600) + 200;
                        GetRewardResultDialog resultDialog = new GetRewardResultDialog(ConnectedResultActivity.this, reward, new GetRewardResultDialog.RewardResultListener() {
                            @Override
                            public void onConfirm() {
                                // The coins are added either here, followed by a full-screen ad at
                                // "get_reward_full", or in the cancel listener below, so both of
                                // these exits credit the same drawn amount.
                                CoinManager.getInstance().addCoins(reward);
                                AppAdManager.Companion.getInstance().showFullAd(ConnectedResultActivity.this,
                                        "get_reward_full", null, mAnalyticsTitle);
                            }
                        });
                        resultDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                CoinManager.getInstance().addCoins(reward);
                            }
                        });
                        if (!isActivityValid()) {
                            return;
                        }
                        resultDialog.show();
                    }
                } else {
                    Toast.makeText(ConnectedResultActivity.this, R.string.reward_not_complete_toast, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onAdShown(@NonNull String adPosition) {
                super.onAdShown(adPosition);
                // rewardEarned is reset on every show and set true only by onAdClosed, so
                // onAdDismissed grants a reward only if onAdClosed fired since the last onAdShown.
                rewardEarned = false;
            }

            @Override
            public void onAdClosed(@NonNull String adPosition) {
                super.onAdClosed(adPosition);
                rewardEarned = true;
            }
        };
    }

    /**
     * Used before showing dialogs and before the delayed app open; it is false once finish() has
     * been called or the activity is destroyed, because adding a window to such an activity can
     * throw.
     */
    private boolean isActivityValid() {
        return !isFinishing() && !isDestroyed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the loading dialog if it is showing, so its window is not left attached to the
        // destroyed activity.
        if (mRewardLoadingDialog != null && mRewardLoadingDialog.isShowing()) {
            mRewardLoadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_item_1:
                // showRewardAd reports whether an ad was shown; false means none was ready, so the
                // user gets a retry toast and the event is logged as "loading" rather than
                // "loaded".
                if (AppAdManager.Companion.getInstance().showRewardAd("coin_reward", mAdListener, mAnalyticsTitle)) {
                    AnalyticsUtils.logAdEvent("entrance_coin_reward", mAnalyticsTitle, "", "loaded");
                } else {
                    Toast.makeText(this, R.string.load_video_retry, Toast.LENGTH_SHORT).show();
                    AnalyticsUtils.logAdEvent("entrance_coin_reward", mAnalyticsTitle, "", "loading");
                }
                break;
            case R.id.rl_more:
                Intent intent = new Intent(this, CoinTaskMainActivity.class);
                startActivity(intent);

                AnalyticsUtils.logPageEvent("entrance_coin_main", mAnalyticsTitle, "more");

                break;
            case R.id.fl_back:
                // Goes through onBackPressed so that an open overlay is closed before the activity
                // can finish.
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same source test as the country view: installed apps after an SsManager connection,
     * otherwise OpenManager's proxy app list. An empty list hides the grid, shows the empty text
     * and uses the second title. Otherwise the list goes into a four-column grid whose item taps
     * lead to the open-app overlay.
     */
    private void initProxyAppView() {
        List<ProxyAppInfo> list;
        if (SsManager.getInstance().connectedOnce) {
            list = ProxyAppManager.getInstance().getInstalledApps();
        } else {
            list = ProxyAppManager.getInstance().getOpenProxyAppInfos();
        }
        if (ListUtils.isEmpty(list)) {
            mRvProxyApps.setVisibility(View.GONE);
            mTvProxyAppEmpty.setVisibility(View.VISIBLE);
            mTvProxyTitle.setText(getString(R.string.result_proxy_title2));
            return;
        }
        mTvProxyTitle.setText(getString(R.string.result_proxy_title3));
        mRvProxyApps.setVisibility(View.VISIBLE);
        mTvProxyAppEmpty.setVisibility(View.GONE);

        ConnectedProxyAppAdapter adapter = new ConnectedProxyAppAdapter(list);
        mRvProxyApps.setLayoutManager(new GridLayoutManager(this, 4));
        mRvProxyApps.setAdapter(adapter);
        adapter.setOnAppItemClickListener(new ConnectedProxyAppAdapter.OnAppItemClickListener() {
            @Override
            public void onAppItemClick(ProxyAppInfo item) {
                // The tapped item is kept in a field so that the ad-dismiss callback and
                // onActivityResult can show the overlay for it later.
                mClickAppInfo = item;
                // showFullAd returns false when no ad is shown, and then the overlay appears at
                // once; otherwise it appears only when the ad is dismissed.
                if (!AppAdManager.Companion.getInstance().showFullAd(ConnectedResultActivity.this,
                        "result_app_item_full", new FullScreenAdCallback() {
                            @Override
                            public void onAdDismissed(@NonNull String adPosition) {
                                super.onAdDismissed(adPosition);
                                displayOpenAppView(mClickAppInfo);
                            }
                        }, "")) {
                    displayOpenAppView(mClickAppInfo);
                }
            }
        });


    }

    /**
     * A custom entry with a non-empty jump URL opens in the browser and logs the app name. Every
     * other entry is launched by name and package and logged under the same event with the value
     * "app".
     */
    public void openAppInfo(Context context, ProxyAppInfo proxyAppInfo) {
        //点击应用，跳转
        if (proxyAppInfo.isCustom() && !TextUtils.isEmpty(proxyAppInfo.getJumpUrl())) {
            String url = proxyAppInfo.getJumpUrl();
            ConnectedProxyAppAdapter.openBrowser(context, url);
            AnalyticsUtils.logEvent(null, "click_result_page_item_custom_app", proxyAppInfo.getAppName() );
        } else {
            AndroidIdUtil.openApp(context, proxyAppInfo.getAppName(), proxyAppInfo.getPackageName());

            AnalyticsUtils.logEvent(null, "click_result_page_item_custom_app", "app" );
        }
    }

    /**
     * Holds only the newest overlay animator; the previous one is cancelled before this field is
     * replaced.
     */
    private ValueAnimator mOpenAppAnimator;
    private RelativeLayout mRlOpenAppContainer;
    private TextView mTvOpenApp;
    private TextView mTvOpenAppLoading;
    private ProxyAppInfo mClickAppInfo = null;

    /**
     * Any previous animator is cancelled before the null check, so a null item still stops a
     * pending open without showing the overlay. The overlay shows "Open <name>" and a repeating
     * 1000 ms animation that cycles the dots text until cancelled.
     */
    public void displayOpenAppView(ProxyAppInfo proxyAppInfo) {

        if (mOpenAppAnimator != null) {
            mOpenAppAnimator.cancel();
        }

        if (proxyAppInfo == null) {
            return;
        }

        mRlOpenAppContainer.setVisibility(View.VISIBLE);
        mTvOpenApp.setText(getString(R.string.open) + " " + proxyAppInfo.getAppName());
        // ofInt(0, 3) yields 0 to 3 inclusive, and value % 3 keeps the index inside these three
        // entries; a value of 3 wraps back to the first text.
        final String[] loadingText = new String[]{" . ", " . . ", " . . .",};
        mOpenAppAnimator = ValueAnimator.ofInt(0, 3).setDuration(1000);
        mOpenAppAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mOpenAppAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                mTvOpenAppLoading.setText(loadingText[value % loadingText.length]);
            }
        });
        mOpenAppAnimator.start();
        // Copies this call's animator into a final local, because a later tap can replace the
        // field before the delay ends; the runnable checks its own animator instead of whatever
        // the field then holds.
        final ValueAnimator openAppAnimator = mOpenAppAnimator;

        MainThreadHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The open happens only if this call's loading animator is still running after
                // 2000 ms. Back, onStop and a later tap cancel it, which stops this pending open.
                if (isActivityValid() && openAppAnimator.isRunning()) {
                    openAppInfo(ConnectedResultActivity.this, proxyAppInfo);
                }
            }
        }, 2000);
    }

    @Override
    public void onBackPressed() {
        if (mRlOpenAppContainer.getVisibility() == View.VISIBLE) {
            mRlOpenAppContainer.setVisibility(View.GONE);
            if (mOpenAppAnimator != null) {
                mOpenAppAnimator.cancel();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mOpenAppAnimator != null) {
            mOpenAppAnimator.cancel();
        }
        if (mRlOpenAppContainer.getVisibility() == View.VISIBLE) {
            mRlOpenAppContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 0x119){
            displayOpenAppView(mClickAppInfo);
        }
    }

    /**
     * The stored flag is read and then set to true before the check, so the rating block is shown
     * only the first time this screen is created while the flag is unset.
     */
    private void initRatingBar() {
        //是否提示过rating任务
        boolean haveShow = PrefsStore.getInstance().getBoolean("have_show_rating_bar", false);
        PrefsStore.getInstance().putBoolean("have_show_rating_bar", true);

        if (haveShow) {
            mRlRating.setVisibility(View.GONE);
            return;
        }
        mRlRating.setVisibility(View.VISIBLE);
        mRatingTitle.setText(getResources().getString(R.string.like_app, getResources().getString(R.string.app_name_main)));
        mRatingBar.setRating(0);
        mRatingBar.setRatingChangeListener(new RippleStarRatingBar.RatingChangeListener() {
            @Override
            public void onRatingChanged(final int rating) {
                // mRating starts at -1, meaning no rating yet, and Submit only accepts a rating
                // above 0.
                mRating = rating;
                // The response comes 1000 ms after the change: a rating of 4, for example, shows
                // the feedback text and hides the stars, while 5 opens the store page and hides
                // the whole block. The analytics event below is logged at once, without waiting.
                MainThreadHelper.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (rating < 5) {
                            mTvFeedback.setVisibility(View.VISIBLE);
                            mRatingBar.setVisibility(View.INVISIBLE);
                        } else {
                            AndroidIdUtil.openMarket(ConnectedResultActivity.this);
                            mRlRating.setVisibility(View.GONE);
                        }

                    }
                }, 1000);
                AnalyticsUtils.logTypedEvent(null, "click_rating", "result", "", rating + "");
            }
        });
        // Submit only hides the rating block once a rating above 0 exists; nothing is sent from
        // this listener.
        mTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRating <= 0) {
                    Toast.makeText(ConnectedResultActivity.this, "Please rate first", Toast.LENGTH_SHORT).show();
                } else {
                    mRlRating.setVisibility(View.GONE);
                }
            }
        });
    }

}
