/*
 * Checks how FilterCountryManager's blocked-country list starts and how remote configs change it.
 * The built-in defaults apply first, an empty remote list keeps them, and a non-empty list
 * replaces them. Country codes match regardless of case.
 */
package com.belvolin.proxy.vpn.fast.logic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belvolin.proxy.vpn.fast.ssandroid.model.config.OpenFilterCountryConfig;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class FilterCountryManagerTest {

    @Before
    public void freshManager() throws Exception {
        // The singleton is cleared by reflection so the test starts from the defaults and not from
        // state left by another test; this depends on the field being named instance.
        Field instance = FilterCountryManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void defaultsApplyUntilANonEmptyRemoteListReplacesThem() {
        FilterCountryManager manager = FilterCountryManager.getInstance();
        // A lowercase "in" matching shows the lookup ignores case.
        assertTrue(manager.isFilteredCountry("in"));
        assertTrue(manager.isFilteredCountry("AE"));
        assertFalse(manager.isFilteredCountry("US"));

        // An empty remote list must leave the defaults in force, not clear them.
        manager.updateFilter(new Gson().fromJson("{\"filterCountry\": []}", OpenFilterCountryConfig.class));
        assertTrue(manager.isFilteredCountry("IN"));

        // A non-empty list replaces the defaults outright: IN is no longer filtered afterwards.
        manager.updateFilter(new Gson().fromJson("{\"filterCountry\": [\"US\"]}", OpenFilterCountryConfig.class));
        assertTrue(manager.isFilteredCountry("us"));
        assertFalse(manager.isFilteredCountry("IN"));
    }
}
