/*
 * Holds a list of upper-case country codes, seeded with defaults and replaceable from a server
 * config. isFilteredCountry tests a code against the list.
 */
package com.belvolin.proxy.vpn.fast.logic;

import com.belvolin.proxy.vpn.fast.ssandroid.util.ListUtils;
import com.belvolin.proxy.vpn.fast.ssandroid.model.config.OpenFilterCountryConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FilterCountryManager {

    private volatile static FilterCountryManager instance;

    /**
     * The field is volatile so readers on other threads see the whole list replaced; the list
     * itself is swapped, never edited in place.
     */
    private volatile List<String> filterCountries;

    private FilterCountryManager() {
        loadDefaultCountries();
    }

    public static FilterCountryManager getInstance() {
        if (instance == null) {
            synchronized (FilterCountryManager.class) {
                if (instance == null) {
                    instance = new FilterCountryManager();
                }
            }
        }
        return instance;
    }

    private void loadDefaultCountries() {
        filterCountries = new ArrayList<>();
        filterCountries.add("IN");
        filterCountries.add("SA");
        filterCountries.add("CN");
        filterCountries.add("VN");
        filterCountries.add("AE");
        filterCountries.add("IR");
        filterCountries.add("RU");
    }

    /**
     * A null response is ignored.
     */
    public void updateFilter(OpenFilterCountryConfig resp) {
        if (resp == null) {
            return;
        }
        if (!ListUtils.isEmpty(resp.getFilterCountry())) {
            // A null or empty list from the config is ignored, so the defaults or the last good
            // list stay in effect.
            filterCountries = resp.getFilterCountry();
        }
    }

    public boolean isFilteredCountry(String countryCode) {
        if (ListUtils.isEmpty(filterCountries)) {
            return false;
        }
        // The input must be non-null; it is upper-cased with Locale.ROOT, so "vn" matches "VN" on
        // any device locale.
        return filterCountries.contains(countryCode.toUpperCase(Locale.ROOT));
    }

}
