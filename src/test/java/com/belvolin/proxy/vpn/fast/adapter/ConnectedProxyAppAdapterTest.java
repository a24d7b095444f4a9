/*
 * Tests ConnectedProxyAppAdapter under Robolectric: binding a row and passing its click to the
 * listener, and openAppInfo's choice between opening a custom entry's web page and launching an
 * installed app. The info helper builds ProxyAppInfo entries, and a non-null URL marks an entry as
 * custom. The second test fills ShadowPackageManager step by step, so each openAppInfo call sees
 * only what the earlier steps registered.
 */
package com.belvolin.proxy.vpn.fast.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvolin.proxy.vpn.fast.ssandroid.model.ProxyAppInfo;
import com.zalsafen.proxy.vpn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConnectedProxyAppAdapterTest {
    /**
     * The Robolectric application provides the Context for views and the package manager that the
     * second test fills.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static ProxyAppInfo info(String name, String pkg, String url) {
        ProxyAppInfo info = new ProxyAppInfo();
        info.setAppName(name);
        info.setPackageName(pkg);
        // Custom is derived from the URL, so an entry is custom exactly when it has a page to
        // open.
        info.setCustom(url != null);
        info.setJumpUrl(url);
        return info;
    }

    @Test
    public void aRowShowsTheAppAndATapGoesToTheListener() {
        List<ProxyAppInfo> apps = List.of(info("Browser", "org.example.browser", null));
        ConnectedProxyAppAdapter adapter = new ConnectedProxyAppAdapter(apps);
        List<ProxyAppInfo> clicked = new ArrayList<>();
        // clicked::add records each item passed to the listener, so the later equality also checks
        // how many clicks arrived and in what order.
        adapter.setOnAppItemClickListener(clicked::add);

        // A bare FrameLayout serves as the parent for inflating the row.
        ConnectedProxyAppAdapter.ProxyViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("Browser", ((TextView) holder.itemView.findViewById(R.id.tv_app_name)).getText().toString());
        holder.itemView.performClick();
        // One click must yield a list equal to apps, meaning exactly the bound item.
        assertEquals(apps, clicked);
    }

    @Test
    public void openAppInfoOpensACustomEntrysPageAndLaunchesAnInstalledApp() {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        android.app.Activity page = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ConnectedProxyAppAdapter adapter = new ConnectedProxyAppAdapter(new ArrayList<>());

        // No app can show the page: nothing starts.
        adapter.openAppInfo(page, info("News", null, "https://news.example/"));
        // Nothing resolves ACTION_VIEW for this URL yet, so no activity is expected to start.
        assertNull(shadowOf(page).getNextStartedActivity());

        Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://news.example/"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Main";
        // A resolve info registered for this exact VIEW intent makes the URL resolvable.
        pm.addResolveInfoForIntent(view, browser);
        adapter.openAppInfo(page, info("News", null, "https://news.example/"));
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a VIEW intent whose data string is the entry's URL unchanged.
        assertEquals("https://news.example/",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        ComponentName main = new ComponentName("org.example.chat", "org.example.chat.Main");
        pm.addActivityIfNotPresent(main);
        // The MAIN/LAUNCHER filter lets a launcher query for org.example.chat resolve to main.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
        adapter.openAppInfo(page, info("Chat", "org.example.chat", null));
        assertEquals(main, shadowOf(page).getNextStartedActivity().getComponent());
    }
}
