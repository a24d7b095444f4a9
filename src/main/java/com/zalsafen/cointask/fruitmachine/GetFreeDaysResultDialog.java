/*
 * Reports a number of free days won, using a singular or plural string by count, with a confirm
 * button, an optional "more" link, a close icon and a banner ad in a fixed centered window.
 * Confirm and more each dismiss the dialog first and then call their own FreeDaysResultListener
 * method, while the close icon only cancels. The more link is hidden when the coin switch in
 * CoinTaskConfig is off, so onMore is reachable only while that switch is on.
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

public class GetFreeDaysResultDialog extends AlertDialog {

    private Button mBtnConfim;
    private TextView mTvContent;
    private TextView mTvMore;
    private ImageView mIvClose;
    private FrameLayout mAdContainer;

    private FreeDaysResultListener mOnConfimClickListener;

    AdView mAdView;
    private int mDays;


    /**
     * Unlike the game result dialogs this one keeps the default cancelable state, so back press
     * also cancels it without calling the listener.
     */
    public GetFreeDaysResultDialog(Context context,int days, FreeDaysResultListener listener) {
        super(context, R.style.transdialog);
        this.mOnConfimClickListener = listener;
        this.mDays = days;
    }

    /**
     * Leaves the listener null and mDays at 0; the click handlers check for the null listener.
     */
    public GetFreeDaysResultDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public void initBannerAdView(){
        CoinTaskConfig.getInstance().adManager.showDialogBanner(this,mAdContainer,"GameGetFree");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_get_free_days_result);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = DensityUtil.INSTANCE.dpToPx(300);
        lp.height = DensityUtil.INSTANCE.dpToPx(375);

        getWindow().setAttributes(lp);

        mBtnConfim = findViewById(R.id.btn_confim);
        mTvContent = findViewById(R.id.tv_content);
        mTvMore = findViewById(R.id.tv_more);
        // Only counts above 1 take the plural string; 1, 0 or a negative count use the singular
        // one, e.g. 3 gives dialog_free_days and 1 gives dialog_free_day.
        if(mDays>1){
            mTvContent.setText(getContext().getString(R.string.dialog_free_days,mDays));
        } else {
            mTvContent.setText(getContext().getString(R.string.dialog_free_day,mDays));
        }
        mBtnConfim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnConfimClickListener != null) {
                    mOnConfimClickListener.onConfirm();
                }
            }
        });
        mTvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnConfimClickListener != null) {
                    mOnConfimClickListener.onMore();
                }
            }
        });
        // Hiding the link after attaching its listener is enough, because a view set to GONE
        // receives no clicks.
        if(!CoinTaskConfig.getInstance().coinSwitchEnabled){
            mTvMore.setVisibility(View.GONE);
        }
        mIvClose = findViewById(R.id.iv_close);
        mAdContainer = findViewById(R.id.ad_container);
        // mAdContainer is found on the line above, so the banner call gets a real container.
        initBannerAdView();

        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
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

    public interface FreeDaysResultListener {
        void onMore();
        void onConfirm();
    }
}
