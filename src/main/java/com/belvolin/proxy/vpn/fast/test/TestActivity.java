package com.belvolin.proxy.vpn.fast.test;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.github.shadowsocks.Core;
import com.github.shadowsocks.aidl.TrafficStats;
import com.github.shadowsocks.aidl.IShadowsocksService;
import com.github.shadowsocks.aidl.ShadowsocksConnection;
import com.github.shadowsocks.bg.BaseService;
import com.github.shadowsocks.database.Profile;
import com.zalsafen.proxy.vpn.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TestActivity extends AppCompatActivity implements ShadowsocksConnection.Callback {

    /**
     * Created along with the activity on the main thread, so it posts to the main looper; it is
     * handed to the connection below.
     */
    private Handler handler = new Handler();
    private ShadowsocksConnection connection = new ShadowsocksConnection(handler, true);

    public void click(View view) {
        // Null means VPN permission is already granted; a non-null intent opens the system consent
        // dialog.
        final Intent intent = VpnService.prepare(this);
        if (intent != null) {
            startActivityForResult(intent, 111);
        } else {
            // Feeds the result path directly, so the start logic lives only in onActivityResult.
            onActivityResult(111, Activity.RESULT_OK, null);
        }
    }

    public void click1(View view) {
        String encode = "ss://Y2hhY2hhMjAtaWV0Zi1wb2x5MTMwNTpTYmo1bzNlZ2M2c1E=@203.0.113.10:61970/?outline=1,ss://Y2hhY2hhMjAtaWV0Zi1wb2x5MTMwNTpTYmo1bzNlZ2M2c1E=@203.0.113.10";
        List<Profile> profiles = new ArrayList<>();
        // findAllUrls gets null as its second argument; each match is copied into a list so it can
        // be counted and indexed.
        Iterator<Profile> profileIterator = Profile.findAllUrls(encode, null).iterator();
        while (profileIterator.hasNext()) {
            profiles.add(profileIterator.next());
        }
        Log.e("dbg", "click1 list=" + profiles.size() + ", [1]=" + profiles.get(0));
    }

    public void click2(View view) {
        Core.stopService();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            // Cancelling the dialog or any other request code starts nothing.
            Core.startService();
        }
    }

    @Override
    public void onBinderDied() {
        Log.e("dbg", "trafficUpdated onBinderDied");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // Binding here and disconnecting in onDestroy ties the connection's lifetime to the
        // activity's.
        connection.connect(this, this);
        // Set right after connecting; traffic figures arrive through trafficUpdated and are only
        // logged.
        connection.setBandwidthTimeout(500L);
        Log.e("dbg", "TestActivity onCreate");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        connection.disconnect(this);
        Log.e("dbg", "TestActivity onDestroy");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("dbg", "TestActivity onNewIntent");
    }

    @Override
    public void onServiceConnected(IShadowsocksService binder) {
        Log.e("dbg", "onServiceConnected");
    }

    @Override
    public void onServiceDisconnected() {
        Log.e("dbg", "onServiceDisconnected");
    }

    @Override
    public void stateChanged(BaseService.State state, String profileName, String msg) {
        Log.e("dbg", "stateChanged state=" + state + ", profileName=" + profileName + ", msg=" + msg);
    }

    @Override
    public void trafficPersisted(long profileId) {
        Log.e("dbg", "trafficPersisted profileId=" + profileId);
    }

    @Override
    public void trafficUpdated(long profileId, TrafficStats stats) {
        Log.e("dbg", "trafficUpdated profileId=" + profileId + ", stats=" + stats);
    }
}
