/*
 * Builds and caches a map from two-letter ISO country code to the country's display name in the
 * default locale, skipping any country whose ISO3 code, ISO2 code or name is empty. getCountries
 * loads once on first use, while loadCountries rebuilds and replaces the shared map on every call.
 */
package com.belvolin.proxy.vpn.fast.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CountryNames {
    public static Map<String, String> countries;

    public static Map<String, String> getCountries() {
        if (countries == null) {
            loadCountries();
        }
        return countries;
    }

    public static Map<String, String> loadCountries() {
        String[] isoCountries = Locale.getISOCountries();
        countries = new HashMap<>();
        for (String country : isoCountries) {
            // Empty language, so only the country part is set and the display name comes from the
            // default locale.
            Locale locale = new Locale("", country);
            String iso3Code = locale.getISO3Country();
            String iso2Code = locale.getCountry();
            String name = locale.getDisplayCountry();
            if (!"".equals(iso3Code) &&
                    !"".equals(iso2Code) &&
                    !"".equals(name)) {
                countries.put(iso2Code, name);
            }
        }
        return countries;
    }
}
