/*
 * Plays FruitMachineActivity against the test ad bridge. Each play takes one of the three daily
 * plays and shows a result dialog. The prize is read from mAward after the play and the test
 * branches on it. A zero prize shows a fail dialog. A prize of 100 or more is tripled after a
 * reward ad, and a smaller prize is credited as-is after a full ad. With no plays left, a
 * GetMoreTimesDialog adds one play from one button and five from the other, and the count survives
 * a new activity.
 */
package com.zalsafen.cointask.fruitmachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.zalsafen.cointask.CoinTestSetup;
import com.zalsafen.cointask.util.CoinManager;
import com.zalsafen.proxy.vpn.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A game on GameAdActivity: plays left a day, the prize credited, more plays through ads. */
@RunWith(RobolectricTestRunner.class)
public class FruitMachineActivityTest {
    private CoinTestSetup ads;
    private FruitMachineActivity activity;

    @Before
    public void setUp() throws Exception {
        ads = CoinTestSetup.setUp();
        activity = Robolectric.buildActivity(FruitMachineActivity.class).setup().get();
    }

    /**
     * Starts a play, idles the looper so the result dialog is up, and returns the newest dialog.
     */
    private Dialog play() {
        activity.findViewById(R.id.btn_start).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    private String timesLeft() {
        return ((TextView) activity.findViewById(R.id.tv_times_left)).getText().toString();
    }

    @Test
    public void aPlayCreditsItsPrizeAndCountsDown() {
        assertEquals(activity.getString(R.string.coin_task_times_left, 3), timesLeft());
        Dialog result = play();
        int prize = activity.mAward;
        assertEquals(activity.getString(R.string.coin_task_times_left, 2), timesLeft());

        // A zero prize ends the check here: fail dialog, no coins, but the play is still used up.
        if (prize == 0) {
            assertTrue(result instanceof GameFailResultDialog);
            assertEquals(0, CoinManager.getInstance().getCoin());
            return;
        }
        result.findViewById(R.id.btn_confim).performClick();
        ShadowLooper.idleMainLooper();
        // For example, a 200 prize ends at 600 coins with "reward" as the last ad, while a 50
        // prize ends at 50 after a "full" ad.
        if (prize >= 100) {
            assertEquals(3 * prize, CoinManager.getInstance().getCoin());
            assertEquals("reward", ads.shown.get(ads.shown.size() - 1));
        } else {
            assertEquals(prize, CoinManager.getInstance().getCoin());
            assertEquals("full", ads.shown.get(ads.shown.size() - 1));
        }
    }

    @Test
    public void noPlaysLeftOffersMorePlaysForAds() {
        // The three plays use up the daily limit, so the fourth tap shows the more-plays dialog
        // instead of playing.
        play();
        play();
        play();
        Dialog more = play();
        assertTrue(more instanceof GetMoreTimesDialog);
        assertEquals(activity.getString(R.string.coin_task_times_left, 0), timesLeft());

        // btn_confim1 takes the count from 0 to 1, and btn_confim2 adds five more, to 6.
        more.findViewById(R.id.btn_confim1).performClick();
        assertEquals(activity.getString(R.string.coin_task_times_left, 1), timesLeft());
        more.findViewById(R.id.btn_confim2).performClick();
        assertEquals(activity.getString(R.string.coin_task_times_left, 6), timesLeft());

        // A new activity shows the same 6, so the count is stored beyond the activity.
        FruitMachineActivity again = Robolectric.buildActivity(FruitMachineActivity.class).setup().get();
        assertEquals(activity.getString(R.string.coin_task_times_left, 6),
                ((TextView) again.findViewById(R.id.tv_times_left)).getText().toString());
    }
}
