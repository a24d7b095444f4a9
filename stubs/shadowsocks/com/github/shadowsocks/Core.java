// Stand-in for the shadowsocks core (a VPN engine, not served): the Core singleton. Starting the
// service opens a TCP connection to the selected profile's server (bg.StandInService).
package com.github.shadowsocks;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.github.shadowsocks.bg.StandInService;
import com.github.shadowsocks.database.Profile;
import com.github.shadowsocks.database.ProfileManager;
import com.github.shadowsocks.preference.DataStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Core {
    private static Context app;
    private static Class<?> configureClass;

    /** Keeps the application, creates the notification channel the VPN service uses. */
    public static void init(Context context, Class<?> configure, boolean unused) {
        app = context.getApplicationContext();
        configureClass = configure;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager nm = app.getSystemService(NotificationManager.class);
            // Only the VPN channel is made here, while the real core also creates channels for its
            // proxy and transparent-proxy services.
            nm.createNotificationChannel(new NotificationChannel("service-vpn", "VPN service",
                    NotificationManager.IMPORTANCE_LOW));
        }
    }

    public static Context context() {
        if (app != null) return app;
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("shadowsocks core not initialised", e);
        }
    }

    /** Selects the profile the service starts with. */
    public static Profile switchProfile(long profileId) {
        DataStore.setProfileId(profileId);
        return ProfileManager.getProfile(profileId);
    }

    public static void startService() {
        // The tunnel runs in this process here, while the real core starts its VPN service by
        // intent and lets that service read the profile from the data store.
        StandInService.get().start(ProfileManager.getProfile(DataStore.getProfileId()));
    }

    public static void stopService() {
        StandInService.get().stop();
    }

    public static PackageInfo getPackageInfo() {
        try {
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Installs the asset as the "custom-rules" ACL. */
    public static void installAcl(String assetPath) {
        File file = aclFile();
        try (InputStream in = context().getAssets().open(assetPath);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        } catch (IOException e) {
            throw new IllegalStateException("cannot install ACL " + assetPath, e);
        }
    }

    /** Where the custom-rules ACL is kept. */
    public static File aclFile() {
        return new File(context().getFilesDir(), "custom-rules.acl");
    }
}
