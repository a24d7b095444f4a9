/*
 * Opens a chooser of mail apps addressed to the feedback mailbox, with the feedback menu title as
 * the subject.
 */
package com.belvolin.proxy.vpn.fast.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.zalsafen.proxy.vpn.R;

/** The drawer's feedback entry: opens a mail app with the feedback address and subject filled in. */
public class ActivityLauncher {

    public static final String FEEDBACK_EMAIL = "feedback@example.com";

    public static void start(Activity activity) {
        // ACTION_SENDTO with a mailto: URI matches only apps that handle that scheme, which leaves
        // generic share targets out.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + FEEDBACK_EMAIL));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.menu_feedback));
        try {
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.send_email)));
        } catch (ActivityNotFoundException e) {
            // With no matching app, a short toast appears instead of a crash.
            Toast.makeText(activity, R.string.send_email, Toast.LENGTH_SHORT).show();
        }
    }
}
