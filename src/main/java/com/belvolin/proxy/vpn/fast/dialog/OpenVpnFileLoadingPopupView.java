/*
 * Inflates the open_vpn_file_loading layout and turns taps on its go and close buttons into onGo
 * and onClose calls on one PopupActionListener. Taps do nothing until a listener is set, and
 * setting another one replaces the first. The view never hides or closes anything; the listener
 * decides that.
 */
package com.belvolin.proxy.vpn.fast.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalsafen.proxy.vpn.R;

public class OpenVpnFileLoadingPopupView extends FrameLayout {
    private TextView goButton;
    private TextView closeButton;
    private PopupActionListener resultListener;

    public OpenVpnFileLoadingPopupView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public OpenVpnFileLoadingPopupView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setOnResultPopupListener(PopupActionListener listener) {
        this.resultListener = listener;
    }

    private void initView(Context context) {
        // The layout's children are attached under this frame, so both lookups must match ids in
        // that layout, or the setOnClickListener calls below would throw.
        LayoutInflater.from(context).inflate(R.layout.open_vpn_file_loading, this);
        goButton = findViewById(R.id.tv_go);
        closeButton = findViewById(R.id.tv_close);
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultListener != null) {
                    resultListener.onGo();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultListener != null) {
                    resultListener.onClose();
                }
            }
        });
    }

}
