/*
 * Sends named app events with string parameters to Firebase Analytics and Flurry, and for market
 * events also to the Facebook app-events logger. init sets the shared context, the SDK handles and
 * the ready flag. Until it runs, every log method returns early. Each method turns null optional
 * parameters into empty strings and puts them in a Bundle under fixed key names for Firebase. It
 * puts the same values, without the action, in a map for Flurry. The action string serves as the
 * event name in both SDKs.
 */
package com.zalsafen.common.analytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalsafen.common.TinyLog;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsUtils {
    private static Context context;
    private static FirebaseAnalytics firebase;
    /**
     * Set only by init; while it is false, every log method drops its event, so events fired
     * before init are lost.
     */
    private static boolean ready;
    private static AppEventsLogger facebookLogger;
    /**
     * Parameter names are shared by the Firebase bundles and the Flurry maps, so changing one
     * renames that parameter in both SDKs' reports.
     */
    private static String actionKey = "ACTION";
    private static String labelKey = "LABEL";
    private static String typeKey = "TYPE";
    private static String valueKey = "VALUE";
    private static String pageKey = "PAGE";
    private static String extraKey = "EXTRA";
    private static String stateKey = "STATE";

    /**
     * Until this runs, every log call is dropped; it also creates the Firebase and Facebook
     * handles that the log methods use later.
     */
    public static void init(Context context) {
        ready = true;
        AnalyticsUtils.context = context;
        AnalyticsUtils.firebase = FirebaseAnalytics.getInstance(context);
        AnalyticsUtils.facebookLogger = AppEventsLogger.newLogger(context);
    }

    /**
     * @param category 种类暂未定
     */
    public static void logEvent(String category, String action, @Nullable String label) {
        // This debug line is written before the ready check, so it appears even when the event is
        // then dropped.
        TinyLog.d("FirebaseAnalyticsUtils", "sendEvent action=" + action + ",label=" + label);
        if (label == null) {
            label = "";
        }
        if (!ready) return;

        Bundle bundle = new Bundle();
        bundle.putString(actionKey, action);
        bundle.putString(labelKey, label);
        getFirebaseAnalytics().logEvent(action, bundle);

        // Flurry gets only the label here; the action reaches it as the event name.
        Map<String, String> params = new HashMap<>();
        params.put(labelKey, label);
        FlurryAgent.logEvent(action, params);
    }

    /***
     * @param category 类型
     * @param action   动作
     */
    public static void logTypedEvent(String category, String action, String label, String type, String value) {
        if (!ready) return;
        // Null label, type and value become empty strings, so neither the Bundle nor the Flurry
        // map ever holds a null value.
        if (label == null) {
            label = "";
        }
        if (type == null) {
            type = "";
        }
        if (value == null) {
            value = "";
        }
        TinyLog.d("FirebaseAnalyticsUtils", "sendEvent action=" + action + ",label=" + label + ",type=" + type + ",value=" + value);
        Bundle bundle = new Bundle();
        bundle.putString(actionKey, action);
        bundle.putString(labelKey, label);
        bundle.putString(typeKey, type);
        bundle.putString(valueKey, value);
        getFirebaseAnalytics().logEvent(action, bundle);

        Map<String, String> params = new HashMap<>();
        params.put(labelKey, label);
        params.put(typeKey, type);
        params.put(valueKey, value);
        FlurryAgent.logEvent(action, params);
    }

    /**
     * Sends the same payload as logTypedEvent, but the signature has no category argument.
     */
    public static void logValueEvent(String action, String label, String type, String value) {
        if (!ready) return;
        if (label == null) {
            label = "";
        }
        if (type == null) {
            type = "";
        }
        if (value == null) {
            value = "";
        }
        TinyLog.d("FirebaseAnalyticsUtils", "sendEvent action=" + action + ",label=" + label + ",type=" + type + ",value=" + value);
        Bundle bundle = new Bundle();
        bundle.putString(actionKey, action);
        bundle.putString(labelKey, label);
        bundle.putString(typeKey, type);
        bundle.putString(valueKey, value);
        getFirebaseAnalytics().logEvent(action, bundle);

        Map<String, String> params = new HashMap<>();
        params.put(labelKey, label);
        params.put(typeKey, type);
        params.put(valueKey, value);
        FlurryAgent.logEvent(action, params);
    }

    /**
     * Returns null before init; in that case it only writes a debug line and does not create an
     * instance.
     */
    public static FirebaseAnalytics getFirebaseAnalytics() {
        if (firebase == null) {
            TinyLog.d("FirebaseAnalyticsUtils", "need init the firebase");
        }
        return firebase;

    }

    public static void logAdEvent(String action, String page, String extra, String state) {
        if (!ready) return;

        // A null or empty action is dropped, because it is used as the event name in both SDKs.
        if (TextUtils.isEmpty(action)) {
            return;
        }

        if (page == null) {
            page = "";
        }
        if (state == null) {
            state = "";
        }
        if (extra == null) {
            extra = "";
        }
        TinyLog.d("FirebaseAnalyticsUtils", "sendAdEvent action=" + action + ", page=" + page + ",extra=" + extra + ", state=" + state);
        Bundle bundle = new Bundle();

        bundle.putString(actionKey, action);
        bundle.putString(pageKey, page);
        bundle.putString(extraKey, extra);
        bundle.putString(stateKey, state);

        getFirebaseAnalytics().logEvent(action, bundle);

        Map<String, String> params = new HashMap<>();
        params.put(pageKey, page);
        params.put(extraKey, extra);
        params.put(stateKey, state);
        FlurryAgent.logEvent(action, params);
    }


    /**
     * Like logAdEvent, but it sends a type parameter in place of state.
     */
    public static void logTypedAdEvent(String action, String type, String page, String extra) {
        if (!ready) return;
        if (TextUtils.isEmpty(action)) {
            return;
        }

        if (type == null) {
            type = "";
        }
        if (page == null) {
            page = "";
        }
        if (extra == null) {
            extra = "";
        }
        TinyLog.d("FirebaseAnalyticsUtils", "sendAdEvent action=" + action + ",type=" + type + ", page=" + page + ",extra=" + extra);
        Bundle bundle = new Bundle();
        bundle.putString(actionKey, action);
        bundle.putString(typeKey, type);
        bundle.putString(pageKey, page);
        bundle.putString(extraKey, extra);

        getFirebaseAnalytics().logEvent(action, bundle);
        Map<String, String> params = new HashMap<>();
        params.put(typeKey, type);
        params.put(pageKey, page);
        params.put(extraKey, extra);
        FlurryAgent.logEvent(action, params);
    }

    /**
     * Sends the same payload as logTypedAdEvent to Firebase and Flurry. It also logs the bundle,
     * including its ACTION entry, under the separate name fbEvent through the Facebook logger.
     */
    public static void logMarketEvent(String action, String fbEvent, String type, String page, String extra) {
        if (!ready) return;
        if (TextUtils.isEmpty(action)) {
            return;
        }

        if (type == null) {
            type = "";
        }
        if (page == null) {
            page = "";
        }
        if (extra == null) {
            extra = "";
        }
        TinyLog.i("FirebaseAnalyticsUtils", "sendMarketEvent action=" + action + ",type=" + type + ", page=" + page + ",extra=" + extra);
        Bundle bundle = new Bundle();
        bundle.putString(actionKey, action);
        bundle.putString(typeKey, type);
        bundle.putString(pageKey, page);
        bundle.putString(extraKey, extra);

        getFirebaseAnalytics().logEvent(action, bundle);
        Map<String, String> params = new HashMap<>();
        params.put(typeKey, type);
        params.put(pageKey, page);
        params.put(extraKey, extra);
        FlurryAgent.logEvent(action, params);

        facebookLogger.logEvent(fbEvent, bundle);
    }

    /**
     * Page variant that carries only page and extra; its debug text reuses the ad-event wording.
     */
    public static void logPageEvent(String action, String page, String extra) {
        if (!ready) return;

        if (TextUtils.isEmpty(action)) {
            return;
        }

        if (page == null) {
            page = "";
        }
        if (extra == null) {
            extra = "";
        }
        TinyLog.d("FirebaseAnalyticsUtils", "sendAdEvent action=" + action + ", page=" + page + ",extra=" + extra);
        Bundle bundle = new Bundle();

        bundle.putString(actionKey, action);
        bundle.putString(pageKey, page);
        bundle.putString(extraKey, extra);

        getFirebaseAnalytics().logEvent(action, bundle);

        Map<String, String> params = new HashMap<>();
        params.put(pageKey, page);
        params.put(extraKey, extra);
        FlurryAgent.logEvent(action, params);
    }
}
