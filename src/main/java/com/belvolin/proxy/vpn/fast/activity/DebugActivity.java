/*
 * Debug screen with one switch that picks between the India rule set and the other rule set. On
 * creation it reads the saved code under set_sim_code to set the label and switch, and only then
 * attaches the change listener. Each toggle updates the country permission manager, saves the new
 * code, installs the matching ACL asset through Core and reapplies the ss_android_config string
 * from Firebase Remote Config through SsConfigUpdater.
 */
package com.belvolin.proxy.vpn.fast.activity;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.belvolin.proxy.vpn.fast.logic.CountryPermissionManager;
import com.belvolin.proxy.vpn.fast.ssandroid.SsConfigUpdater;
import com.github.shadowsocks.Core;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.zalsafen.cointask.util.prefs.PrefsStore;
import com.zalsafen.proxy.vpn.R;
import com.belvolin.proxy.vpn.fast.ssandroid.util.AppLogger;

public class DebugActivity extends AppCompatActivity {

    public static final String TAG = "DebugActivity";
    /**
     * Preference key holding the chosen code, which the switch below writes as "in" or "other".
     */
    public static final String SP_SET_SIM_CODE = "set_sim_code";


    private TextView mTv1;
    private Switch mSwitch1;
    private TextView mTv2;
    private Switch mSwitch2;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        mTv1 = (TextView) findViewById(R.id.tv_1);
        mSwitch1 = (Switch) findViewById(R.id.switch_1);
        mTv2 = (TextView) findViewById(R.id.tv_2);
        mSwitch2 = (Switch) findViewById(R.id.switch_2);

        initView();
    }

    private void initView() {
        // With the empty default, a fresh install shows the Other rule.
        String simCountryCode = PrefsStore.getInstance().getString(SP_SET_SIM_CODE, "");

        AppLogger.log(TAG, "initView simCountryCode=" + simCountryCode);

        // The match ignores case, so "IN" also selects India, while "other", empty or any other
        // value falls to the else branch.
        if ("in".equalsIgnoreCase(simCountryCode)) {
            mTv1.setText("India Rule");
            mSwitch1.setChecked(true);
        } else {
            mTv1.setText("Other Rule");
            mSwitch1.setChecked(false);
        }


        // The listener is registered after the initial setChecked calls, so restoring the saved
        // state neither saves the code again nor reinstalls an ACL.
        mSwitch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppLogger.log(TAG, "DebugActivit onCheckedChanged isChecked=" + isChecked);
                if (isChecked) {
                    mTv1.setText("India Rule");

                    // Both branches run the same four steps in the same order and differ only in
                    // the code "in" or "other" and the ACL file name.
                    CountryPermissionManager.getInstance().setSimCountryCode("in");

                    PrefsStore.getInstance().putString(SP_SET_SIM_CODE, "in");

                    Core.installAcl("ss/custom-rules_in.acl");

                    // The remote config string is read again on each toggle, and a new Gson
                    // instance is passed each time.
                    SsConfigUpdater.INSTANCE.updateConfig(FirebaseRemoteConfig.getInstance().getString("ss_android_config"), new Gson());
                } else {
                    mTv1.setText("Other Rule");

                    CountryPermissionManager.getInstance().setSimCountryCode("other");

                    PrefsStore.getInstance().putString(SP_SET_SIM_CODE, "other");

                    Core.installAcl("ss/custom-rules_other.acl");

                    SsConfigUpdater.INSTANCE.updateConfig(FirebaseRemoteConfig.getInstance().getString("ss_android_config"), new Gson());

                }
            }
        });

    }
}
