// Stand-in for the AppLovin MAX SDK: only what the project calls; ads load on the main looper and report loaded.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.widget.TextView;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.StubAd;
import com.applovin.sdk.StubMain;

/** A plain view showing the word "Ad"; loadAd reports loaded on the main looper. */
public class MaxAdView extends TextView {
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Activity activity) {
        this(adUnitId, MaxAdFormat.BANNER, activity);
    }

    public MaxAdView(String adUnitId, MaxAdFormat format, Activity activity) {
        super(activity);
        setText("Ad");
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
    }

    public void loadAd() {
        StubMain.post(() -> { if (listener != null) listener.onAdLoaded(StubAd.INSTANCE); });
    }

    public void stopAutoRefresh() {
    }

    public void destroy() {
        listener = null;
    }
}
