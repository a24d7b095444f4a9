// Stand-in for the ics-openvpn core (a VPN engine, not served): the service the app binds to reach the running
// tunnel's management.
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.Locale;

public class OpenVPNService extends Service {
    public static final String START_SERVICE = "de.blinkt.openvpn.START_SERVICE";

    public class LocalBinder extends Binder {
        public OpenVPNService getService() {
            return OpenVPNService.this;
        }
    }

    private final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** The running tunnel, or null when none runs. */
    public OpenVPNManagement getManagement() {
        return StandInTunnel.management();
    }

    /** E.g. 1536 -> "1.5 kB", with "/s" appended for a speed. */
    public static String humanReadableByteCount(long bytes, boolean speed) {
        String suffix = speed ? "/s" : "";
        if (bytes < 1024) return bytes + " B" + suffix;
        int exp = (int) (Math.log(bytes) / Math.log(1024));
        exp = Math.min(exp, 4);
        return String.format(Locale.getDefault(), "%.1f %sB%s", bytes / Math.pow(1024, exp), "kMGT".charAt(exp - 1), suffix);
    }
}
