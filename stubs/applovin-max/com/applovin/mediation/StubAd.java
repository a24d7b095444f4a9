// Stand-in for the AppLovin MAX SDK: only what the project calls; ads load on the main looper and report loaded.
package com.applovin.mediation;

/** The ad every stand-in load reports. */
public final class StubAd implements MaxAd {
    public static final StubAd INSTANCE = new StubAd();

    @Override
    public double getRevenue() {
        return 0;
    }
}
