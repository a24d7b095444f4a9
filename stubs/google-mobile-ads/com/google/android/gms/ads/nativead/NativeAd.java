// Stand-in for Google Mobile Ads (play-services-ads): only what the project calls; ads "load" on the main looper.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.ResponseInfo;

public class NativeAd {
    public ResponseInfo getResponseInfo() {
        return new ResponseInfo();
    }

    public String getStore() {
        return null;
    }

    public String getAdvertiser() {
        return null;
    }

    /**
     * The text is fixed here, while the SDK returns the served ad's own headline, body and call to
     * action.
     */
    public String getHeadline() {
        return "Ad";
    }

    public String getBody() {
        return "Ad";
    }

    public String getCallToAction() {
        return "Open";
    }

    public Double getStarRating() {
        return null;
    }

    public Image getIcon() {
        return null;
    }

    public MediaContent getMediaContent() {
        return null;
    }

    public void destroy() {
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
