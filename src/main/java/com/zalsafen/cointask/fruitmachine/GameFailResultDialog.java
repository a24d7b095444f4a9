/*
 * Shows the result of a lost round in a fixed 300 by 375 dp centered window with a banner ad and a
 * subtitle built from the configured coin name. The confirm button dismisses the dialog and then
 * calls FailResultListener.onConfirm. The close icon only cancels it, so the caller's restart
 * logic runs only on confirm. The banner container is emptied when the window detaches.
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

public class GameFailResultDialog extends AlertDialog {

    private Button mBtnConfim;
    private ImageView mIvClose;
    private TextView mTvSubtitle;
    private FrameLayout mAdContainer;

    private FailResultListener mOnConfimClickListener;
    private AdView mAdView;

    /**
     * Back press and outside taps are ignored, so the user must choose confirm or the close icon.
     */
    public GameFailResultDialog(Context context, FailResultListener listener) {
        super(context, R.style.transdialog);
        setCancelable(false);
        this.mOnConfimClickListener = listener;

    }

    /**
     * Leaves the listener null and keeps the default cancelable state; the null check in the
     * confirm handler covers the missing listener.
     */
    public GameFailResultDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public void initMoPubBannerView(){
    }

    public void initBannerAdView(){
        // Needs mAdContainer already found, so it is called from onCreate after the findViewById
        // lookups.
        CoinTaskConfig.getInstance().adManager.showDialogBanner(this,mAdContainer,"GameFail");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_game_fail_result);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // The dp sizes are converted to pixels so the window keeps the same physical size on any
        // screen density.
        lp.width = DensityUtil.INSTANCE.dpToPx(300);
        lp.height = DensityUtil.INSTANCE.dpToPx(375);

        getWindow().setAttributes(lp);

        mBtnConfim = findViewById(R.id.btn_confim);
        mAdContainer = findViewById(R.id.ad_container);
        mIvClose = findViewById(R.id.iv_close);
        mTvSubtitle = findViewById(R.id.tv_subtitle);
        mTvSubtitle.setText(getContext().getString(R.string.game_result_dialog_fail_subtitle,CoinTaskConfig.coinName));
        initBannerAdView();

        mBtnConfim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means a new round starts with this dialog already
                // gone.
                dismiss();
                if (mOnConfimClickListener != null) {
                    mOnConfimClickListener.onConfirm();
                }
            }
        });
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() also closes the dialog but reaches only a cancel listener, never
                // onConfirm.
                cancel();
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        // Destroys a stored banner and clears the container so no ad view stays attached after the
        // dialog leaves the screen.
        if (mAdView != null) {
            mAdView.destroy();
        }
        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
        }
        super.onDetachedFromWindow();
    }

    public interface FailResultListener {
        void onConfirm();
    }
}
