/*
 * Inflates a layout with close and go buttons and passes each tap to one PopupActionListener, as
 * onClose or onGo. The listener is optional and can be set or replaced at any time after
 * construction. Taps made while it is null do nothing, and the view never closes itself.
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

public class ConnectedBoostFinishPopupView extends FrameLayout {
    private TextView closeButton;
    private TextView goButton;
    private PopupActionListener resultListener;

    public ConnectedBoostFinishPopupView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ConnectedBoostFinishPopupView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Both click handlers read this field at tap time, so a later call replaces the earlier
     * listener even for buttons already wired.
     */
    public void setOnResultPopupListener(PopupActionListener listener) {
        this.resultListener = listener;
    }

    private void initView(Context context) {
        // Inflating with this as root puts the layout's children directly under the frame, so the
        // lookups below find them; a missing id would leave a null button and the
        // setOnClickListener call would throw.
        LayoutInflater.from(context).inflate(R.layout.connected_loading_finish, this);
        closeButton = findViewById(R.id.tv_close);
        goButton = findViewById(R.id.tv_go);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultListener != null) {
                    resultListener.onClose();
                }
            }
        });

        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultListener != null) {
                    resultListener.onGo();
                }
            }
        });
    }

}
