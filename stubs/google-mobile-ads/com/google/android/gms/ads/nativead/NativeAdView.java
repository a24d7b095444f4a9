// Stand-in for Google Mobile Ads (play-services-ads): only what the project calls; ads "load" on the main looper.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private View iconView, headlineView, bodyView, callToActionView;
    private MediaView mediaView;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getIconView() { return iconView; }
    public void setIconView(View v) { iconView = v; }
    public View getHeadlineView() { return headlineView; }
    public void setHeadlineView(View v) { headlineView = v; }
    public View getBodyView() { return bodyView; }
    public void setBodyView(View v) { bodyView = v; }
    public View getCallToActionView() { return callToActionView; }
    public void setCallToActionView(View v) { callToActionView = v; }
    public MediaView getMediaView() { return mediaView; }
    public void setMediaView(MediaView v) { mediaView = v; }

    /**
     * Does nothing here, whereas the SDK binds the ad to this view to track its clicks and
     * impressions.
     */
    public void setNativeAd(NativeAd ad) {
    }
}
