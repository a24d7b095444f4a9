package com.zalsafen.cointask;

import android.content.Context;

import java.util.Currency;
import java.util.Locale;

/**
 * Settings of the coin tasks, set by the app at start and on every remote-config update.
 */
public class CoinTaskConfig {
    public static String coinName = "Coins";
    /** The most a connection reward can give: the result page draws 200..799 coins. */
    public static int rewardAmount = 799;

    private static CoinTaskConfig instance;

    /** The remote "coin_switch": shows the coin centre, the wheel and the "more" links. */
    public boolean coinSwitchEnabled;
    public AdManager adManager;

    private Context context;
    private int wheelTimes = 3;
    private int fruitMachineTimes = 3;
    private int luckyPanelTimes = 3;

    public static synchronized CoinTaskConfig getInstance() {
        if (instance == null) {
            instance = new CoinTaskConfig();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /** Free plays a day of the wheel, the fruit machine and the lucky panel. */
    public void setTaskLimits(int wheelTimes, int fruitMachineTimes, int luckyPanelTimes) {
        this.wheelTimes = wheelTimes;
        this.fruitMachineTimes = fruitMachineTimes;
        this.luckyPanelTimes = luckyPanelTimes;
    }

    public int getWheelTimes() {
        return wheelTimes;
    }

    public int getFruitMachineTimes() {
        return fruitMachineTimes;
    }

    public int getLuckyPanelTimes() {
        return luckyPanelTimes;
    }

    public void setAdManager(AdManager adManager) {
        this.adManager = adManager;
    }

    /** The currency the coin balance is shown in. */
    public Currency getCurrency() {
        return Currency.getInstance(Locale.US);
    }
}
