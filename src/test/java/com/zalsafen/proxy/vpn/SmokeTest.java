package com.zalsafen.proxy.vpn;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void readsResources() {
        Context c = RuntimeEnvironment.getApplication();
        assertEquals("Zalsafen VPN", c.getString(R.string.app_name));
    }
}
