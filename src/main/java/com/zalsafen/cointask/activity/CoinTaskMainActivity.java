/*
 * Shows the user's coin balance and its money value, and lets the user earn coins from a rewarded
 * video, an interstitial ad or three game screens, and spend them on exchanges. onCreate registers
 * with the EventBus, then sets up views, ad callbacks, stored cooldowns and click handling in that
 * order. onDestroy stops the countdowns and unregisters. An ad reward goes from an ad callback to
 * a result dialog, whose confirm or cancel calls updateCoinRemain; that stores the new total and
 * posts a CoinChangeEvent, and onCoinChangeEvent redraws the balance text. Cooldown start times
 * are kept in PrefsStore, so the countdowns carry over when the screen is reopened.
 */
package com.zalsafen.cointask.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.zalsafen.ad.cache.FullScreenAdCallback;
import com.zalsafen.cointask.ActivityHelper;
import com.zalsafen.cointask.CoinTaskConfig;
import com.zalsafen.proxy.vpn.R;
import com.zalsafen.cointask.event.CoinChangeEvent;
import com.zalsafen.cointask.event.ExchangeAdvanceNodeEvent;
import com.zalsafen.cointask.util.CoinFormatter;
import com.zalsafen.cointask.util.CoinManager;
import com.zalsafen.cointask.util.CoinRewardTracker;
import com.zalsafen.cointask.util.FeatureFlags;
import com.zalsafen.cointask.util.prefs.PrefsStore;
import com.zalsafen.cointask.fruitmachine.FruitMachineActivity;
import com.zalsafen.cointask.fruitmachine.GetRewardResultDialog;
import com.zalsafen.cointask.fruitmachine.LoadingDialog;
import com.zalsafen.cointask.luckypanel.LuckyPanelActivity;
import com.zalsafen.cointask.rotatewheel.WheelActivity;
import com.zalsafen.cointask.widget.CoinTaskItemView;
import com.zalsafen.cointask.widget.CoinUseItemView;
import com.zalsafen.common.TinyLog;
import com.zalsafen.common.analytics.AnalyticsUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CoinTaskMainActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView mTvDollarSymbol;
    private TextView mTvDollarRemain;
    private TextView mTvCoinRemain;
    private TextView mTvExpireDate;

    /**
     * Items 1 and 2 run cooldown countdowns for the rewarded and interstitial ads; items 3 to 5
     * open game screens.
     */
    private CoinTaskItemView mCoinTaskItemView1;
    private CoinTaskItemView mCoinTaskItemView2;
    private CoinTaskItemView mCoinTaskItemView3;
    private CoinTaskItemView mCoinTaskItemView4;
    private CoinTaskItemView mCoinTaskItemView5;
    private TextView mCoinTaskCoinBalance;

    private CoinUseItemView mCoinUsageItem0;
    private CoinUseItemView mCoinUsageItem1;
    private TextView        mTvPaypal;
    private TextView        mTvMore;

    /**
     * Cleared when the rewarded ad is shown or fails, and set when it is closed; onAdDismissed
     * reads it to choose between granting 500 coins and showing the not-complete toast.
     */
    private boolean         mRewardEarned;
    private LoadingDialog   mRewardLoadingDialog;
    private LoadingDialog   mInterstitialLoadingDialog;

    private FullScreenAdCallback mInterAdListener;
    private FullScreenAdCallback mRewardAdListener;

    /**
     * Placement name passed to the ad manager and to every analytics event sent from this screen.
     */
    private String mAnalyticsTitle = "CoinMain";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_main_activity);
        // Paired with the unregister in onDestroy; the two @Subscribe methods below receive events
        // only while this registration holds.
        EventBus.getDefault().register(this);

        initView();
        // initAds runs before initListener, so a click can never pass a null callback to the ad
        // manager.
        initAds();
        initData();
        initListener();
        setTitle(getResources().getString(R.string.coin_task_title, CoinTaskConfig.coinName));
        setBackButton();
        ActivityHelper.setup(this);
    }

    private void initView() {
        mTvDollarSymbol = findViewById(R.id.tv_dollar_symbol);
        mTvDollarRemain = findViewById(R.id.tv_dollar_remain);
        mTvCoinRemain = findViewById(R.id.tv_coin_remain);
        mTvPaypal = findViewById(R.id.tv_paypal);
        mTvExpireDate = findViewById(R.id.tv_expire_date);
        mTvMore = findViewById(R.id.tv_more);
        mCoinUsageItem0 = findViewById(R.id.coin_usage_item_0);
        // The 1-for-500 offer is shown only while the first exchange is available;
        // onExchangeAdvanceNodeSuccessEvent hides it once an event reports the first exchange as
        // done.
        if(FeatureFlags.isFirstExchangeAvailable()) {
            mCoinUsageItem0.setVisibility(View.VISIBLE);
            // The same pair is passed to CoinRewardTracker.exchangeFirstTime in onClick, so the
            // shown offer and the real exchange must be changed together.
            mCoinUsageItem0.setExchange(1, 500);
            mCoinUsageItem0.setEndContent(getString(R.string.only_first));
        } else {
            mCoinUsageItem0.setVisibility(View.GONE);
        }
        mCoinUsageItem1 = findViewById(R.id.coin_usage_item_1);
        mCoinUsageItem1.setExchange(1, 2000);

        mCoinTaskItemView1 = findViewById(R.id.coin_task_item1);
        mCoinTaskItemView2 = findViewById(R.id.coin_task_item2);
        mCoinTaskItemView3 = findViewById(R.id.coin_task_item3);
        mCoinTaskItemView4 = findViewById(R.id.coin_task_item4);
        mCoinTaskItemView5 = findViewById(R.id.coin_task_item5);
        // Titles that include the coin name are filled from CoinTaskConfig.coinName at run time
        // rather than taken as fixed layout text.
        mCoinTaskItemView3.setTitle(getString(R.string.rotate_wheel_item_title, CoinTaskConfig.coinName));
        mCoinTaskCoinBalance = findViewById(R.id.coin_task_coin_balance);
        mCoinTaskCoinBalance.setText(getString(R.string.coin_task_coin_balance, CoinTaskConfig.coinName));
        mTvExpireDate.setText(CoinRewardTracker.getExpireDateText());

    }

    private void initAds() {
        // Interstitial callback: on dismissal it records the time, starts a 60-second cooldown on
        // task item 2 and offers 100 coins.
        mInterAdListener = new FullScreenAdCallback() {
            @Override
            public void onAdDismissed(@NonNull String id) {
                super.onAdDismissed(id);
                // This key must match the one read in initRewardCountTimer, or the cooldown will
                // not carry over when the screen is reopened.
                PrefsStore.getInstance().putLong("sp_coin_main_last_interstitial_time", System.currentTimeMillis());
                mCoinTaskItemView2.startCountDown(60000L); //Interstitial

                // Confirm and cancel each credit 100 coins, so backing out of the dialog still
                // grants the reward.
                GetRewardResultDialog rewardResultDialog = new GetRewardResultDialog(CoinTaskMainActivity.this, 100, new GetRewardResultDialog.RewardResultListener() {
                    @Override
                    public void onConfirm() {
                        updateCoinRemain(100);
                    }
                });
                rewardResultDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        updateCoinRemain(100);
                    }
                });
                // Coins are credited only from the dialog, so when the activity is finishing or
                // destroyed at this point no dialog appears and no coins are added, though the
                // timestamp and countdown are already set.
                if(!isActivityValid()) {
                    return;
                }
                rewardResultDialog.show();
            }
        };

        // Rewarded-ad callback. mRewardEarned carries state between its callbacks: onAdShown and
        // onAdFailed clear it, onAdClosed sets it, and onAdDismissed reads it.
        mRewardAdListener = new FullScreenAdCallback() {
            @Override
            public void onAdShown(@NonNull String id) {
                super.onAdShown(id);
                mRewardEarned = false;
            }

            @Override
            public void onAdClosed(@NonNull String id) {
                super.onAdClosed(id);
                mRewardEarned = true;
            }

            @Override
            public void onAdDismissed(@NonNull String id) {
                super.onAdDismissed(id);
                TinyLog.d("CacheAdManager", "CoinMain Reward onRewardedAdClosed");
                // Example: shown, then closed, then dismissed leaves the flag true, so the time is
                // stored, a 120-second cooldown starts and a 500-coin dialog opens. If the ad is
                // shown and dismissed without onAdClosed, only the toast appears, with no cooldown
                // and no coins.
                if (mRewardEarned) {
                    PrefsStore.getInstance().putLong("sp_coin_main_last_reward_time", System.currentTimeMillis());
                    mCoinTaskItemView1.startCountDown(120000L); //Reward
                    GetRewardResultDialog rewardResultDialog = new GetRewardResultDialog(CoinTaskMainActivity.this, 500, new GetRewardResultDialog.RewardResultListener() {
                        @Override
                        public void onConfirm() {
                            updateCoinRemain(500);
                        }
                    });
                    rewardResultDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            updateCoinRemain(500);
                        }
                    });
                    if(!isActivityValid()) {
                        return;
                    }
                    rewardResultDialog.show();
                } else {
                    Toast.makeText(CoinTaskMainActivity.this, R.string.reward_not_complete_toast, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onAdFailed(@NonNull String id, @Nullable String error) {
                super.onAdFailed(id, error);
                mRewardEarned = false;
            }
        };
    }

    private void initData() {
        // Both texts come from the same coin count through CoinFormatter; onCoinChangeEvent
        // repeats these two steps after each change.
        mTvCoinRemain.setText(CoinFormatter.formatCoin(CoinManager.getInstance().getCoin()));
        mTvDollarRemain.setText(CoinFormatter.formatDollar(CoinManager.getInstance().getCoin()));
        mTvDollarSymbol.setText(CoinTaskConfig.getInstance().getCurrency().getSymbol());
        initRewardCountTimer();
    }

    private void initListener() {
        mCoinTaskItemView1.setOnClickListener(this);
        mCoinTaskItemView2.setOnClickListener(this);
        mCoinTaskItemView3.setOnClickListener(this);
        mCoinTaskItemView4.setOnClickListener(this);
        mCoinTaskItemView5.setOnClickListener(this);
        mTvPaypal.setOnClickListener(this);
        mTvMore.setOnClickListener(this);
        mCoinUsageItem0.setOnClickListener(this);
        mCoinUsageItem1.setOnClickListener(this);
        mTvExpireDate.setOnClickListener(this);
    }

    // 初始化计数器，用于计算激励广和插屏的间隔
    private void initRewardCountTimer() {
        long lastRewardTimeCoinMain = PrefsStore.getInstance().getLong("sp_coin_main_last_reward_time", 0L);
        long lastInterTimeCoinMain = PrefsStore.getInstance().getLong("sp_coin_main_last_interstitial_time", 0L);
        // Remaining cooldown is the full interval minus the time elapsed since the stored
        // timestamp. For example, a reward stored 30000 ms ago gives 120000 - 30000 = 90000. With
        // no stored time the default 0 makes the argument a large negative number, which is passed
        // on unchanged.
        mCoinTaskItemView1.startCountDown(120000L - System.currentTimeMillis() + lastRewardTimeCoinMain);
        mCoinTaskItemView2.startCountDown(60000L - System.currentTimeMillis() + lastInterTimeCoinMain);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Each ad branch logs "loaded" when the ad manager returns true;
        // otherwise it shows a retry toast and logs "loading".
        if (v.getId() == R.id.coin_task_item1) {
            if(CoinTaskConfig.getInstance().adManager.showRewardAd(mAnalyticsTitle, mRewardAdListener)) {
                AnalyticsUtils.logAdEvent("entrance_coin_reward", mAnalyticsTitle, "", "loaded");
            } else {
                Toast.makeText(this, R.string.load_video_retry, Toast.LENGTH_SHORT).show();
                AnalyticsUtils.logAdEvent("entrance_coin_reward", mAnalyticsTitle, "", "loading");
            }

        } else if (v.getId() == R.id.coin_task_item2) {
            if(CoinTaskConfig.getInstance().adManager.showInterstitial(mAnalyticsTitle, mInterAdListener)) {
                AnalyticsUtils.logAdEvent("entrance_coin_interstitial", mAnalyticsTitle, "", "loaded");
            } else {
                Toast.makeText(this, R.string.load_image_retry, Toast.LENGTH_SHORT).show();
                AnalyticsUtils.logAdEvent("entrance_coin_interstitial", mAnalyticsTitle, "", "loading");
            }
        } else if (v.getId() == R.id.coin_task_item3) {
            startActivity(new Intent(this, WheelActivity.class));
            AnalyticsUtils.logPageEvent("entrance_coin_wheel", mAnalyticsTitle, mAnalyticsTitle);
        } else if (v.getId() == R.id.coin_task_item4) {
            startActivity(new Intent(this, FruitMachineActivity.class));
            AnalyticsUtils.logPageEvent("entrance_coin_fruit", mAnalyticsTitle, mAnalyticsTitle);
        } else if (v.getId() == R.id.coin_task_item5) {
            startActivity(new Intent(this, LuckyPanelActivity.class));
            AnalyticsUtils.logPageEvent("entrance_coin_lucky_panel", mAnalyticsTitle, mAnalyticsTitle);
        } else if (v.getId() == R.id.tv_paypal) {
            startActivity(new Intent(this, MoreExchangeActivity.class));
        } else if (v.getId() == R.id.coin_usage_item_0) {
            // Item 0 goes through exchangeFirstTime at 500 coins, while item 1 uses the ordinary
            // exchange at 2000 coins for the same count of 1.
            CoinRewardTracker.exchangeFirstTime(this, 1, 500, mAnalyticsTitle);
        } else if (v.getId() == R.id.coin_usage_item_1) {
            CoinRewardTracker.exchange(this, 1, 2000, mAnalyticsTitle);
        } else if (v.getId() == R.id.tv_more) {
            startActivity(new Intent(this, MoreExchangeActivity.class));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCoinChangeEvent(CoinChangeEvent event) {
        long remainCoin = CoinManager.getInstance().getCoin();
        TinyLog.d("", "onCoinChangeEvent remainCoin=" + remainCoin);
        mTvCoinRemain.setText(CoinFormatter.formatCoin(remainCoin));
        mTvDollarRemain.setText(CoinFormatter.formatDollar(remainCoin));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops both countdowns started by initRewardCountTimer and the ad callbacks.
        mCoinTaskItemView1.stopCountDown();
        mCoinTaskItemView2.stopCountDown();
        EventBus.getDefault().unregister(this);
        if (mRewardLoadingDialog != null && mRewardLoadingDialog.isShowing()) {
            mRewardLoadingDialog.dismiss();
        }
        if (mInterstitialLoadingDialog != null && mInterstitialLoadingDialog.isShowing()) {
            mInterstitialLoadingDialog.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExchangeAdvanceNodeSuccessEvent(ExchangeAdvanceNodeEvent event) {
        // The event can arrive while the screen is closing; returning early leaves its views
        // untouched.
        if(isFinishing() || isDestroyed()) {
            return;
        }
        if (event.firstExchangeDone) {
            mCoinUsageItem0.setVisibility(View.GONE);
        }
        mTvExpireDate.setText(CoinRewardTracker.getExpireDateText());
    }

    /**
     * Adds count to the stored balance and posts CoinChangeEvent rather than setting text
     * directly; this activity receives that event too. Example: balance 1200, count 500 gives
     * setCoin(1700), then the texts show 1700 formatted.
     */
    public void updateCoinRemain(int count) {
        CoinManager.getInstance().setCoin(CoinManager.getInstance().getCoin() + count);
        CoinFormatter.logRemain("", CoinManager.getInstance().getCoin());
        EventBus.getDefault().post(new CoinChangeEvent());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 2 is the value onOptionsItemSelected checks to open CoinUsageActivity; both must
        // change together.
        MenuItem menuItem = menu.add(Menu.NONE, 2, Menu.NONE, "info");
        menuItem.setIcon(R.drawable.ic_info)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == 2) {
            startActivity(new Intent(this, CoinUsageActivity.class));
            return true;
        } else if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * True while the activity is neither finishing nor destroyed; both reward dialogs check it
     * before showing.
     */
    private boolean isActivityValid() {
        return !(isFinishing() || isDestroyed());
    }

    private void setBackButton() {
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, so the up arrow is
        // set only when one exists.
        if (null != actionBar) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
