package com.zalsafen.proxy.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Switch;
import android.widget.TextView;

import com.applovin.sdk.StubMain;
import com.belvolin.proxy.vpn.fast.activity.DebugActivity;
import com.belvolin.proxy.vpn.fast.activity.PrivacyActivity;
import com.belvolin.proxy.vpn.fast.activity.SplashActivity;
import com.belvolin.proxy.vpn.fast.activity.VPNInfoActivity;
import com.belvolin.proxy.vpn.fast.logic.CountryPermissionManager;
import com.zalsafen.cointask.util.prefs.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Start: consent screen, splash to home, debug rule switch (the app started as the manifest declares it). */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void consentUntickedShowsTipsAndStoresNothing() {
        // setup() takes the activity through create, start, resume and visible, so the view tree
        // exists before the click.
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();

        privacy.findViewById(R.id.ll_start).performClick();

        assertEquals(app.getString(R.string.privacy_policy_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(PrefsStore.getInstance().getBoolean("sp_privacy_agree", false));
        assertNull(shadowOf(privacy).getNextStartedActivity());
        assertFalse(privacy.isFinishing());
    }

    @Test
    public void consentTickedStoresItAndOpensSplash() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();

        ((CheckBox) privacy.findViewById(R.id.check_login)).setChecked(true);
        privacy.findViewById(R.id.ll_start).performClick();

        assertTrue(PrefsStore.getInstance().getBoolean("sp_privacy_agree", false));
        // getNextStartedActivity returns null when nothing was started, so a missing start fails
        // here with a NullPointerException rather than an assertion message.
        assertEquals(SplashActivity.class.getName(), shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void splashWithoutConsentOpensPrivacy() {
        // Relies on the consent flag being unset when the test starts; unlike the other splash
        // tests, nothing is written before setup.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals(PrivacyActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashGoesHomeAfterTheSplashAd() {
        PrefsStore.getInstance().putBoolean("sp_privacy_agree", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // Collects every started intent instead of taking only the first, so the test passes
        // whatever else Splash opens besides home.
        java.util.List<String> opened = startedNames(splash);
        assertTrue("home opened after the splash ad", opened.contains(VPNInfoActivity.class.getName()));
        assertTrue(splash.isFinishing());
    }

    /** The splash ad fails to load (no fill): Splash goes home anyway. */
    @Test
    public void splashGoesHomeWhenTheSplashAdFails() {
        PrefsStore.getInstance().putBoolean("sp_privacy_agree", true);
        StubMain.noFill = true;
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

            // Runs every callback and delayed message due in the next 11 s of simulated time,
            // including the stub's no-fill report.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));

            java.util.List<String> opened = startedNames(splash);
            assertTrue("home opened although the splash ad failed", opened.contains(VPNInfoActivity.class.getName()));
            assertTrue(splash.isFinishing());
        } finally {
            StubMain.noFill = false;
        }
    }

    /** First launch left while the splash ad loads, then returned to: Splash goes home, it does not just close. */
    @Test
    public void splashLeftDuringTheAdLoadGoesHomeOnReturn() {
        PrefsStore.getInstance().putBoolean("sp_privacy_agree", true);
        StubMain.noFill = true;
        try {
            // Stopped before the looper is idled, so the no-fill callback posted during the load
            // reaches Splash while it is in the background.
            ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create().start().resume();
            controller.pause().stop();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));

            // Restart and resume, then idle again so whatever Splash posts on return can run.
            controller.restart().resume();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));

            assertTrue("home opened on return", startedNames(controller.get()).contains(VPNInfoActivity.class.getName()));
            assertTrue(controller.get().isFinishing());
        } finally {
            StubMain.noFill = false;
        }
    }

    @Test
    public void debugSwitchStoresAndAppliesTheRule() throws Exception {
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        Switch rule = debug.findViewById(R.id.switch_1);
        TextView label = debug.findViewById(R.id.tv_1);
        assertEquals("Other Rule", label.getText().toString());

        // Each toggle must update four things together: the label, the stored "set_sim_code", the
        // code CountryPermissionManager reports, and the installed ACL file, compared as text with
        // the bundled asset.
        rule.setChecked(true);

        assertEquals("India Rule", label.getText().toString());
        assertEquals("in", PrefsStore.getInstance().getString("set_sim_code", ""));
        assertEquals("in", CountryPermissionManager.getInstance().getSimCountryCode());
        assertEquals(asset("ss/custom-rules_in.acl"), installedAcl());

        rule.setChecked(false);

        assertEquals("Other Rule", label.getText().toString());
        assertEquals("other", PrefsStore.getInstance().getString("set_sim_code", ""));
        assertEquals("other", CountryPermissionManager.getInstance().getSimCountryCode());
        assertEquals(asset("ss/custom-rules_other.acl"), installedAcl());

        // A second DebugActivity must come up unchecked, matching the "other" code stored by the
        // last toggle.
        Activity again = Robolectric.buildActivity(DebugActivity.class).setup().get();
        assertFalse(((Switch) again.findViewById(R.id.switch_1)).isChecked());
    }

    /**
     * Drains the shadow's queue: each getNextStartedActivity call removes the intent it returns,
     * so afterwards the activity reports no further starts. Intents without a component, such as
     * implicit ones, are recorded as an empty string.
     */
    private static java.util.List<String> startedNames(Activity from) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (Intent next = shadowOf(from).getNextStartedActivity(); next != null; next = shadowOf(from).getNextStartedActivity()) {
            names.add(next.getComponent() == null ? "" : next.getComponent().getClassName());
        }
        return names;
    }

    private static Intent started(Activity from, Class<?> target) {
        for (Intent next = shadowOf(from).getNextStartedActivity(); next != null; next = shadowOf(from).getNextStartedActivity()) {
            if (next.getComponent() != null && target.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /**
     * Reads a bundled asset whole, decoded as UTF-8, for comparison with installedAcl.
     */
    private String asset(String path) throws Exception {
        try (java.io.InputStream in = app.getAssets().open(path)) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    private String installedAcl() throws Exception {
        File acl = com.github.shadowsocks.Core.aclFile();
        return new String(Files.readAllBytes(acl.toPath()), "UTF-8");
    }
}
