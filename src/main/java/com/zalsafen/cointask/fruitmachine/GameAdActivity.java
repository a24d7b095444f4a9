/*
 * Runs the ad-backed parts of a coin game screen. After a round the subclass passes the win to
 * dealGameResult, which shows a fail or success dialog, and showGetMoreTimeDialog offers ads that
 * add plays. Two shared ad listeners, built once in initAds, turn finished ads into changes:
 * mTimesLeft rises and updateTimesView runs, or updateCoinRemain receives coins. The type fields
 * are set just before each ad is requested and pick which change applies. initAds must run before
 * either dialog opens, or the ads are requested with null listeners.
 */
package com.zalsafen.cointask.fruitmachine;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zalsafen.ad.cache.FullScreenAdCallback;
import com.zalsafen.cointask.ActivityHelper;
import com.zalsafen.cointask.CoinTaskConfig;
import com.zalsafen.proxy.vpn.R;
import com.zalsafen.common.analytics.AnalyticsUtils;

/**
 * Base screen for the coin games. It runs the ad flows that add plays or multiply a win,
 * and passes the results to the subclass through the abstract hooks.
 */
public abstract class GameAdActivity  extends AppCompatActivity {
    /**
     * Null until initAds runs; handed to every interstitial requested from the extra-plays dialog.
     */
    private FullScreenAdCallback mInterAdListener;
    private FullScreenAdCallback mRewardAdListener;
    /**
     * Set to 3 before the extra-plays interstitial and to 4 before the full-screen ad after a win;
     * only 3 has an effect in the listener.
     */
    private int mCurrentInterstitialAdType;
    /**
     * 1 means five extra plays and 2 means a bonus of twice mAward; set just before each rewarded
     * ad is requested.
     */
    private int mCurrentRewardedVideoAdType;
    protected long mTimesLeft;
    /**
     * Base for the rewarded-video bonus; only read here, so the subclass must set it before the
     * bonus ad is dismissed.
     */
    protected int mAward;
    /**
     * Cleared when the rewarded ad shows or fails and set when it closes, so onAdDismissed pays
     * only after a close that followed the latest show.
     */
    private boolean mRewardEarned;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
    }

    protected void showGetMoreTimeDialog(){
        new GetMoreTimesDialog(this, new GetMoreTimesDialog.MoreTimesListener() {
            @Override
            public void onInterstitialChosen() {
                mCurrentInterstitialAdType = 3;
                // If no interstitial is ready the manager returns false, the user gets a retry
                // toast, the event is logged as still loading, and no play is added.
                if(CoinTaskConfig.getInstance().adManager.showInterstitial(getAnalyticsTitle(),mInterAdListener)){
                    AnalyticsUtils.logAdEvent("entrance_coin_interstitial",getAnalyticsTitle(),"addTimes", "loaded");
                } else {
                    Toast.makeText(GameAdActivity.this, R.string.load_image_retry, Toast.LENGTH_SHORT).show();
                    AnalyticsUtils.logAdEvent("entrance_coin_interstitial",getAnalyticsTitle(),"addTimes", "loading");
                }
            }

            @Override
            public void onVideoChosen() {
                mCurrentRewardedVideoAdType = 1;
                // A ready video earns five plays once it is dismissed after completing; otherwise
                // a toast asks the user to retry.
                if(CoinTaskConfig.getInstance().adManager.showRewardAd(getAnalyticsTitle(),mRewardAdListener)){
                    AnalyticsUtils.logAdEvent("entrance_coin_reward",getAnalyticsTitle(),"addTimes", "loaded");
                } else {
                    Toast.makeText(GameAdActivity.this, R.string.load_video_retry, Toast.LENGTH_SHORT).show();
                    AnalyticsUtils.logAdEvent("entrance_coin_reward",getAnalyticsTitle(),"addTimes", "loading");
                }
            }
        }).show();
    }

    protected abstract void startGame();

    protected void initAds(){

        mInterAdListener = new FullScreenAdCallback(){
            @Override
            public void onAdDismissed(@NonNull String name) {
                super.onAdDismissed(name);
                // The listener is shared by every interstitial, so the type check stops other
                // interstitials from adding plays; each qualifying dismiss adds exactly one.
                if(mCurrentInterstitialAdType == 3){
                    mTimesLeft++;
                    updateTimesView();
                }
            }
        };

        mRewardAdListener = new FullScreenAdCallback(){
            @Override
            public void onAdFailed(@NonNull String name, @Nullable String error) {
                super.onAdFailed(name, error);
                mRewardEarned = false;
            }

            @Override
            public void onAdShown(@NonNull String name) {
                super.onAdShown(name);
                mRewardEarned = false;
            }

            @Override
            public void onAdClosed(@NonNull String name) {
                super.onAdClosed(name);
                mRewardEarned = true;
            }

            @Override
            public void onAdDismissed(@NonNull String name) {
                super.onAdDismissed(name);
                // Example: with mTimesLeft at 2 and type 1, a completed video leaves 7; with type
                // 2 and mAward at 50, updateCoinRemain gets 100. A video dismissed without closing
                // only shows the toast.
                if(mRewardEarned){
                    if(mCurrentRewardedVideoAdType == 1){
                        mTimesLeft = mTimesLeft+5;
                        updateTimesView();
                    } else if(mCurrentRewardedVideoAdType == 2){
                        updateCoinRemain(mAward*2);
                    }
                } else {
                    Toast.makeText(GameAdActivity.this,R.string.reward_not_complete_toast,Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    protected void dealGameResult(int award){

        // A zero award means a lost round; confirming the fail dialog starts a new round at once,
        // while its close icon cancels without restarting.
        if(award == 0){
            new GameFailResultDialog(this, new GameFailResultDialog.FailResultListener() {
                @Override
                public void onConfirm() {
                    startGame();
                    AnalyticsUtils.logPageEvent("click_coin_game_start", getAnalyticsTitle(), "failDialog");
                }
            }).show();
        } else {
            Dialog dialog = new GameSuccessResultDialog(this,award, new GameSuccessResultDialog.SuccessResultListener() {
                @Override
                public void onConfirm(boolean tripleReward) {
                    // True only when the success dialog saw at least 100 coins; the rewarded video
                    // then adds its doubled bonus later, on top of the base award credited below.
                    if(tripleReward){
                        mCurrentRewardedVideoAdType = 2;
                        if(CoinTaskConfig.getInstance().adManager.showRewardAd(getAnalyticsTitle(),mRewardAdListener)){
                            AnalyticsUtils.logAdEvent("entrance_coin_reward",getAnalyticsTitle(),"tripleReward", "loaded");
                        } else {
                            Toast.makeText(GameAdActivity.this, R.string.load_video_retry, Toast.LENGTH_SHORT).show();
                            AnalyticsUtils.logAdEvent("entrance_coin_reward",getAnalyticsTitle(),"tripleReward", "loading");
                        }
                    } else {
                        mCurrentInterstitialAdType = 4;
                        // This call passes no listener from this class, so the ad adds no plays or
                        // coins.
                        CoinTaskConfig.getInstance().adManager.showFullAd(GameAdActivity.this,getAnalyticsTitle());
                    }
                    // The base award is credited on every confirm, whatever the ad does; for
                    // example 120 confirmed with the bonus gives 120 now and twice mAward after a
                    // completed video.
                    updateCoinRemain(award);
                }
            });
            // The dialog ignores back press, so this runs only when its close icon calls cancel();
            // the award is still credited, so closing does not lose coins.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    updateCoinRemain(award);
                }
            });
            dialog.show();
        }
    }

    protected abstract void initTimesLeft();

    /**
     * Called after an ad changes mTimesLeft so the subclass can redraw its counter.
     */
    protected abstract void updateTimesView();

    /**
     * Receives coins to add: the round's award, or twice mAward from the rewarded bonus.
     */
    protected abstract void updateCoinRemain(int coins);

    /**
     * Used as the ad placement name and as the title in every analytics event here.
     */
    protected abstract String getAnalyticsTitle();
}
