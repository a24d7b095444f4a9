/*
 * Keeps the coin balance as a long in PrefsStore, so PrefsStore.init must have run before any
 * call.
 */
package com.zalsafen.cointask.util;

import com.zalsafen.cointask.event.CoinChangeEvent;
import com.zalsafen.cointask.util.prefs.PrefsStore;

import org.greenrobot.eventbus.EventBus;

/** The coin balance, kept in PrefsStore. */
public class CoinManager {
    private static final String KEY_COIN = "sp_coin_balance";
    private static CoinManager instance;

    public static synchronized CoinManager getInstance() {
        if (instance == null) {
            instance = new CoinManager();
        }
        return instance;
    }

    public long getCoin() {
        return PrefsStore.getInstance().getLong(KEY_COIN, 0L);
    }

    public void setCoin(long coin) {
        PrefsStore.getInstance().putLong(KEY_COIN, coin);
    }

    /**
     * Unlike setCoin, this posts CoinChangeEvent so listeners refresh, and a negative amount
     * subtracts. Callers that use setCoin directly post the event themselves, as the coin exchange
     * does.
     */
    public void addCoins(int coins) {
        setCoin(getCoin() + coins);
        EventBus.getDefault().post(new CoinChangeEvent());
    }
}
