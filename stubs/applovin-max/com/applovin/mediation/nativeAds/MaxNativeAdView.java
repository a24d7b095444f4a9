// Stand-in for the AppLovin MAX SDK: only what the project calls; ads load on the main looper and report loaded.
package com.applovin.mediation.nativeAds;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A plain view showing the word "Ad". */
public class MaxNativeAdView extends FrameLayout {
    public MaxNativeAdView(MaxNativeAdViewBinder binder, Activity activity) {
        super(activity);
        TextView text = new TextView(activity);
        text.setText("Ad");
        addView(text);
    }
}
