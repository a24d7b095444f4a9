/*
 * Robolectric tests of what follows a VPN connection: the boost popup and the result screen,
 * matching an installed app in ProxyAppManager, the result screen's reward item, and the rating
 * card and rating guide. Tests that need home build it through HomeSetup, and tearDown closes it
 * with HomeSetup.finish, which clears statics the next test would read. result() opens a fresh
 * ConnectedResultActivity and lets its delayed work run, and find searches a view tree to tell
 * which popup a dialog holds. Time moves only when the main looper is idled, so each wait decides
 * how far the delayed steps get.
 */
package com.belvolin.proxy.vpn.fast.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvolin.proxy.vpn.fast.dialog.ConnectedBoostingPopupView;
import com.belvolin.proxy.vpn.fast.dialog.VpnPopupHelper;
import com.belvolin.proxy.vpn.fast.dialog.view.RatingGuidePopupView;
import com.belvolin.proxy.vpn.fast.open.model.OpenServer;
import com.belvolin.proxy.vpn.fast.ssandroid.ProxyAppManager;
import com.belvolin.proxy.vpn.fast.ssandroid.model.ProxyAppInfo;
import com.zalsafen.cointask.fruitmachine.GetFreeDaysResultDialog;
import com.zalsafen.cointask.fruitmachine.GetRewardResultDialog;
import com.zalsafen.cointask.util.CoinManager;
import com.zalsafen.cointask.util.CoinRewardTracker;
import com.zalsafen.cointask.util.FeatureFlags;
import com.zalsafen.proxy.vpn.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

/** After a connection: the boost popup, the result screen, its reward item, rating guide and rating card. */
@RunWith(RobolectricTestRunner.class)
public class ConnectedResultActivityTest {
    /**
     * Stays null in tests that never start home; finish skips the teardown of the activity in that
     * case.
     */
    private ActivityController<VPNInfoActivity> home;

    @After
    public void tearDown() throws Exception {
        HomeSetup.finish(home);
    }

    /**
     * Depth-first search that returns the first view of the given type, the root included, or null
     * when there is none, so assertNull and assertNotNull can check whether a popup is present.
     */
    private static <T extends View> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) return cls.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    private ConnectedResultActivity result() {
        // setup runs create, start and resume; idling 1500 ms afterwards lets the screen's delayed
        // posts run before the test reads its views.
        ConnectedResultActivity page = Robolectric.buildActivity(ConnectedResultActivity.class).setup().get();
        HomeSetup.idleFor(1500);
        return page;
    }

    @Test
    public void aConnectionShowsTheBoostPopupCountingDownThenTheResultScreen() throws Exception {
        // Port 0 lets the system pick a free loopback port, so the extra server row's remote
        // points at a listening socket; try-with-resources closes it when the test ends.
        try (ServerSocket vpnServer = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            home = HomeSetup.startHome(true, HomeSetup.row("local-sg-1", "SG", vpnServer.getLocalPort()));
            OpenServer server = null;
            // Picks the row added as "local-sg-1" from the loaded servers; server stays null if
            // that row was not loaded.
            for (OpenServer s : com.belvolin.proxy.vpn.fast.ssandroid.ServerManager.getInstance().openServers) {
                if (s.getHostName().equals("local-sg-1")) server = s;
            }
            BaseActivity.newConnecting(home.get(), server, true, true, true); // as a tap in the list does
            // Hands the VPNInfoActivity intent that the connect call started to the running home,
            // so that instance handles the connect request.
            home.newIntent(HomeSetup.nextStarted(home.get(), VPNInfoActivity.class));
            HomeSetup.idleFor(600);
            ShadowActivity.IntentForResult consent = shadowOf(home.get()).getNextStartedActivityForResult();
            shadowOf(home.get()).receiveResult(consent.intent, Activity.RESULT_OK, null); // the user allows the VPN
            // Polls up to 250 times, 20 ms apart with looper idles, until the state label reads
            // the connected string.
            HomeSetup.waitFor(() -> ((TextView) home.get().findViewById(R.id.label_vpn_state_message)).getText()
                    .toString().equals(home.get().getString(R.string.state_connected)));
            assertEquals(home.get().getString(R.string.state_connected),
                    ((TextView) home.get().findViewById(R.id.label_vpn_state_message)).getText().toString());

            // 5000 ms of looper time brings the boost popup; the next 16000 ms lets its countdown
            // run out, after which the dialog is closed and the result screen has been started.
            HomeSetup.idleFor(5000);
            Dialog boost = ShadowDialog.getLatestDialog();
            assertNotNull("5 s after connecting the boost popup shows", find(boost.getWindow().getDecorView(), ConnectedBoostingPopupView.class));
            HomeSetup.idleFor(16000);
            assertFalse(boost.isShowing());
            assertNotNull("then the result screen", HomeSetup.nextStarted(home.get(), ConnectedResultActivity.class));
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anInstalledCustomAppIsMatchedInsteadOfItsPlaceholder() throws Exception {
        // A package with its own label, installed through the shadow package manager so that
        // loadInstalledApps finds it.
        PackageInfo bigo = new PackageInfo();
        bigo.packageName = "sg.bigo.live";
        bigo.applicationInfo = new ApplicationInfo();
        bigo.applicationInfo.packageName = bigo.packageName;
        bigo.applicationInfo.nonLocalizedLabel = "Bigo installed";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(bigo);
        ProxyAppManager.getInstance().loadInstalledApps(RuntimeEnvironment.getApplication());
        // The custom app list is private, so it is read by reflection; waitFor then polls until
        // the list has 4 entries and entry 1 carries the installed label, or gives up after about
        // 5 s.
        Field field = ProxyAppManager.class.getDeclaredField("indiaProxyAppInfoList");
        field.setAccessible(true);
        List<ProxyAppInfo> custom = (List<ProxyAppInfo>) field.get(ProxyAppManager.getInstance());
        HomeSetup.waitFor(() -> custom.size() == 4 && "Bigo installed".equals(custom.get(1).getAppName()));
        // Entry 1 takes the installed app's label and keeps its jump URL, while entry 0, whose
        // package is not installed, keeps its placeholder name.
        assertEquals("Bigo installed", custom.get(1).getAppName());
        assertEquals("https://bigo.tv", custom.get(1).getJumpUrl());
        assertEquals("TikTok", custom.get(0).getAppName()); // not installed: the placeholder
    }

    /** Taps the reward item as a user does while the video is still loading ("try again" toast): until it plays. */
    private static void tapUntilADialog(ConnectedResultActivity page) throws InterruptedException {
        // Stops once the latest dialog differs from the one seen before the taps, or after 20
        // taps; each round advances 1000 ms of looper time and sleeps 50 ms of real time so the
        // video can finish loading.
        Dialog before = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 20 && ShadowDialog.getLatestDialog() == before; i++) {
            page.findViewById(R.id.rl_item_1).performClick();
            HomeSetup.idleFor(1000);
            Thread.sleep(50);
        }
    }

    @Test
    public void theRewardItemGrantsOneFreeDayOnceThenCoins() throws Exception {
        home = HomeSetup.startHome(true);
        HomeSetup.idleFor(1000);
        ConnectedResultActivity page = result();
        // Starting state: the free day is available and nothing has been rewarded, so the item's
        // subtitle offers to unlock one day.
        assertTrue(FeatureFlags.isFreeDayAvailable());
        assertFalse(CoinRewardTracker.isRewarded());
        assertEquals(page.getString(R.string.result_unlock_one_day),
                ((TextView) page.findViewById(R.id.tv_subtitle_1)).getText().toString());

        // The first play brings the free-day dialog, sets the rewarded flag and uses up the free
        // day, so the next play pays coins instead.
        tapUntilADialog(page);
        assertTrue(String.valueOf(ShadowDialog.getLatestDialog()), ShadowDialog.getLatestDialog() instanceof GetFreeDaysResultDialog);
        assertTrue("one free day of advanced servers", CoinRewardTracker.isRewarded());
        assertFalse(FeatureFlags.isFreeDayAvailable());
        ShadowDialog.getLatestDialog().dismiss();

        // The balance is read before the second play, so the difference after confirming counts
        // only this reward, which must lie between 200 and 799.
        long coins = CoinManager.getInstance().getCoin();
        tapUntilADialog(page);
        Dialog reward = ShadowDialog.getLatestDialog();
        assertTrue(reward instanceof GetRewardResultDialog);
        reward.findViewById(R.id.btn_confim).performClick();
        long added = CoinManager.getInstance().getCoin() - coins;
        assertTrue("200..799 coins, got " + added, added >= 200 && added <= 799);
    }

    @Test
    public void theRatingCardShowsOnceAndTheRatingGuideOnTheFourthResult() throws Exception {
        home = HomeSetup.startHome(true);
        ConnectedResultActivity first = result();
        View card = first.findViewById(R.id.rl_rating);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(first.getString(R.string.like_app, first.getString(R.string.app_name_main)),
                ((TextView) first.findViewById(R.id.rating_title)).getText().toString());
        // Three stars counts as a low rating: after 1100 ms the feedback field shows, submitting
        // hides the card, and no rating guide appears.
        first.findViewById(R.id.rv_star_3).performClick();
        HomeSetup.idleFor(1100);
        assertEquals("a low rating asks for feedback", View.VISIBLE, first.findViewById(R.id.tv_feedback).getVisibility());
        first.findViewById(R.id.tv_submit).performClick();
        assertEquals(View.GONE, card.getVisibility());
        // When no dialog has been shown at all, the activity's own window is searched instead.
        assertNull(find(ShadowDialog.getLatestDialog() == null ? first.getWindow().getDecorView()
                : ShadowDialog.getLatestDialog().getWindow().getDecorView(), RatingGuidePopupView.class));

        // The second and third results show neither the card nor the guide.
        result();
        ConnectedResultActivity third = result();
        assertEquals("the card shows once", View.GONE, third.findViewById(R.id.rl_rating).getVisibility());
        Dialog before = ShadowDialog.getLatestDialog();
        assertTrue(before == null || find(before.getWindow().getDecorView(), RatingGuidePopupView.class) == null);

        // The fourth result shows the guide, and getOptimizerTime reads 4, matching the four
        // result screens this test opened.
        result();
        Dialog guide = ShadowDialog.getLatestDialog();
        RatingGuidePopupView view = find(guide.getWindow().getDecorView(), RatingGuidePopupView.class);
        assertNotNull("the fourth result shows the rating guide", view);
        assertEquals(4, VpnPopupHelper.getOptimizerTime());
        // Close dismisses the guide's dialog.
        view.findViewById(R.id.tv_close).performClick();
        assertFalse(guide.isShowing());
    }
}
