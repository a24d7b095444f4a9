package com.safedk.android.internal;

import android.content.Context;

/** Stand-in for SafeDK's application hook: SafeDK is not here, so there is nothing to hook. */
public class DexBridge {
    public static void appClassOnCreateBefore(Context context) {
    }
}
