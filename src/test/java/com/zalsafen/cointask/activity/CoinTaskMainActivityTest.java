/*
 * Drives CoinTaskMainActivity against CoinTestSetup's instant ads. An earning tap either opens a
 * reward dialog, whose coins are credited and followed by a cooldown label, or shows a retry toast
 * when no ad is available. Game taps are checked by the intent they start. The first-time offer is
 * checked to take 500 coins (600 to 100), grant the reward once and stay hidden after the activity
 * is rebuilt. setUp builds a fresh activity for every test, and tap idles the main looper so
 * posted work finishes before assertions.
 */
package com.zalsafen.cointask.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zalsafen.cointask.CoinTestSetup;
import com.zalsafen.cointask.fruitmachine.FruitMachineActivity;
import com.zalsafen.cointask.fruitmachine.GetRewardResultDialog;
import com.zalsafen.cointask.luckypanel.LuckyPanelActivity;
import com.zalsafen.cointask.rotatewheel.WheelActivity;
import com.zalsafen.cointask.util.CoinManager;
import com.zalsafen.cointask.util.CoinRewardTracker;
import com.zalsafen.proxy.vpn.R;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The coin centre: earn tasks paid through the ad bridge, game entries, the first-time offer. */
@RunWith(RobolectricTestRunner.class)
public class CoinTaskMainActivityTest {
    private CoinTestSetup ads;
    private ActivityController<CoinTaskMainActivity> controller;
    private CoinTaskMainActivity activity;

    @Before
    public void setUp() throws Exception {
        ads = CoinTestSetup.setUp();
        controller = Robolectric.buildActivity(CoinTaskMainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    /**
     * Clicks, then idles the main looper so posted UI work, such as the dialog and the coin
     * refresh, has run before the caller asserts.
     */
    private void tap(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Assumes the newest dialog is the reward result; the cast throws if another kind of dialog
     * opened last.
     */
    private GetRewardResultDialog rewardDialog() {
        return (GetRewardResultDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void rewardedVideoGives500ThenCoolsDown() {
        // item1 is the rewarded video: a completed ad opens a dialog showing 500, with a banner
        // placed inside the dialog, and confirming it leaves 500 coins.
        tap(R.id.coin_task_item1);
        GetRewardResultDialog dialog = rewardDialog();
        assertEquals("500", text(dialog.getWindow().getDecorView(), R.id.tv_coin_num));
        assertTrue(ads.shown.contains("dialogBanner"));
        dialog.findViewById(R.id.btn_confim).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(500, CoinManager.getInstance().getCoin());
        assertEquals("500", text(activity.getWindow().getDecorView(), R.id.tv_coin_remain));
        // "02:00" is the two-minute cooldown. The check compares against the formatted cool_down
        // resource, so it follows the resource wording.
        assertEquals(activity.getString(R.string.cool_down, "02:00"),
                text(activity.findViewById(R.id.coin_task_item1), R.id.tv_task_action));
        // Rebuilding the activity checks that the cooldown outlives it: a new tap must not request
        // another reward ad, so "reward" appears once in shown.
        controller.destroy();
        controller = Robolectric.buildActivity(CoinTaskMainActivity.class).setup();
        activity = controller.get();
        tap(R.id.coin_task_item1);
        assertEquals(1, Collections.frequency(ads.shown, "reward"));
    }

    @Test
    public void interstitialGives100EvenWhenTheDialogIsClosed() {
        // item2 is the interstitial; closing its dialog with iv_close instead of confirming still
        // credits 100 coins and starts a one-minute cooldown.
        tap(R.id.coin_task_item2);
        rewardDialog().findViewById(R.id.iv_close).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(100, CoinManager.getInstance().getCoin());
        assertEquals(activity.getString(R.string.cool_down, "01:00"),
                text(activity.findViewById(R.id.coin_task_item2), R.id.tv_task_action));
    }

    @Test
    public void noAdOrUnfinishedVideoGivesNothing() {
        // Three failures in turn: no reward ad, a reward ad dismissed without onAdClosed, and no
        // interstitial. Each gives its own toast, and none credits coins or opens a dialog.
        ads.rewardReady = false;
        tap(R.id.coin_task_item1);
        assertEquals(activity.getString(R.string.load_video_retry), ShadowToast.getTextOfLatestToast());

        ads.rewardReady = true;
        ads.rewardCompleted = false;
        tap(R.id.coin_task_item1);
        assertEquals(activity.getString(R.string.reward_not_complete_toast), ShadowToast.getTextOfLatestToast());

        ads.interstitialReady = false;
        tap(R.id.coin_task_item2);
        assertEquals(activity.getString(R.string.load_image_retry), ShadowToast.getTextOfLatestToast());
        assertEquals(0, CoinManager.getInstance().getCoin());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void gameTasksOpenTheGames() {
        // Each game item is checked through the next intent the activity started, which
        // Robolectric records without launching the target.
        tap(R.id.coin_task_item3);
        assertEquals(WheelActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(R.id.coin_task_item4);
        assertEquals(FruitMachineActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(R.id.coin_task_item5);
        assertEquals(LuckyPanelActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(R.id.tv_more);
        assertEquals(MoreExchangeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstTimeOfferIsUsedOnce() {
        // Coins are set after the activity is built. While nothing has been rewarded, the offer
        // item is visible and the expiry text reads have_expired.
        CoinManager.getInstance().setCoin(600);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.coin_usage_item_0).getVisibility());
        assertEquals(activity.getString(R.string.have_expired),
                text(activity.getWindow().getDecorView(), R.id.tv_expire_date));

        // The offer asks for confirmation in an AlertDialog, and the positive button carries out
        // the exchange.
        tap(R.id.coin_usage_item_0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(100, CoinManager.getInstance().getCoin());
        assertEquals("100", text(activity.getWindow().getDecorView(), R.id.tv_coin_remain));
        assertTrue(CoinRewardTracker.isRewarded());
        assertEquals(View.GONE, activity.findViewById(R.id.coin_usage_item_0).getVisibility());
        assertEquals(CoinRewardTracker.getExpireDateText().toString(),
                text(activity.getWindow().getDecorView(), R.id.tv_expire_date));
        // A fresh activity must still hide the offer, so the used state comes from state that
        // outlives the activity.
        controller.destroy();
        controller = Robolectric.buildActivity(CoinTaskMainActivity.class).setup();
        assertEquals(View.GONE, controller.get().findViewById(R.id.coin_usage_item_0).getVisibility());
    }
}
