// Stand-in for the ics-openvpn core (a VPN engine, not served): the status hub. Each state change goes out as the
// broadcast de.blinkt.openvpn.VPN_STATUS (extras "status" = level name, "detailstatus" = OpenVPN state).
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class VpnStatus {
    public enum ConnectionStatus {
        LEVEL_CONNECTED,
        LEVEL_VPNPAUSED,
        LEVEL_CONNECTING_SERVER_REPLIED,
        LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
        LEVEL_NONETWORK,
        LEVEL_NOTCONNECTED,
        LEVEL_START,
        LEVEL_AUTH_FAILED,
        LEVEL_WAITING_FOR_USER_INPUT,
        UNKNOWN_LEVEL
    }

    private static volatile ConnectionStatus lastLevel = ConnectionStatus.LEVEL_NOTCONNECTED;
    private static volatile String lastState = "NOPROCESS";
    static volatile Context context;

    public static boolean isVPNActive() {
        return lastLevel != ConnectionStatus.LEVEL_AUTH_FAILED && lastLevel != ConnectionStatus.LEVEL_NOTCONNECTED;
    }

    public static String getLastState() {
        return lastState;
    }

    /**
     * The resid argument is ignored here, while the real status hub keeps it as the resource id of
     * the state's message for its listeners.
     */
    public static void updateStateString(String state, String msg, int resid, ConnectionStatus level) {
        lastState = state;
        lastLevel = level;
        Log.i("OpenVPN", "state " + state + " " + level + " " + msg);
        Context c = context;
        if (c == null) return;
        Intent intent = new Intent("de.blinkt.openvpn.VPN_STATUS");
        intent.putExtra("status", level.toString());
        intent.putExtra("detailstatus", state);
        c.sendBroadcast(intent);
    }

    public static void logError(int resid) {
        Log.e("OpenVPN", "error " + resid);
    }
}
