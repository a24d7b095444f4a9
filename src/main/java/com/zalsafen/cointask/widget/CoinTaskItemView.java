/*
 * Shows one task row of the coin centre, with a title and an action text that reads either the
 * earn label or a mm:ss cool-down. startCountDown runs a one-second CountDownTimer that rewrites
 * the text on each tick and switches back to ready when it ends. mCountingDown is set when a
 * countdown starts and cleared by showReady, and performClick refuses taps while it is set.
 */
package com.zalsafen.cointask.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsafen.proxy.vpn.R;

import java.util.Locale;

/**
 * One earn task of the coin centre: its title (android:text) and "earn", or the cool-down left.
 * Taps do nothing while the cool-down runs.
 */
public class CoinTaskItemView extends LinearLayout {
    private final TextView mTvTitle;
    private final TextView mTvAction;
    private CountDownTimer mTimer;
    private boolean mCountingDown;

    public CoinTaskItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_coin_task_item, this, true);
        mTvTitle = findViewById(R.id.tv_task_title);
        mTvAction = findViewById(R.id.tv_task_action);
        // The title comes from the standard android:text attribute given on this view in XML, and
        // the attribute array must be recycled after use.
        TypedArray attributes = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        mTvTitle.setText(attributes.getText(0));
        attributes.recycle();
    }

    public void setTitle(CharSequence title) {
        mTvTitle.setText(title);
    }

    /** Counts down the given time; zero or less means ready now. */
    public void startCountDown(long millis) {
        // Any earlier timer is cancelled first, so two timers never write to the same text.
        stopCountDown();
        if (millis <= 0) {
            showReady();
            return;
        }
        mCountingDown = true;
        showLeft(millis);
        mTimer = new CountDownTimer(millis, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                showLeft(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                showReady();
            }
        }.start();
    }

    public void stopCountDown() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public boolean performClick() {
        // While counting down, this returns false without running the click listener.
        return !mCountingDown && super.performClick();
    }

    private void showLeft(long millis) {
        // Rounding up keeps 00:00 from showing before the end: 61500 ms gives 62 s, shown as
        // "01:02". Minutes are not capped at 59.
        long seconds = (millis + 999) / 1000;
        mTvAction.setText(getContext().getString(R.string.cool_down,
                String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)));
    }

    private void showReady() {
        mCountingDown = false;
        mTvAction.setText(R.string.earn);
    }
}
