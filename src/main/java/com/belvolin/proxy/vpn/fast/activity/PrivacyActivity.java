/*
 * Privacy consent screen that controls the move to SplashActivity. The agreement line ends in a
 * tappable privacy policy link that opens WebViewActivity. Tapping start checks the agree box, and
 * only when it is ticked does it start SplashActivity, finish this screen, store the
 * sp_privacy_agree flag and log an agree event. A show event is logged each time the screen is
 * created.
 */
package com.belvolin.proxy.vpn.fast.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import com.safedk.android.utils.Logger;
import com.zalsafen.cointask.util.prefs.PrefsStore;
import com.zalsafen.common.analytics.AnalyticsUtils;
import com.zalsafen.proxy.vpn.R;

public class PrivacyActivity extends AppCompatActivity {

    /**
     * Set to true once the user agrees. This class only ever writes it.
     */
    public final static String SP_PRIVACY_AGREE = "sp_privacy_agree";

    private LinearLayout mLlStart;

    private AppCompatCheckBox mCheckAgree;
    private TextView mTvUserAgreement;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        mLlStart = (LinearLayout) findViewById(R.id.ll_start);

        // The agree box is the view with id check_login.
        mCheckAgree = (AppCompatCheckBox) findViewById(R.id.check_login);

        mTvUserAgreement = (TextView) findViewById(R.id.tv_user_agreement);

        initAgreement(this, mTvUserAgreement);

        mLlStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the box unticked, isAgreementChecked shows a toast and nothing else happens, so
                // the flag stays unset.
                if (isAgreementChecked(mCheckAgree)) {
                    // The flag is saved after finish(), which only schedules the close, so the
                    // lines that follow still run.
                    safeStartActivity(PrivacyActivity.this, new Intent(PrivacyActivity.this, SplashActivity.class));
                    PrivacyActivity.this.finish();

                    PrefsStore.getInstance().putBoolean(SP_PRIVACY_AGREE, true);

                    AnalyticsUtils.logTypedAdEvent("page_show_privacy_policy", "agree", "", "");
                }
            }
        });

        // Logged once per onCreate, so a recreated activity, for example after rotation, logs show
        // again.
        AnalyticsUtils.logTypedAdEvent("page_show_privacy_policy", "show", "", "");
    }

    // Logs the call through SafeDK and skips a null intent
    public static void safeStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Returns whether the box is ticked. When it is not, it shows the privacy tips toast as a side
     * effect, so callers need no message of their own.
     */
    public boolean isAgreementChecked(CheckBox checkBox) {
        if (!checkBox.isChecked()) {
            Toast.makeText(this, R.string.privacy_policy_tips, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    public void initAgreement(final Context hostContext, TextView textView
    ) {
        try {
            // The transparent highlight keeps the tapped link from getting a colored background.
            textView.setHighlightColor(hostContext.getResources().getColor(android.R.color.transparent));
            // The plain prefix is set first and the link is appended after it, giving the prefix,
            // a space, then the link.
            textView.setText(getString(R.string.agree_to_the) + " ");
            SpannableString sp = new SpannableString(hostContext.getResources().getString(R.string.privacy_policy));
            // The span covers the whole privacy policy string, from 0 to its length, so a tap
            // anywhere on it opens the policy page, titled with that same string.
            sp.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    WebViewActivity.open(hostContext, hostContext.getResources().getString(R.string.privacy_policy), "https://docs.google.com/document/d/PRIVACY_POLICY_DOC_ID/edit");
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Colors the link with colorPrimary, while the call to super keeps the
                    // underline the base span draws.
                    ds.setColor(ContextCompat.getColor(PrivacyActivity.this, R.color.colorPrimary));
                }
            }, 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.append(sp);
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            // Any failure here is only printed, so the text stays as far as it got and the screen
            // still opens.
            e.printStackTrace();
        }
    }

}
