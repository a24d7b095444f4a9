package com.zalsafen.proxy.vpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The README's start command (`mvn -B test -Pstart`): opens the manifest's launcher activity as a person does,
 * follows the screens it opens, and writes each screen's texts and a PNG of it to target/screens/.
 * Settings (system properties): start.consent=true stores the privacy consent first; start.serve=FILE serves FILE
 * on 127.0.0.1:start.port (default 8765) at /FILE-NAME; remote.config.file names the remote-config values.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static final File OUT = new File("target/screens");

    @Test
    public void start() throws Exception {
        HttpServer server = serve(System.getProperty("start.serve"));
        try {
            if (Boolean.getBoolean("start.consent")) {
                RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", 0)
                        .edit().putBoolean("sp_privacy_agree", true).commit();
            }
            OUT.mkdirs();
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            Intent next = launcher;
            Activity activity = null;
            for (int screen = 1; next != null && screen <= 6; screen++) {
                ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
                String name = next.getComponent() != null ? next.getComponent().getClassName() : info.activityInfo.name;
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
                activity = Robolectric.buildActivity(cls, next).setup().get();
                settle(Long.getLong("start.seconds", 15));
                write(screen + "-" + cls.getSimpleName(), activity);
                next = shadowOf(activity).getNextStartedActivity();
            }
        } finally {
            if (server != null) {
                server.stop(0);
            }
        }
    }

    /** Runs the main looper through the given seconds of app time, letting background work finish. */
    private static void settle(long seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(100);
        }
    }

    private static HttpServer serve(String path) throws Exception {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("start.port", 8765)), 0);
        server.createContext("/" + file.getName(), exchange -> {
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static void write(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder(activity.getClass().getName()).append('\n');
        collect(root, texts);
        Files.write(new File(OUT, name + ".txt").toPath(), texts.toString().getBytes(StandardCharsets.UTF_8));
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(OUT, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + name + ":\n" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
