/*
 * Checks how OpenVpnDownloader handles the free server list against an embedded HTTP server on
 * 127.0.0.1. The server serves a CSV resource at /servers.csv and an IP-lookup JSON at /json. The
 * default download is let to finish first, then mirror links are queued. The test waits for the
 * rows to appear in the OpenServerDatabase DAO and checks each row's quality and UDP flag. It also
 * checks that a filtered country is dropped and that an empty mirror falls through to the next
 * one. A last test routes the IP lookup through the local server and waits for the IP country to
 * be set.
 */
package com.belvolin.proxy.vpn.fast.ssandroid.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belvolin.proxy.vpn.fast.logic.CountryPermissionManager;
import com.belvolin.proxy.vpn.fast.open.db.OpenServerDatabase;
import com.belvolin.proxy.vpn.fast.open.model.OpenServer;
import com.belvolin.proxy.vpn.fast.ssandroid.model.OpenVpnLinkResult;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Free server list: the default link fails (hidden, not decoded), the vpn_links mirror on this machine is used. */
@RunWith(RobolectricTestRunner.class)
public class OpenVpnDownloaderTest {
    private HttpServer server;
    /**
     * The starting proxy port is kept so stopServer can restore it after the IP-lookup test
     * changes it.
     */
    private final String proxyPort = System.getProperty("http.proxyPort");

    @Before
    public void startServer() throws Exception {
        // The static flag carries over between tests in the same process, so it is reset before
        // each one.
        OpenVpnDownloader.doNotNeedDownloadFromExtraLink = false; // no list came in yet in this app
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Sends the CSV resource bytes with their exact length as the content length.
        server.createContext("/servers.csv", exchange -> {
            byte[] body;
            try (InputStream in = getClass().getResourceAsStream("/serverlist/servers.csv")) {
                body = in.readAllBytes();
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // Answers the IP lookup with a success status and country code CN.
        server.createContext("/json", exchange -> {
            byte[] body = "{\"status\":\"success\",\"countryCode\":\"CN\"}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.setProperty("http.proxyPort", proxyPort);
    }

    /**
     * Polls every 20 ms for up to 250 rounds, about 5 s, idling the main looper each round so
     * main-thread callbacks run.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void mirrorCsvEndsAsRoomRowsWithFilteredCountriesDropped() throws Exception {
        // The default download must finish before mirrors are queued, so the mirror result is not
        // mixed with it.
        OpenVpnDownloader.downloadDefaultLink(true);
        waitFor(() -> !OpenVpnDownloader.isDownloadingDefault);
        String links = "{\"ok\":true,\"links\":[{\"country\":\"US\",\"url\":\"http://127.0.0.1:"
                + server.getAddress().getPort() + "/servers.csv\"}]}";
        OpenVpnDownloader.enqueueLinks(new Gson().fromJson(links, OpenVpnLinkResult.class));
        // Three rows are expected: the CSV's countries minus the filtered IN row.
        waitFor(() -> OpenServerDatabase.Companion.getServerDao().getAll().size() == 3);

        Map<String, OpenServer> rows = new HashMap<>();
        // Rows are keyed by short country name, so a size of 3 also shows that there is one row
        // per country.
        for (OpenServer s : OpenServerDatabase.Companion.getServerDao().getAll()) rows.put(s.getCountryShort(), s);
        assertEquals(3, rows.size());
        assertFalse("IN is filtered by default", rows.containsKey("IN"));
        // The quality and UDP flag are computed from each CSV row: US rates 3 and has UDP, JP
        // rates 2 without it.
        assertEquals(3, rows.get("US").getQuality());
        assertTrue(rows.get("US").isUdp());
        assertEquals(2, rows.get("JP").getQuality());
        assertFalse(rows.get("JP").isUdp());
        assertEquals("missing ping and no sessions rate 1", 1, rows.get("DE").getQuality());
    }

    @Test
    public void aMirrorWhoseListHasNoServersGoesOnToTheNextMirror() throws Exception {
        server.createContext("/empty.csv", exchange -> {
            // A length of -1 tells HttpServer to send no body, so the download completes with zero
            // servers in it.
            exchange.sendResponseHeaders(200, -1); // a complete download with no servers in it
            exchange.close();
        });
        OpenVpnDownloader.downloadDefaultLink(true);
        waitFor(() -> !OpenVpnDownloader.isDownloadingDefault);
        // Rows from the default download are cleared so the count below comes only from the
        // mirrors.
        OpenServerDatabase.Companion.getServerDao().deleteAll();
        String mirror = "{\"country\":\"US\",\"url\":\"http://127.0.0.1:" + server.getAddress().getPort();
        // The empty mirror is queued first, so three rows can only arrive by moving on to the
        // second mirror.
        OpenVpnDownloader.enqueueLinks(new Gson().fromJson("{\"ok\":true,\"links\":[" + mirror + "/empty.csv\"},"
                + mirror + "/servers.csv\"}]}", OpenVpnLinkResult.class));
        waitFor(() -> OpenServerDatabase.Companion.getServerDao().getAll().size() == 3);
        assertEquals(3, OpenServerDatabase.Companion.getServerDao().getAll().size());
    }

    @Test
    public void ipLookupSuccessSetsTheIpCountry() throws Exception {
        // Routing plain HTTP through the local server makes the lookup request reach its /json
        // handler.
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        OpenVpnDownloader.fetchCountryInfo();
        waitFor(() -> "CN".equals(CountryPermissionManager.getInstance().getIpCountryCode()));
        assertEquals("CN", CountryPermissionManager.getInstance().getIpCountryCode());
    }
}
