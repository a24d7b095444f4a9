/*
 * Exercises MoreExchangeActivity's exchange tiers. A tier the user can afford opens a
 * confirmation. Accepting it deducts the price, extends the reward expiry and posts a
 * CoinChangeEvent, then an ExchangeAdvanceNodeEvent. The test collects both by subscribing itself
 * to the default EventBus. Too few coins shows a toast with no dialog, and declining changes
 * nothing. Prices seen here: item2 costs 5000 for 3 days, and item5 costs 30000 for 30 days.
 */
package com.zalsafen.cointask.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.zalsafen.cointask.CoinTestSetup;
import com.zalsafen.cointask.event.CoinChangeEvent;
import com.zalsafen.cointask.event.ExchangeAdvanceNodeEvent;
import com.zalsafen.cointask.util.CoinManager;
import com.zalsafen.cointask.util.CoinRewardTracker;
import com.zalsafen.proxy.vpn.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** MoreExchangeActivity's tiers through CoinRewardTracker.exchange, and the exchange rule. */
@RunWith(RobolectricTestRunner.class)
public class MoreExchangeActivityTest {
    /**
     * Milliseconds in a day, used to compare expiry times.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * Bus events in posting order; the first test reads index 1 as the exchange event, so the
     * order matters.
     */
    private final List<Object> events = new ArrayList<>();
    private MoreExchangeActivity activity;

    @Subscribe
    public void onCoinChange(CoinChangeEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onExchange(ExchangeAdvanceNodeEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        CoinTestSetup.setUp();
        // The default bus is process-wide, so tearDown unregisters this instance to keep it from
        // collecting events in later tests.
        EventBus.getDefault().register(this);
        activity = Robolectric.buildActivity(MoreExchangeActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns the confirmation dialog only while it is showing, because getLatestDialog can return
     * an earlier, closed dialog. Null means the tier refused, as with too few coins.
     */
    private AlertDialog tapTier(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void tierWithEnoughCoinsTakesThemAndAddsDaysAfterTheCurrentExpiry() {
        // Two free days give a future expiry, so the 3-day tier must add to it (expiry + 3 * DAY),
        // not count from now. The clear drops anything the grant posted, so the count of 2 covers
        // only the exchange.
        CoinRewardTracker.grantFreeDays(activity, 2, "test");
        long expiry = CoinRewardTracker.getExpireTime();
        events.clear();
        CoinManager.getInstance().setCoin(6000);

        press(tapTier(R.id.coin_use_item_view2), DialogInterface.BUTTON_POSITIVE);

        assertEquals(1000, CoinManager.getInstance().getCoin());
        assertEquals(expiry + 3 * DAY, CoinRewardTracker.getExpireTime());
        assertEquals(2, events.size());
        assertFalse(((ExchangeAdvanceNodeEvent) events.get(1)).firstExchangeDone);
        assertEquals(activity.getString(R.string.exchange_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expiredDaysCountFromNow() {
        // With no expiry set (0), the 30 days count from the click. The expiry must fall between
        // before + 30 days and now + 30 days, and the 30000 coins are used up exactly.
        CoinManager.getInstance().setCoin(30000);
        long before = System.currentTimeMillis();

        press(tapTier(R.id.coin_use_item_view5), DialogInterface.BUTTON_POSITIVE);

        long expiry = CoinRewardTracker.getExpireTime();
        assertTrue(expiry >= before + 30 * DAY && expiry <= System.currentTimeMillis() + 30 * DAY);
        assertEquals(0, CoinManager.getInstance().getCoin());
        assertTrue(CoinRewardTracker.isRewarded());
    }

    @Test
    public void tooFewCoinsChangesNothing() {
        // 1999 is below item1's price, so no dialog shows, and coins, expiry (0), the reward flag
        // and the events all stay untouched.
        CoinManager.getInstance().setCoin(1999);

        assertNull(tapTier(R.id.coin_use_item_view1));

        assertEquals(activity.getString(R.string.not_enough), ShadowToast.getTextOfLatestToast());
        assertEquals(1999, CoinManager.getInstance().getCoin());
        assertEquals(0, CoinRewardTracker.getExpireTime());
        assertFalse(CoinRewardTracker.isRewarded());
        assertTrue(events.isEmpty());
    }

    @Test
    public void decliningTheConfirmChangesNothing() {
        // 18000 coins reach the confirmation step for item4 (press would fail on a null dialog);
        // the negative button leaves coins, reward and events as they were.
        CoinManager.getInstance().setCoin(18000);

        press(tapTier(R.id.coin_use_item_view4), DialogInterface.BUTTON_NEGATIVE);

        assertEquals(18000, CoinManager.getInstance().getCoin());
        assertFalse(CoinRewardTracker.isRewarded());
        assertTrue(events.isEmpty());
    }
}
