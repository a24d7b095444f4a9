package com.zalsafen.cointask.fruitmachine;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalsafen.cointask.CoinTaskConfig;
import com.zalsafen.cointask.util.CoinManager;
import com.zalsafen.cointask.util.prefs.PrefsStore;
import com.zalsafen.common.analytics.AnalyticsUtils;
import com.zalsafen.proxy.vpn.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * The fruit machine: a few free plays a day; each play draws one prize of the list (0 loses).
 */
public class FruitMachineActivity extends GameAdActivity {
    private static final int[] PRIZES = {0, 20, 50, 0, 100, 200, 0, 500};
    private static final String KEY_TIMES_LEFT = "sp_fruit_machine_times_left";
    private static final String KEY_TIMES_DAY = "sp_fruit_machine_times_day";
    private final Random mRandom = new Random();
    private TextView mTvTimesLeft;
    private TextView mTvPrize;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_game);
        setTitle(R.string.fruit_machine_title);
        mTvTimesLeft = findViewById(R.id.tv_times_left);
        mTvPrize = findViewById(R.id.tv_prize);
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGame();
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
        mTimesLeft--;
        updateTimesView();
        mAward = PRIZES[mRandom.nextInt(PRIZES.length)];
        mTvPrize.setText(getString(R.string.coins_count, mAward));
        dealGameResult(mAward);
    }

    /** The day's free plays on the first visit of a day, else what is left of them. */
    @Override
    protected void initTimesLeft() {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        PrefsStore prefs = PrefsStore.getInstance();
        if (today.equals(prefs.getString(KEY_TIMES_DAY, ""))) {
            mTimesLeft = prefs.getLong(KEY_TIMES_LEFT, 0L);
        } else {
            mTimesLeft = CoinTaskConfig.getInstance().getFruitMachineTimes();
            prefs.putString(KEY_TIMES_DAY, today);
        }
    }

    @Override
    protected void updateTimesView() {
        mTvTimesLeft.setText(getString(R.string.coin_task_times_left, mTimesLeft));
        PrefsStore.getInstance().putLong(KEY_TIMES_LEFT, mTimesLeft);
    }

    @Override
    protected void updateCoinRemain(int coins) {
        CoinManager.getInstance().addCoins(coins);
    }

    @Override
    protected String getAnalyticsTitle() {
        return "FruitMachine";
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
