/*
 * Offers two ways to earn more plays, an interstitial button and a video button, in the fixed 300
 * by 375 dp centered window with a banner ad. Neither button dismisses the dialog. Each only
 * reports the choice to MoreTimesListener and the caller requests the ad, so the dialog stays open
 * behind it and can be used again.
 */
package com.zalsafen.cointask.fruitmachine;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdView;
import com.zalsafen.cointask.CoinTaskConfig;
import com.zalsafen.proxy.vpn.R;
import com.zalsafen.ad.util.DensityUtil;

public class GetMoreTimesDialog extends AlertDialog {

    private Button mBtnConfim1;
    private Button mBtnConfim2;
    private FrameLayout mAdContainer;

    private MoreTimesListener mOnConfimClickListener;
    private AdView mAdView;

    /**
     * Keeps the default cancelable state, so back press is the way the user leaves without
     * choosing.
     */
    public GetMoreTimesDialog(Context context, MoreTimesListener listener) {
        super(context, R.style.transdialog);
        this.mOnConfimClickListener = listener;
    }

    public GetMoreTimesDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public void initBannerAdView(){
        CoinTaskConfig.getInstance().adManager.showDialogBanner(this,mAdContainer,"GameMore");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_get_more_times);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = DensityUtil.INSTANCE.dpToPx(300);
        lp.height = DensityUtil.INSTANCE.dpToPx(375);

        getWindow().setAttributes(lp);

        mBtnConfim1 = findViewById(R.id.btn_confim1);
        mBtnConfim2 = findViewById(R.id.btn_confim2);
        mAdContainer = findViewById(R.id.ad_container);
        // Called after mAdContainer is found so the banner is placed in a real container.
        initBannerAdView();
        mBtnConfim1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not dismissed here, so repeated taps can request repeated ads.
                if (mOnConfimClickListener != null) {
                    mOnConfimClickListener.onInterstitialChosen();
                }
            }
        });

        mBtnConfim2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnConfimClickListener != null) {
                    mOnConfimClickListener.onVideoChosen();
                }
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        // Destroys a stored banner and empties the container when the window detaches.
        if (mAdView != null) {
            mAdView.destroy();
        }
        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
        }
        super.onDetachedFromWindow();
    }

    public interface MoreTimesListener {
        void onVideoChosen();
        void onInterstitialChosen();
    }
}
