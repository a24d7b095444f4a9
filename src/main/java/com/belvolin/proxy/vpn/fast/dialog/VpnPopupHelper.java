/*
 * Builds and shows popups over an activity, using PopupDialogs. The connected boost popup races a
 * countdown against a full-screen ad load. Whichever finishes while the dialog is still showing
 * dismisses it, launches ConnectedResultActivity, asks for the ad and logs which path won. The
 * rating guide depends on a persisted call counter, and the file-loading tips popup can route to
 * VPNListActivity.
 */
package com.belvolin.proxy.vpn.fast.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.belvolin.proxy.vpn.fast.activity.ConnectedResultActivity;
import com.belvolin.proxy.vpn.fast.activity.VPNListActivity;
import com.belvolin.proxy.vpn.fast.dialog.view.RatingGuidePopupView;
import com.belvolin.proxy.vpn.fast.logic.ProxySwitchManager;
import com.belvolin.proxy.vpn.fast.ads.AppAdManager;
import com.belvolin.proxy.vpn.fast.ssandroid.SsManager;
import com.belvolin.proxy.vpn.fast.ssandroid.util.AppLogger;
import com.zalsafen.cointask.util.prefs.PrefsStore;
import com.zalsafen.common.analytics.AnalyticsUtils;
import com.safedk.android.utils.Logger;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class VpnPopupHelper {
    /**
     * Set when the boost popup is created and cleared by its dismiss listener; the other popups
     * here never touch it.
     */
    public static Dialog currentDialog;

    /**
     * 打开Connected加速弹窗
     *
     * @param activity     Activity上下文
     */
    public static void showConnectedBoostPopup(Activity activity) {
        // 创建加载弹窗视图
        ConnectedBoostingPopupView boostingPopupView = new ConnectedBoostingPopupView(activity);
        boolean connectedOnce = SsManager.getInstance().connectedOnce;
        // A first connection waits 16000 ms and later ones 11000 ms. This is set before show
        // because the timer reads it when the view attaches.
        boostingPopupView.setLoadingTime(connectedOnce ? 11000 : 16000);

        // 创建弹窗
        PopupDialogs.CenteredPopupDialog dialog = PopupDialogs.createPopup(activity, boostingPopupView);
        currentDialog = dialog;
        // 设置弹窗关闭的回调
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AppLogger.info("VpnPopupHelper", "openConnectedLoadingPopup onDismiss");
                currentDialog = null;
            }
        });
        // 设置加载完成监听器
        boostingPopupView.setOnLoadingListener(new ConnectedBoostingPopupView.LoadingFinishListener() {
            @Override
            public void onFinish() {
                // Dismissing first detaches the view, which cancels its timer and cannot fire
                // twice. A later ad callback then finds the dialog hidden and only logs.
                PopupDialogs.dismissIfShowing(dialog);
                ConnectedResultActivity.launch(activity);
                // The boolean showFullAd returns picks the analytics label: complete_ad when it
                // reports an ad shown, complete_noad otherwise.
                if(AppAdManager.Companion.getLazyInstance().showFullAd(activity,"connected_full",null,"")){
                    AnalyticsUtils.logTypedEvent("CATEGORY_SHOW", "page_show_connected_boost_popup","dismiss","complete_ad","");
                }else{
                    AnalyticsUtils.logTypedEvent("CATEGORY_SHOW", "page_show_connected_boost_popup","dismiss","complete_noad","");
                }

            }
        });

        // 设置弹窗选项
        dialog.setCancelable(false);

        Function1 loadCallback = new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean isLoaded) {
                // Only a true result counts. Null or false leaves the countdown to end the popup.
                if (isLoaded !=null && isLoaded) {
                    // If the dialog is no longer showing, either the countdown already won or the
                    // popup never appeared, so the late load is only logged.
                    if(dialog.isShowing()){
                        ConnectedResultActivity.launch(activity);
                        PopupDialogs.dismissIfShowing(dialog);
                        AppAdManager.Companion.getLazyInstance().showFullAd(activity,"connected_full",null,"");
                        AnalyticsUtils.logTypedEvent("CATEGORY_SHOW", "page_show_connected_boost_popup","dismiss","ad_loaded","");
                    }else{
                        AnalyticsUtils.logTypedEvent("CATEGORY_SHOW", "page_show_connected_boost_popup","dismiss","ad_loaded_notshow","");
                    }
                }
                return null;
            }
        };
        // The load is requested before show, so the callback may arrive before the popup appears,
        // while it is up, or after it closes.
        AppAdManager.Companion.getLazyInstance().loadAdsWithCallback("connected_full",loadCallback);
        // 显示加速弹窗
        if(!activity.isFinishing() && !activity.isDestroyed()) {
            // This is reached only for a live activity. Otherwise the view never attaches, its
            // timer never starts, and the popup can end only through the ad callback's not-shown
            // branch.
            dialog.show();
            AnalyticsUtils.logTypedEvent("CATEGORY_SHOW", "page_show_connected_boost_popup","show","","");
        }
    }

    /**
     * Launches the result screen and then asks for the same full ad, without any popup or
     * analytics event.
     */
    public static void showConnectedResultAd(Activity activity){
        ConnectedResultActivity.launch(activity);
        AppAdManager.Companion.getLazyInstance().showFullAd(activity,"connected_full",null,"");

    }

    public static void showRatingGuide(Activity activity){
        // The counter is bumped on every call and persisted, so the guide appears only on the
        // fourth call across app runs: a stored 3 becomes 4 and the guide shows; a stored 4
        // becomes 5 and the method returns.
        incrementOptimizerTime();
        // 仅在第4次时显示评分引导
        if(getOptimizerTime() != 4){
            return;
        }
        RatingGuidePopupView ratingGuideView = new RatingGuidePopupView(activity);
        PopupDialogs.CenteredPopupDialog dialog = PopupDialogs.createPopup(activity, ratingGuideView);
        ratingGuideView.setCloseAction(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                PopupDialogs.dismissIfShowing(dialog);
                return null;
            }
        });
        // The back key can close it, but a tap outside cannot.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void showOpenVpnFileLoadingPopup(Activity activity) {
        // 创建弹窗
        OpenVpnFileLoadingPopupView openVpnFileLoadingPopupView = new OpenVpnFileLoadingPopupView(activity);

        PopupDialogs.CenteredPopupDialog dialog = PopupDialogs.createPopup(activity, openVpnFileLoadingPopupView);
        openVpnFileLoadingPopupView.setOnResultPopupListener(new PopupActionListener() {
            @Override
            public void onClose() {
                dialog.closeDialog();
                AnalyticsUtils.logEvent("CATEGORY_SHOW", "click_free_loading_tips_popup", "close");
            }

            @Override
            public void onGo() {
                dialog.closeDialog();
                Intent intent = new Intent(activity, VPNListActivity.class);
                // Passes index 0 when getSsPriority is true, else 1.
                intent.putExtra("index", ProxySwitchManager.Companion.getInstance().getSwitchConfig().getSsPriority() ? 0 : 1);
                startActivityWithLog(activity, intent);
                AnalyticsUtils.logEvent("CATEGORY_SHOW", "click_free_loading_tips_popup", "go");
            }

            // 记录SafeDK调用日志后启动Activity
            public void startActivityWithLog(Activity target, Intent intent) {
                // Logs a fixed message, then starts the activity unless the intent is null. It is
                // declared inside the anonymous listener, so only these callbacks can call it.
                Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
                if (intent == null) {
                    return;
                }
                target.startActivity(intent);
            }
        });

        // 显示弹窗
        dialog.show();
        AnalyticsUtils.logEvent("CATEGORY_SHOW", "page_show_free_loading_tips_popup", null);
    }

    public static void incrementOptimizerTime() {
        // Reads the stored count, 0 when it is absent, adds one and writes it back under
        // optimizer_time, so the first call ever stores 1.
        int optimizerTime = getOptimizerTime();
        optimizerTime++;
        PrefsStore.getInstance().putInt("optimizer_time",optimizerTime);
    }

    public static int getOptimizerTime() {
        return PrefsStore.getInstance().getInt("optimizer_time",0);
    }
}
