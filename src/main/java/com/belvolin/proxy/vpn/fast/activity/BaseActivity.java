package com.belvolin.proxy.vpn.fast.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.belvolin.proxy.vpn.fast.open.model.OpenServer;
import com.belvolin.proxy.vpn.fast.util.CountryNames;

import java.util.Map;

/**
 * Base of the home and list screens: country names by code, and the ways to (re)open the home
 * screen with a free server to connect. VPNInfoActivity reads the same extras in onNewIntent.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected boolean hideCurrentConnection;
    protected Map<String, String> localeCountries = CountryNames.getCountries();

    protected abstract void ipInfoResult();

    /** A server chosen in the list: connect it on the home screen. */
    public static void newConnecting(Context context, OpenServer server, boolean autoConnection,
                                     boolean fastConnection, boolean fromList) {
        Intent intent = connectingIntent(context, server, autoConnection, fastConnection, fromList, false);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The "try another server" answer: connect the server, keeping fastConnection as given. */
    public void newConnecting(OpenServer server, boolean fastConnection, boolean autoConnection) {
        startActivity(connectingIntent(this, server, autoConnection, fastConnection, false, false));
    }

    /** An automatic change to another server (no tap ad for it). */
    public void newConnecting(OpenServer server, boolean autoConnection, boolean fastConnection,
                              boolean fromList, boolean autoChange) {
        startActivity(connectingIntent(this, server, autoConnection, fastConnection, fromList, autoChange));
    }

    private static Intent connectingIntent(Context context, OpenServer server, boolean autoConnection,
                                           boolean fastConnection, boolean fromList, boolean autoChange) {
        Intent intent = new Intent(context, VPNInfoActivity.class);
        intent.putExtra(OpenServer.class.getCanonicalName(), (Parcelable) server);
        intent.putExtra("autoConnection", autoConnection);
        intent.putExtra("fastConnection", fastConnection);
        intent.putExtra("fromList", fromList);
        intent.putExtra("autoChange", autoChange);
        return intent;
    }
}
