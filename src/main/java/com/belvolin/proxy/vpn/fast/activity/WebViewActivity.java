/*
 * Shows a title bar and a WebView for an address passed in the intent extras. open starts the page
 * from any Context, and openWithResult starts it for a result under REQUEST_WEB_VIEW. Both build
 * the same intent in newIntent, and onCreate reads the two extras back.
 */
package com.belvolin.proxy.vpn.fast.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalsafen.proxy.vpn.R;

/** A page with a title bar and a WebView showing one address (the privacy policy). */
public class WebViewActivity extends AppCompatActivity {

    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_URL = "extra_url";
    public static final int REQUEST_WEB_VIEW = 0x77;

    public static void open(Context context, String title, String url) {
        Intent intent = newIntent(context, title, url);
        // A Context that is not an activity, such as the application, has no task to start into,
        // so the new-task flag is added. An activity launches the page into its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openWithResult(Activity activity, String title, String url) {
        activity.startActivityForResult(newIntent(activity, title, url), REQUEST_WEB_VIEW);
    }

    private static Intent newIntent(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra(EXTRA_TITLE));
        findViewById(R.id.fl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = findViewById(R.id.web_view);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing links
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra(EXTRA_URL);
        // Without the url extra the WebView stays blank and only the title is set.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
