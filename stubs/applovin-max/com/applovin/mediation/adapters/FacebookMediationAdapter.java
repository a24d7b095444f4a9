// Stand-in for the AppLovin MAX SDK: only what the project calls; ads load on the main looper and report loaded.
package com.applovin.mediation.adapters;

/** Named by class only (mediation adapter name). */
public class FacebookMediationAdapter {
}
