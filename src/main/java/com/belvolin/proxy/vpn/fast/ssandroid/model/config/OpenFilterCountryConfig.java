package com.belvolin.proxy.vpn.fast.ssandroid.model.config;

import java.util.List;

/**
 * Remote config "open_filter_country_config": the country codes whose free servers are dropped.
 */
public class OpenFilterCountryConfig {
    private List<String> filterCountry;

    public List<String> getFilterCountry() {
        return filterCountry;
    }

    @Override
    public String toString() {
        return "OpenFilterCountryConfig{filterCountry=" + filterCountry + '}';
    }
}
