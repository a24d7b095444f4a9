/*
 * Lists five fixed exchange offers and passes the tapped one to CoinRewardTracker.exchange, with
 * "MoreActivity" as the source name. Each view's setExchange pair in initView matches the pair in
 * the matching onClick branch, so changing an offer needs edits in both places.
 */
package com.zalsafen.cointask.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zalsafen.proxy.vpn.R;
import com.zalsafen.cointask.util.CoinRewardTracker;
import com.zalsafen.cointask.widget.CoinUseItemView;

public class MoreExchangeActivity extends AppCompatActivity implements View.OnClickListener {

    private CoinUseItemView mCoinUseItemView1;
    private CoinUseItemView mCoinUseItemView2;
    private CoinUseItemView mCoinUseItemView3;
    private CoinUseItemView mCoinUseItemView4;
    private CoinUseItemView mCoinUseItemView5;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_change);
        initView();
    }

    private void initView() {
        mCoinUseItemView1 = findViewById(R.id.coin_use_item_view1);
        mCoinUseItemView2 = findViewById(R.id.coin_use_item_view2);
        mCoinUseItemView3 = findViewById(R.id.coin_use_item_view3);
        mCoinUseItemView4 = findViewById(R.id.coin_use_item_view4);
        mCoinUseItemView5 = findViewById(R.id.coin_use_item_view5);

        mCoinUseItemView1.setOnClickListener(this);
        mCoinUseItemView2.setOnClickListener(this);
        mCoinUseItemView3.setOnClickListener(this);
        mCoinUseItemView4.setOnClickListener(this);
        mCoinUseItemView5.setOnClickListener(this);

        // Each pair is a count followed by its coin cost. Cost per unit falls as the count grows:
        // 2000 for 1, 5000 for 3 (about 1667 each), 30000 for 30 (1000 each).
        mCoinUseItemView1.setExchange(1, 2000);
        mCoinUseItemView2.setExchange(3, 5000);
        mCoinUseItemView3.setExchange(7, 10000);
        mCoinUseItemView4.setExchange(15, 18000);
        mCoinUseItemView5.setExchange(30, 30000);
    }

    @Override
    public void onClick(View v) {
        // Only the five item views register this listener; any other id falls through every branch
        // and does nothing.
        if (v.getId() == R.id.coin_use_item_view1) {
            CoinRewardTracker.exchange(this, 1, 2000, "MoreActivity");
        } else if (v.getId() == R.id.coin_use_item_view2) {
            CoinRewardTracker.exchange(this, 3, 5000, "MoreActivity");
        } else if (v.getId() == R.id.coin_use_item_view3) {
            CoinRewardTracker.exchange(this, 7, 10000, "MoreActivity");
        } else if (v.getId() == R.id.coin_use_item_view4) {
            CoinRewardTracker.exchange(this, 15, 18000, "MoreActivity");
        } else if (v.getId() == R.id.coin_use_item_view5) {
            CoinRewardTracker.exchange(this, 30, 30000, "MoreActivity");
        }
    }
}
