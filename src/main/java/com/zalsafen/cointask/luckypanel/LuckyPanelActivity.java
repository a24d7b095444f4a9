package com.zalsafen.cointask.luckypanel;

import com.zalsafen.cointask.CoinTaskConfig;
import com.zalsafen.cointask.fruitmachine.CoinGameActivity;
import com.zalsafen.proxy.vpn.R;

/**
 * The lucky panel: a few free plays a day; each play draws one prize of the list (0 loses).
 */
public class LuckyPanelActivity extends CoinGameActivity {
    public LuckyPanelActivity() {
        super(new int[]{0, 30, 60, 0, 120, 250, 0, 1000}, "sp_lucky_panel", R.string.lucky_panel_title);
    }

    @Override
    protected long getDailyTimes() {
        return CoinTaskConfig.getInstance().getLuckyPanelTimes();
    }

    @Override
    protected String getAnalyticsTitle() {
        return "LuckyPanel";
    }
}
