/*
 * Fills the about page's title, app name and version from string resources and the package
 * manager, and closes it when the back area is tapped.
 */
package com.belvolin.proxy.vpn.fast.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalsafen.proxy.vpn.R;

/** The drawer's "About" page: the app name and its version. */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.about_title);
        ((TextView) findViewById(R.id.tv_app_name)).setText(R.string.app_name_main);
        String version = "";
        try {
            // Flags 0 asks for no extra package details, since only versionName is read. If the
            // app's own package cannot be found, the exception is printed and the version keeps
            // its initial value.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.about_version, version));
        findViewById(R.id.fl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
