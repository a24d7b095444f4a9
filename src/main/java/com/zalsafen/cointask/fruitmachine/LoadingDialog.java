package com.zalsafen.cointask.fruitmachine;

import android.app.Dialog;
import android.content.Context;

/** Shown while an ad loads. */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);
    }
}
