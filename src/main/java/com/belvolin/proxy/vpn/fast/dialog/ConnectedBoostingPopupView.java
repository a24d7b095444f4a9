/*
 * Shows a countdown in whole seconds and calls one listener when it ends. The timer is built and
 * started when the view attaches to a window and is cancelled when it detaches, so showing and
 * dismissing the host dialog controls it. The duration is read only when the timer is built, so
 * setLoadingTime takes effect only if it is called before attachment or before a later
 * startCountDown.
 */
package com.belvolin.proxy.vpn.fast.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvolin.proxy.vpn.fast.ssandroid.util.AppLogger;
import com.zalsafen.proxy.vpn.R;

/**
 * Connected加载弹窗视图
 */
public class ConnectedBoostingPopupView extends FrameLayout {
    private CountDownTimer countDownTimer;
    private TextView countDownText;
    private long loadingTime = 11000;
    private LoadingFinishListener loadingListener;

    /**
     * Package-private, so only code in this package can supply the finish callback.
     */
    interface LoadingFinishListener{
        void onFinish();
    }

    public ConnectedBoostingPopupView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ConnectedBoostingPopupView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startCountDown();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling here stops ticks into a view that is gone, and stops onFinish after the
        // dialog has closed, for example when another path dismissed it first.
        cancelCountDown();
    }

    public void setLoadingTime(long loadingTime) {
        this.loadingTime = loadingTime;
    }
    public void setOnLoadingListener(LoadingFinishListener listener) {
        this.loadingListener = listener;
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.connected_loading, this);
        countDownText = findViewById(R.id.tv_count_down);
    }

    public void startCountDown() {
        // Ticks every 1000 ms. Each call builds a new timer and overwrites the field, so
        // cancelCountDown reaches only the latest one.
        countDownTimer = new CountDownTimer(loadingTime, 1000) {
            @Override
            public void onFinish() {
                AppLogger.debug("ConnectedLoading", "CountDownTimer onFinish");
                // With no listener set, the countdown ends silently.
                if (loadingListener != null) {
                    loadingListener.onFinish();
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                AppLogger.debug("ConnectedLoading", "CountDownTimer onTick millisUntilFinished=" + millisUntilFinished);
                // Integer division drops the remainder, so 10999 ms left shows 10.
                countDownText.setText(millisUntilFinished / 1000 + "");
            }
        };
        countDownTimer.start();
    }

    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

}
