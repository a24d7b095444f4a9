/*
 * Shows a won round's coin count and a subtitle with the coin name, in the same fixed centered
 * window with a banner ad. Whether the bonus offer applies is decided once in onCreate from the
 * coin count. That flag picks the button text and is passed to SuccessResultListener.onConfirm.
 * Back press cannot close the dialog, so it ends through confirm, which dismisses and then calls
 * the listener, or through the close icon, which calls cancel() and reaches only a cancel listener
 * set by the caller.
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

public class GameSuccessResultDialog extends AlertDialog {

    private Button mBtnConfim;
    private ImageView mIvClose;
    private TextView mTvCoinNum;
    private TextView mTvCoinSubtitle;
    private FrameLayout mAdContainer;

    private SuccessResultListener mOnConfimClickListener;
    private AdView mAdView;
    /**
     * Win passed by the caller; shown as text and compared with 100 to decide the bonus offer.
     */
    private int mEarnedCoins;
    /**
     * False by default and set only in onCreate, so it is read only after the dialog has been
     * created.
     */
    private boolean mTripleReward;

    public GameSuccessResultDialog(Context context, int coins, SuccessResultListener listener) {
        super(context, R.style.transdialog);
        setCancelable(false);
        this.mOnConfimClickListener = listener;
        this.mEarnedCoins = coins;
    }

    public GameSuccessResultDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public void initBannerAdView(){
        CoinTaskConfig.getInstance().adManager.showDialogBanner(this,mAdContainer,"GameSuccess");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_game_success_result);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = DensityUtil.INSTANCE.dpToPx(300);
        lp.height = DensityUtil.INSTANCE.dpToPx(375);

        getWindow().setAttributes(lp);

        mBtnConfim = findViewById(R.id.btn_confim);
        mTvCoinNum = findViewById(R.id.tv_coin_num);
        mTvCoinSubtitle = findViewById(R.id.tv_coin_subtitle);
        // Concatenating an empty string turns the int into its decimal text, e.g. 120 becomes
        // "120"; the same text fills the subtitle's first placeholder.
        mTvCoinNum.setText(mEarnedCoins+"");
        mTvCoinSubtitle.setText(getContext().getString(R.string.game_result_dialog_success_subtitle,mEarnedCoins+"", CoinTaskConfig.coinName));
        mAdContainer = findViewById(R.id.ad_container);
        mIvClose = findViewById(R.id.iv_close);
        // Runs after mAdContainer is found so the banner gets a real container.
        initBannerAdView();
        // Example: 120 or exactly 100 enables the bonus offer and its button text, while 99 keeps
        // the plain reward text.
        if(mEarnedCoins>=100){
            mTripleReward = true;
        }
        if(mTripleReward){
            mBtnConfim.setText(getContext().getString(R.string.game_resule_dialog_success_btn_title,CoinTaskConfig.coinName));
        }else {
            mBtnConfim.setText(R.string.get_reward_result_dialog_btn_title);
        }

        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        mBtnConfim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first so the caller can start an ad or credit coins with this dialog
                // already closed.
                dismiss();
                if (mOnConfimClickListener != null) {
                    mOnConfimClickListener.onConfirm(mTripleReward);
                }
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        // Destroys a stored banner and empties the container once the window detaches.
        if (mAdView != null) {
            mAdView.destroy();
        }
        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
        }
        super.onDetachedFromWindow();
    }

    public interface SuccessResultListener {
        void onConfirm(boolean tripleReward);
    }
}
