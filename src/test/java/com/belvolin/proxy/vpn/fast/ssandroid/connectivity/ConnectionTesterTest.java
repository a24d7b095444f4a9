/*
 * Checks ConnectionTester against a local socket standing in for the HTTPS proxy. The socket
 * accepts connections but never answers, so every check hangs. The test registers with EventBus to
 * collect CheckConnectResultEvent posts and counts accepted connections. A check for a second host
 * must cancel the first, and the single result must name the first host. Repeating the current
 * host must not open another connection.
 */
package com.belvolin.proxy.vpn.fast.ssandroid.connectivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belvolin.proxy.vpn.fast.event.CheckConnectResultEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** Home's check that the connected server reaches the web, through a local proxy that never answers. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTesterTest {
    /**
     * Events may be posted from another thread while the test thread reads the list, hence a
     * copy-on-write list.
     */
    private final List<CheckConnectResultEvent> events = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onResult(CheckConnectResultEvent event) {
        events.add(event);
    }

    /**
     * Polls every 20 ms for up to 150 rounds, about 3 s, and idles the main looper each time so
     * that work posted to the main thread runs.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aSecondHostCancelsTheFirstCheckWhoseResultKeepsItsOwnHost() throws Exception {
        // The original proxy port is kept so the finally block can restore it.
        String port = System.getProperty("https.proxyPort");
        AtomicInteger accepted = new AtomicInteger();
        EventBus.getDefault().register(this);
        // Port 0 picks a free port, and the backlog is 5; no thread ever writes to an accepted
        // connection, so each check blocks until it is cancelled.
        try (ServerSocket proxy = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            // Counts each accepted connection; accept throws once the try block closes the socket,
            // which ends this thread.
            new Thread(() -> {
                try {
                    while (true) {
                        proxy.accept();
                        accepted.incrementAndGet();
                    }
                } catch (IOException closed) {
                    // the test is over
                }
            }).start();
            // Points the HTTPS proxy at this socket, so each check's connection lands here and is
            // counted.
            System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
            ConnectionTester tester = new ConnectionTester();
            tester.testConnection("host-a");
            waitFor(() -> accepted.get() == 1);
            // A different host starts a second connection and cancels the first check, whose event
            // still carries host-a.
            tester.testConnection("host-b");
            waitFor(() -> accepted.get() == 2 && !events.isEmpty());
            // The host-b check is still pending, so the same host again must neither connect nor
            // post.
            tester.testConnection("host-b"); // its check still runs: ignored
            // The 300 ms wait gives any stray connection or event time to appear before the counts
            // are checked.
            Thread.sleep(300);
            assertEquals(2, accepted.get());
            assertEquals(1, events.size());
            assertEquals("host-a", events.get(0).getIp());
        } finally {
            System.setProperty("https.proxyPort", port);
            EventBus.getDefault().unregister(this);
        }
    }
}
