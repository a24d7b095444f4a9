/*
 * Follows up to six screens. Each screen is resolved from the previous intent; the first comes
 * from a CATEGORY_LAUNCHER query on the app's package. It is built through its lifecycle with
 * Robolectric, given simulated time to settle, and then dumped. The next screen is the first
 * non-ad intent among those it started. The OpenVPN service is created once up front as the bind
 * target, and the optional local HTTP server is stopped in finally.
 */
package com.zalsafen.proxy.vpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import de.blinkt.openvpn.core.OpenVPNService;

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
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command (`mvn -B test -Pstart`): opens the manifest's launcher activity as a person does,
 * follows the screens it opens, and writes each screen's texts and a PNG of it to target/screens/.
 * Settings (system properties): start.consent=true stores the privacy consent first; start.serve=FILE[,FILE...]
 * serves each FILE on 127.0.0.1:start.port (default 8765) at /FILE-NAME; remote.config.file names the remote-config
 * values; http.proxyHost/http.proxyPort point the app's plain-HTTP lookups at that server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Relative to the working directory.
     */
    private static final File OUT = new File("target/screens");

    @Test
    public void start() throws Exception {
        HttpServer server = serve(System.getProperty("start.serve"));
        try {
            // Boolean.getBoolean is true only when the system property equals "true", ignoring
            // case; commit writes the consent synchronously, before any activity starts.
            if (Boolean.getBoolean("start.consent")) {
                RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", 0)
                        .edit().putBoolean("sp_privacy_agree", true).commit();
            }
            OUT.mkdirs();
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // Runs before the first activity, so a bindService call from the home screen finds the
            // service.
            hostOpenVpnService();
            Intent next = launcher;
            // Stops after the sixth screen, or earlier once a screen started nothing.
            for (int screen = 1; next != null && screen <= 6; screen++) {
                ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
                // An explicit intent names its class. The launcher intent is implicit, so its
                // class comes from the resolved activity info.
                String name = next.getComponent() != null ? next.getComponent().getClassName() : info.activityInfo.name;
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
                Activity activity = Robolectric.buildActivity(cls, next).setup().get();
                // start.seconds defaults to 15 simulated seconds.
                settle(Long.getLong("start.seconds", 15));
                write(screen + "-" + cls.getSimpleName(), activity);
                // Screens the app opened, in order; the app's own screens are followed before ad pages.
                List<Intent> started = new ArrayList<>();
                // Drains the whole started-activity queue, so leftovers do not leak into the next
                // screen's list.
                for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                    started.add(i);
                }
                // List.sort is stable, so false (app screens) sorts before true (ad pages) and
                // each group keeps its start order.
                started.sort((a, b) -> Boolean.compare(isAdPage(a), isAdPage(b)));
                next = started.isEmpty() ? null : started.get(0);
            }
        } finally {
            if (server != null) {
                server.stop(0);
            }
        }
    }

    /**
     * An intent without a component counts as an app screen, not an ad page.
     */
    private static boolean isAdPage(Intent intent) {
        return intent.getComponent() != null && intent.getComponent().getClassName().startsWith("com.zalsafen.ad.");
    }

    /** The host's part: the OpenVPN service the home screen binds is created and hands over its binder. */
    private static void hostOpenVpnService() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenVPNService.class)
                .setAction(OpenVPNService.START_SERVICE);
        // create() runs onCreate only. The binder from onBind is registered with the shadow
        // application, so bindService for that component connects to it.
        OpenVPNService service = Robolectric.buildService(OpenVPNService.class, intent).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), OpenVPNService.class), service.onBind(intent));
    }

    /** Runs the main looper through the given seconds of app time, letting background work finish. */
    private static void settle(long seconds) throws InterruptedException {
        // Each round advances the looper clock by 500 ms, so seconds * 2 rounds cover the given
        // seconds. The 100 ms real sleep gives background threads time to post their results. For
        // example, 15 gives 30 rounds: 15 s simulated and about 3 s real.
        for (int i = 0; i < seconds * 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(100);
        }
    }

    private static HttpServer serve(String paths) throws Exception {
        if (paths == null) {
            return null;
        }
        // Port from start.port, default 8765. A backlog of 0 leaves the queue length to the system
        // default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("start.port", 8765)), 0);
        for (String path : paths.split(",")) {
            File file = new File(path);
            // Each context path is the file name only, and the file is read again on every
            // request.
            server.createContext("/" + file.getName(), exchange -> {
                byte[] body = Files.readAllBytes(file.toPath());
                // The body length is given up front, so the response goes out with a fixed
                // Content-Length.
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
        }
        server.start();
        return server;
    }

    private static void write(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder(activity.getClass().getName()).append('\n');
        collect(root, texts);
        Files.write(new File(OUT, name + ".txt").toPath(), texts.toString().getBytes(StandardCharsets.UTF_8));
        // Max with 1 because Bitmap.createBitmap rejects a zero width or height, which a view that
        // was never laid out reports.
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(OUT, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Also echoes the texts to standard output.
        System.out.println("screen " + name + ":\n" + texts);
    }

    /**
     * Depth-first. An invisible or gone view skips its whole subtree, and empty texts are left
     * out.
     */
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
