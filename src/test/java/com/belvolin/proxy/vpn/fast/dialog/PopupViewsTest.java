/*
 * Drives the app's popup views and the PopupDialogs helpers on a Robolectric activity. The first
 * test taps each popup's buttons and checks that one shared list received the callback names in
 * order. It also checks that dismissing an already dismissed or null dialog does nothing. The
 * second test advances the main looper's clock to check that the boosting countdown starts only
 * once its dialog is shown. It also checks that the countdown fires its listener once, and never
 * fires it if the dialog is dismissed first.
 */
package com.belvolin.proxy.vpn.fast.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belvolin.proxy.vpn.fast.dialog.view.ExtendConnectDurationPopupView;
import com.belvolin.proxy.vpn.fast.dialog.view.RatingGuidePopupView;
import com.belvolin.proxy.vpn.fast.dialog.view.RewardAdGuidePopupView;
import com.zalsafen.proxy.vpn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class PopupViewsTest {
    /**
     * setup() takes the activity through create, start and resume, so dialogs built on it can be
     * shown.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Every listener and action appends to this one list, so the final assertion checks both which
     * callbacks ran and their order.
     */
    private final List<String> calls = new ArrayList<>();

    private PopupActionListener listener() {
        return new PopupActionListener() {
            @Override public void onClose() { calls.add("close"); }
            @Override public void onGo() { calls.add("go"); }
        };
    }

    /**
     * The Kotlin-side setters take a Function0<Unit>, so the lambda has to return Unit.INSTANCE
     * after recording its name.
     */
    private kotlin.jvm.functions.Function0<Unit> action(String name) {
        return () -> { calls.add(name); return Unit.INSTANCE; };
    }

    /**
     * performClick runs the view's click listener synchronously, so the callback's entry is in
     * calls as soon as this returns.
     */
    private static void tap(View root, int id) {
        root.findViewById(id).performClick();
    }

    @Test
    public void popupButtonsReachTheirListenersAndDismissIsSafeToRepeat() {
        OpenVpnFileLoadingPopupView loading = new OpenVpnFileLoadingPopupView(activity);
        // This tap is expected to record nothing, which is why the final list starts with a single
        // "go".
        tap(loading, R.id.tv_go);  // no listener yet: ignored
        loading.setOnResultPopupListener(listener());
        PopupDialogs.CenteredPopupDialog dialog = PopupDialogs.createPopup(activity, loading);
        dialog.show();
        tap(loading, R.id.tv_go);
        tap(loading, R.id.tv_close);
        // The second dismiss, on a dialog that is no longer showing, and the null dismiss must
        // both return quietly without throwing.
        PopupDialogs.dismissIfShowing(dialog);
        assertFalse(dialog.isShowing());
        PopupDialogs.dismissIfShowing(dialog);
        PopupDialogs.dismissIfShowing(null);

        ExtendConnectDurationPopupView extend = new ExtendConnectDurationPopupView(activity);
        extend.setMainTextId(R.string.watch_a_video_to_extend_connection_duration2);
        extend.setGoAction(action("extend-go"));
        tap(extend, R.id.tv_go);
        assertEquals(activity.getString(R.string.watch_a_video_to_extend_connection_duration2),
                ((TextView) extend.findViewById(R.id.tv_content)).getText().toString());

        RewardAdGuidePopupView guide = new RewardAdGuidePopupView(activity);
        guide.setGo1Action(action("watch"));
        guide.setGo2Action(action("more"));
        guide.setCloseAction(action("guide-close"));
        tap(guide, R.id.tv_go1);
        tap(guide, R.id.tv_go2);
        tap(guide, R.id.fl_back);
        // Hiding the second button must set it to GONE, not INVISIBLE, so it takes no space in the
        // layout.
        guide.setGo2Visible(false);
        assertEquals(View.GONE, guide.findViewById(R.id.tv_go2).getVisibility());

        RatingGuidePopupView rating = new RatingGuidePopupView(activity);
        rating.setCloseAction(action("rating-close"));
        tap(rating, R.id.tv_close);

        // The list has seven entries: the first loading tap adds none, and each later tap adds
        // exactly one.
        assertEquals(List.of("go", "close", "extend-go",
                "watch", "more", "guide-close", "rating-close"), calls);
    }

    @Test
    public void boostCountdownStartsWhenShownAndFinishesOnceUnlessDismissed() {
        ConnectedBoostingPopupView boost = new ConnectedBoostingPopupView(activity);
        boost.setLoadingTime(3000);
        boost.setOnLoadingListener(() -> calls.add("finish"));
        PopupDialogs.CenteredPopupDialog dialog = PopupDialogs.createPopup(activity, boost);
        dialog.show();
        // Halfway through the 3000 ms load, the label is expected to read 2 and the listener must
        // not have run yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("2", ((TextView) boost.findViewById(R.id.tv_count_down)).getText().toString());
        assertTrue(calls.isEmpty());
        // By now 3500 ms have passed in total, past the 3000 ms deadline, so "finish" must have
        // been added exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(List.of("finish"), calls);

        ConnectedBoostingPopupView cut = new ConnectedBoostingPopupView(activity);
        cut.setLoadingTime(3000);
        cut.setOnLoadingListener(() -> calls.add("cut"));
        PopupDialogs.CenteredPopupDialog second = PopupDialogs.createPopup(activity, cut);
        second.show();
        // The dialog is dismissed at 1000 ms, and then 5000 ms more pass, well beyond its
        // deadline; "cut" must never appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        PopupDialogs.dismissIfShowing(second);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(List.of("finish"), calls);
    }
}
