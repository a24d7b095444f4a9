package com.zalsafen.cointask.rotatewheel;

import com.zalsafen.cointask.CoinTaskConfig;
import com.zalsafen.cointask.fruitmachine.CoinGameActivity;
import com.zalsafen.proxy.vpn.R;

/**
 * The lucky wheel: a few free plays a day; each play draws one prize of the list (0 loses).
 */
public class WheelActivity extends CoinGameActivity {
    public WheelActivity() {
        super(new int[]{0, 10, 20, 50, 100, 200, 300, 500}, "sp_rotate_wheel", R.string.rotate_wheel_title);
    }

    @Override
    protected long getDailyTimes() {
        return CoinTaskConfig.getInstance().getWheelTimes();
    }

    @Override
    protected String getAnalyticsTitle() {
        return "RotateWheel";
    }
}
