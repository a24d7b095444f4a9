// Stand-in for the AppLovin MAX SDK: only what the project calls; ads load on the main looper and report loaded.
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);
    void onAdCollapsed(MaxAd ad);
}
