// Stand-in for the AppLovin MAX SDK: only what the project calls; ads load on the main looper and report loaded.
package com.applovin.mediation.nativeAds;

import android.app.Activity;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.StubAd;
import com.applovin.sdk.StubMain;

public class MaxNativeAdLoader {
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Activity activity) {
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(MaxNativeAdView view) {
        StubMain.post(() -> {
            if (listener == null) return;
            if (StubMain.noFill) listener.onNativeAdLoadFailed("", MaxError.NO_FILL);
            else listener.onNativeAdLoaded(view, StubAd.INSTANCE);
        });
    }
}
