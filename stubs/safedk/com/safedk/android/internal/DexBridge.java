// Stand-in for SafeDK (injected by its build plugin): only what the project calls.
package com.safedk.android.internal;

import android.content.Context;

public class DexBridge {
    public static void appClassOnCreateBefore(Context context) {
    }
}
