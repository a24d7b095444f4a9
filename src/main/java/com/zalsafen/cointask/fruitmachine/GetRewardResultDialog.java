/*
 * Shows a coin reward amount with a subtitle built from the coin name, a confirm button, a close
 * icon and a banner ad in a fixed 300 by 375 dp centered window. Confirm dismisses the dialog and
 * then calls RewardResultListener.onConfirm; the close icon cancels, which skips onConfirm. Unlike
 * the success dialog it offers no bonus choice and stays cancelable by back press.
 */
package com.zalsafen.cointask.fruitmachine;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdView;
import com.zalsafen.cointask.CoinTaskConfig;
import com.zalsafen.proxy.vpn.R;
import com.zalsafen.ad.util.DensityUtil;

public class GetRewardResultDialog extends AlertDialog {

    private Button mBtnConfim;
    private ImageView mIvClose;
    private TextView mTvCoinNum;
    private TextView mTvCoinSubtitle;
    private FrameLayout mAdContainer;

    private RewardResultListener mOnConfimClickListener;
    AdView mAdView;
    private int mEarnedCoins;

    /**
     * Coins are only displayed here; any crediting is left to the listener or the caller.
     */
    public GetRewardResultDialog(Context context,int coins, RewardResultListener listener) {
        super(context, R.style.transdialog);
        this.mOnConfimClickListener = listener;
        this.mEarnedCoins = coins;
    }

    public GetRewardResultDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public void initBannerAdView(){
        CoinTaskConfig.getInstance().adManager.showDialogBanner(this,mAdContainer,"GameReward");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_get_reward_result);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = DensityUtil.INSTANCE.dpToPx(300);
        lp.height = DensityUtil.INSTANCE.dpToPx(375);

        getWindow().setAttributes(lp);

        mBtnConfim = findViewById(R.id.btn_confim);
        mTvCoinNum = findViewById(R.id.tv_coin_num);
        mTvCoinSubtitle = findViewById(R.id.tv_coin_subtitle);
        // Concatenating an empty string gives the decimal text, e.g. 50 shows as "50"; the same
        // text fills the subtitle's first placeholder.
        mTvCoinNum.setText(mEarnedCoins+"");
        mTvCoinSubtitle.setText(getContext().getString(R.string.game_result_dialog_success_subtitle,mEarnedCoins+"", CoinTaskConfig.coinName));
        mBtnConfim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback so the caller acts with the dialog already closed.
                dismiss();
                if (mOnConfimClickListener != null) {
                    mOnConfimClickListener.onConfirm();
                }
            }
        });
        mIvClose = findViewById(R.id.iv_close);
        mAdContainer = findViewById(R.id.ad_container);
        // Runs after mAdContainer is found on the line above, so the banner call gets a real
        // container.
        initBannerAdView();
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() closes the dialog without calling onConfirm, so closing this way
                // triggers none of the caller's confirm logic.
                cancel();
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        // Destroys a stored banner and empties the container so no ad view stays attached after
        // the dialog is gone.
        if (mAdView != null) {
            mAdView.destroy();
        }
        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
        }
        super.onDetachedFromWindow();
    }


    public interface RewardResultListener {
        void onConfirm();
    }
}
