/*
 * Checks the home screen's drawer entries and its two-press back exit under Robolectric. For each
 * entry, the tap helper opens the drawer, clicks the entry, drains the main looper and returns the
 * intent home tried to start. The test then inspects that intent or builds the target screen from
 * it. The back test sends key down/up pairs and advances time with idleFor. It handles both
 * outcomes of the exit ad, because whether a cached native ad exists decides if a "leaving"
 * overlay shows before the task moves to the back.
 */
package com.belvolin.proxy.vpn.fast.activity;

import static com.belvolin.proxy.vpn.fast.activity.HomeScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zalsafen.ad.activity.MaxFullNativeAdActivity;
import com.zalsafen.proxy.vpn.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Home's drawer entries and its back key. */
@RunWith(RobolectricTestRunner.class)
public class VPNInfoActivityMenuTest {
    private ActivityController<VPNInfoActivity> controller;
    private VPNInfoActivity activity;

    @Before
    public void setUp() throws Exception {
        HomeScreen.prepare(false);
        controller = HomeScreen.open();
        activity = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        controller.destroy();
        HomeScreen.release();
    }

    /**
     * The drawer is opened before each entry is clicked. getNextStartedActivity pops the recorded
     * intent, so each tap returns only its own intent, or null if nothing started.
     */
    private Intent tap(int id) {
        activity.findViewById(R.id.iv_menu_main).performClick();
        activity.findViewById(id).performClick();
        HomeScreen.idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theDrawerEntriesStartTheirTargets() {
        Intent feedback = tap(R.id.menu_1);
        assertEquals(Intent.ACTION_CHOOSER, feedback.getAction());
        // The chooser wraps the mail intent in EXTRA_INTENT; only its URI scheme is checked, not
        // the address.
        assertEquals("mailto", ((Intent) feedback.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getScheme());

        Intent privacy = tap(R.id.menu_2);
        assertEquals(WebViewActivity.class.getName(), privacy.getComponent().getClassName());
        // Building the page from the captured intent shows that the extras it carries are enough
        // for the page to set its title.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, privacy).setup().get();
        assertEquals(activity.getString(R.string.menu_privacy), ((TextView) page.findViewById(R.id.tv_title)).getText().toString());

        Intent about = tap(R.id.menu_3);
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity aboutPage = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        // The about page is expected to format "1.0" into about_version.
        assertEquals(activity.getString(R.string.about_version, "1.0"),
                ((TextView) aboutPage.findViewById(R.id.tv_version)).getText().toString());

        Intent rate = tap(R.id.menu_4);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The store URI is built from the running package name, so the expected value is derived
        // the same way.
        assertEquals("market://details?id=" + activity.getPackageName(), rate.getDataString());
    }

    @Test
    public void backShowsTheExitToastThenASecondPressWithinTwoSecondsLeaves() {
        HomeScreen.idleFor(1000); // the ads home asked for have loaded
        pressBack();
        assertEquals(activity.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        // The first press only warns; the task must still be in front.
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        HomeScreen.idleFor(1000);
        // This press comes 1000 ms after the first, inside the two-second window, so it counts as
        // the exit press.
        pressBack();
        // The exit ad: a cached native ad opens as a page, which the user closes.
        Intent adPage = shadowOf(activity).getNextStartedActivity();
        // A null result means no ad page was started; the branch is skipped, and the task should
        // then already be in the back.
        if (adPage != null) {
            assertEquals(MaxFullNativeAdActivity.class.getName(), adPage.getComponent().getClassName());
            ActivityController<MaxFullNativeAdActivity> ad = Robolectric.buildActivity(MaxFullNativeAdActivity.class, adPage).setup();
            ad.get().findViewById(R.id.fl_close).performClick();
            // The ad page is driven to destroyed so it does not outlive the close click.
            ad.pause().stop().destroy();
        }
        // After an ad, "leaving" shows for 3 s before the task goes back; without one it goes back at once.
        boolean leaving = activity.findViewById(R.id.exit_container).getVisibility() == View.VISIBLE;
        // At this moment the overlay and the move to the back exclude each other: a visible
        // overlay means the task has not gone yet, and a hidden one means it has.
        assertEquals(leaving, !shadowOf(activity).isTaskMovedToBack());
        if (leaving) {
            assertEquals(activity.getString(R.string.leaving), text(activity, R.id.exit_leaving));
        }
        // After 3000 ms both branches end in the same state: the task is in the back and the
        // overlay is gone.
        HomeScreen.idleFor(3000);
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertEquals(View.GONE, activity.findViewById(R.id.exit_container).getVisibility());
    }

    private void pressBack() {
        // Down and then up mirrors a real key press; idle then runs what the handler posted, such
        // as the toast.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        HomeScreen.idle();
    }
}
