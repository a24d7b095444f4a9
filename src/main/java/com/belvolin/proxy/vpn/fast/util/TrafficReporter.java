/*
 * Holds process-wide upload and download byte counters and offers two actions: broadcasting
 * traffic figures and saving the counters to AppPrefs. Nothing here changes the counters.
 */
package com.belvolin.proxy.vpn.fast.util;

import android.content.Context;
import android.content.Intent;

public class TrafficReporter {
    public static long uploadedBytes;
    public static long downloadedBytes;
    /**
     * Sends the action "traffic_action" with long extras in, out, diffin and diffout, taken in
     * parameter order.
     */
    public static void sendTrafficBroadcast(Context context, long in, long out, long diffin, long diffout) {
        Intent intent = new Intent();
        intent.setAction("traffic_action");
        intent.putExtra("in", in);
        intent.putExtra("out", out);
        intent.putExtra("diffin", diffin);
        intent.putExtra("diffout", diffout);
        context.sendBroadcast(intent);
    }
    public static void persistTraffic() {
        // A zero counter is skipped, so the total stored earlier stays in place.
        if (downloadedBytes != 0) {
            AppPrefs.setDownloadedData(downloadedBytes);
        }
        if (uploadedBytes != 0) {
            AppPrefs.setUploadedData(uploadedBytes);
        }
    }
}
