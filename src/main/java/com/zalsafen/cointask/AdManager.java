package com.zalsafen.cointask;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.zalsafen.ad.cache.FullScreenAdCallback;

/**
 * The coin screens' way to the app's ads. The app implements it and hands it over through
 * {@link CoinTaskConfig#setAdManager(AdManager)}; the show methods answer false when no ad is ready.
 */
public interface AdManager {
    boolean showRewardAd(String page, FullScreenAdCallback callback);

    boolean showInterstitial(String page, FullScreenAdCallback callback);

    boolean showFullAd(@NonNull Context context, @NonNull String page);

    void showBanner(@NonNull Activity activity, @NonNull ViewGroup container, @NonNull String page);

    void showDialogBanner(@NonNull AlertDialog dialog, @NonNull ViewGroup container, @NonNull String page);
}
