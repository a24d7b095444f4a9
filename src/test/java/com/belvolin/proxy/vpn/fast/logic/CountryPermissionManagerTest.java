/*
 * Checks CountryPermissionManager's popup decision under Robolectric with a SIM country of cn: no
 * dialog while the IP country is in, and a showing dialog once the IP country is cleared.
 */
package com.belvolin.proxy.vpn.fast.logic;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CountryPermissionManagerTest {
    @Test
    public void popupShowsForACnSimButNotForAnInIp() {
        Context app = RuntimeEnvironment.getApplication();
        // The SIM country is set on the shadow TelephonyManager before initCountryInfo, which
        // reads it.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("cn");
        CountryPermissionManager manager = CountryPermissionManager.getInstance();
        manager.initCountryInfo(app);

        manager.setIpCountryCode("in");
        manager.checkPermission(Robolectric.buildActivity(Activity.class).setup().get());
        // getLatestDialog returns null only if no dialog has been shown at all during this test.
        assertNull(ShadowDialog.getLatestDialog());

        // With no IP country, only the cn SIM is left to decide, and a dialog is expected.
        manager.setIpCountryCode(null);
        manager.checkPermission(Robolectric.buildActivity(Activity.class).setup().get());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }
}
