/*
 * Fills one exchange row, inflated from XML, with text for a number of days and its coin price,
 * plus an end text that is set on its own.
 */
package com.zalsafen.cointask.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsafen.proxy.vpn.R;

/** One exchange: the days of the advanced servers, the coins they cost and an end text. */
public class CoinUseItemView extends LinearLayout {
    private final TextView mTvDays;
    private final TextView mTvCoins;
    private final TextView mTvEnd;

    public CoinUseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_coin_use_item, this, true);
        mTvDays = findViewById(R.id.tv_exchange_days);
        mTvCoins = findViewById(R.id.tv_exchange_coins);
        mTvEnd = findViewById(R.id.tv_exchange_end);
    }

    public void setExchange(int days, int coins) {
        // One day uses its own singular string; any other count, including 0, uses the formatted
        // plural string.
        mTvDays.setText(days == 1 ? getContext().getString(R.string.exchange_one_day)
                : getContext().getString(R.string.exchange_days, days));
        mTvCoins.setText(getContext().getString(R.string.consume_coins, coins));
    }

    /**
     * This is set apart from setExchange, so the end text keeps whatever it was last given.
     */
    public void setEndContent(CharSequence content) {
        mTvEnd.setText(content);
    }
}
