// Stand-in for Google Mobile Ads (play-services-ads): only what the project calls; ads "load" on the main looper.
package com.google.ads.mediation.admob;

/** Named by class only (mediation adapter name). */
public class AdMobAdapter {
}
