/*
 * Shows a close button that forwards to a PopupActionListener, and a hidden diagnostics line
 * revealed by tapping the title. From the sixth tap on, every tap reads the device's Android ID
 * and the locale, SIM and IP country codes from CountryPermissionManager, then shows them. The tap
 * count belongs to this view instance and is never reset, so later taps keep refreshing the
 * values.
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

import com.belvolin.proxy.vpn.fast.logic.CountryPermissionManager;
import com.zalsafen.common.AndroidIdUtil;
import com.zalsafen.proxy.vpn.R;

public class CountryNotPermissionPopupView extends FrameLayout {
    private TextView closeButton;
    private TextView androidIdText;

    private PopupActionListener resultListener;
    private TextView titleView;

    public CountryNotPermissionPopupView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public CountryNotPermissionPopupView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setOnResultPopupListener(PopupActionListener listener) {
        this.resultListener = listener;
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.country_not_permission_popup_view, this);
        closeButton = findViewById(R.id.tv_close);
        titleView = findViewById(R.id.tv_title);
        androidIdText = findViewById(R.id.tv_android_id);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close taps made before a listener is set are ignored.
                if (resultListener != null) {
                    resultListener.onClose();
                }
            }
        });
        // 点击标题6次及以上后显示设备ID与国家码
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter is the field declared at the end of the class and starts at 0, so
                // taps one to five do nothing.
                clickCount++;
                if (clickCount >= 6) {
                    String androidId = AndroidIdUtil.getAndroidId(v.getContext());

                    // The codes are joined with "|" in locale, SIM, IP order; for example, US, US
                    // and DE give "US|US|DE". The ID goes on the first line and the codes on the
                    // second.
                    String countryCodes = CountryPermissionManager.getInstance().getLocaleCountryCode() +
                            "|" + CountryPermissionManager.getInstance().getSimCountryCode() +
                            "|" + CountryPermissionManager.getInstance().getIpCountryCode();
                    androidIdText.setText(androidId + "\n" + countryCodes);
                    androidIdText.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    private int clickCount;

}
