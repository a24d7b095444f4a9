package com.zalsafen.cointask.fruitmachine;

import com.zalsafen.cointask.CoinTaskConfig;
import com.zalsafen.proxy.vpn.R;

/**
 * The fruit machine: a few free plays a day; each play draws one prize of the list (0 loses).
 */
public class FruitMachineActivity extends CoinGameActivity {
    public FruitMachineActivity() {
        super(new int[]{0, 20, 50, 0, 100, 200, 0, 500}, "sp_fruit_machine", R.string.fruit_machine_title);
    }

    @Override
    protected long getDailyTimes() {
        return CoinTaskConfig.getInstance().getFruitMachineTimes();
    }

    @Override
    protected String getAnalyticsTitle() {
        return "FruitMachine";
    }
}
