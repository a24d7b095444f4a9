/*
 * Runs one coin game screen, which each subclass sets up with a prize list, a preference key
 * prefix and a title. onCreate wires the start button, sets up ads and loads the day's play count.
 * Each tap of start spends one play, draws a prize and passes it to dealGameResult from
 * GameAdActivity. The remaining plays live in the inherited mTimesLeft and are written by
 * updateTimesView under keys built from the prefix. updateCoinRemain adds won coins to the
 * CoinManager balance.
 */
package com.zalsafen.cointask.fruitmachine;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalsafen.cointask.util.CoinManager;
import com.zalsafen.cointask.util.prefs.PrefsStore;
import com.zalsafen.common.analytics.AnalyticsUtils;
import com.zalsafen.proxy.vpn.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * A coin game screen: a few free plays a day (stored under the game's key); each play draws one prize of the
 * game's list (0 loses).
 */
public abstract class CoinGameActivity extends GameAdActivity {
    private final int[] mPrizes;
    private final String mKeyTimesLeft;
    private final String mKeyTimesDay;
    private final int mTitle;
    private final Random mRandom = new Random();
    private TextView mTvTimesLeft;
    private TextView mTvPrize;

    /**
     * The keys come from the prefix, so each game keeps its own count: "sp_fruit_machine" gives
     * "sp_fruit_machine_times_left" and "sp_fruit_machine_times_day".
     */
    protected CoinGameActivity(int[] prizes, String key, int title) {
        mPrizes = prizes;
        mKeyTimesLeft = key + "_times_left";
        mKeyTimesDay = key + "_times_day";
        mTitle = title;
    }

    /** The game's free plays a day. */
    protected abstract long getDailyTimes();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_game);
        setTitle(mTitle);
        mTvTimesLeft = findViewById(R.id.tv_times_left);
        mTvPrize = findViewById(R.id.tv_prize);
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGame();
                // This is logged on every tap, even when no plays are left and the dialog opens
                // instead.
                AnalyticsUtils.logPageEvent("click_coin_game_start", getAnalyticsTitle(), "start");
            }
        });
        initAds();
        initTimesLeft();
        updateTimesView();
    }

    @Override
    protected void startGame() {
        if (mTimesLeft <= 0) {
            showGetMoreTimeDialog();
            return;
        }
        // The play is spent and written to prefs before the draw, so leaving the screen afterwards
        // cannot give it back.
        mTimesLeft--;
        updateTimesView();
        // Each entry is equally likely, so repeated values weigh more: the fruit machine list has
        // three zeros among eight entries, which is a 3/8 chance to win nothing.
        mAward = mPrizes[mRandom.nextInt(mPrizes.length)];
        mTvPrize.setText(getString(R.string.coins_count, mAward));
        dealGameResult(mAward);
    }

    /** The day's free plays on the first visit of a day, else what is left of them. */
    @Override
    protected void initTimesLeft() {
        // Days roll over at local midnight in the device's time zone, and Locale.US keeps the
        // digits ASCII so the stored string compares stably.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        PrefsStore prefs = PrefsStore.getInstance();
        if (today.equals(prefs.getString(mKeyTimesDay, ""))) {
            mTimesLeft = prefs.getLong(mKeyTimesLeft, 0L);
        } else {
            // The reset count reaches prefs only because onCreate calls updateTimesView right
            // after this method.
            mTimesLeft = getDailyTimes();
            prefs.putString(mKeyTimesDay, today);
        }
    }

    @Override
    protected void updateTimesView() {
        mTvTimesLeft.setText(getString(R.string.coin_task_times_left, mTimesLeft));
        PrefsStore.getInstance().putLong(mKeyTimesLeft, mTimesLeft);
    }

    @Override
    protected void updateCoinRemain(int coins) {
        CoinManager.getInstance().addCoins(coins);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
