// Stand-in for the AppLovin MAX SDK: only what the project calls; ads load on the main looper and report loaded.
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.StubAd;
import com.applovin.sdk.StubMain;

/** Shared part of the full-screen stand-ins: load -> loaded; show -> displayed, (rewarded,) hidden. */
abstract class StubFullScreenAd {
    protected MaxAdListener listener;
    private boolean ready;

    /**
     * Empty here: the listener is dropped and onAdRevenuePaid is never called, unlike the SDK,
     * which calls it when an ad impression is paid.
     */
    public void setRevenueListener(MaxAdRevenueListener listener) {
    }

    public void loadAd() {
        StubMain.post(() -> {
            if (StubMain.noFill) {
                if (listener != null) listener.onAdLoadFailed("", MaxError.NO_FILL);
                return;
            }
            ready = true;
            if (listener != null) listener.onAdLoaded(StubAd.INSTANCE);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready) return;
        ready = false;
        StubMain.post(() -> {
            MaxAdListener l = listener;
            if (l == null) return;
            l.onAdDisplayed(StubAd.INSTANCE);
            if (l instanceof MaxRewardedAdListener) {
                ((MaxRewardedAdListener) l).onUserRewarded(StubAd.INSTANCE, new MaxReward() {
                    public String getLabel() { return "reward"; }
                    public int getAmount() { return 1; }
                });
            }
            l.onAdHidden(StubAd.INSTANCE);
        });
    }

    public void destroy() {
        listener = null;
        ready = false;
    }
}
