/*
 * Drives the main VPN screen, which connects either through the Shadowsocks engine in SsManager or
 * through OpenVPN via OpenManager, ProfileManager and VPNLaunchHelper, with
 * SsManager.connectedOnce choosing the engine in every branch. onCreate seeds that flag from the
 * remote ssPriority switch and restores the connected look for a live session. initView wires the
 * orbital button, whose taps go through prepareVpn; on the OpenVPN path that runs loadVpnProfile,
 * then startVpn, then the system consent screen, and onActivityResult launches the profile.
 * onNewIntent switches engine and server when another screen passes a node or a server, and
 * changeServerStatus turns OpenVPN level changes into UI updates, timed ad loads and history
 * bookkeeping. EventBus delivers server list updates and failed connectivity checks on the main
 * thread, and the bound OpenVPNService, kept in a static field, is what stopVpn uses to end a
 * session.
 */
package com.belvolin.proxy.vpn.fast.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import com.belvolin.proxy.vpn.fast.App;
import com.belvolin.proxy.vpn.fast.ads.AppAdManager;
import com.belvolin.proxy.vpn.fast.event.CheckConnectResultEvent;
import com.belvolin.proxy.vpn.fast.event.ConnectStopEvent;
import com.belvolin.proxy.vpn.fast.event.VpnStateEvent;
import com.belvolin.proxy.vpn.fast.logic.CountryPermissionManager;
import com.belvolin.proxy.vpn.fast.logic.MarketEventHelper;
import com.belvolin.proxy.vpn.fast.logic.ProxySwitchManager;
import com.belvolin.proxy.vpn.fast.dialog.PopupDialogs;
import com.belvolin.proxy.vpn.fast.dialog.VpnPopupDialogs;
import com.belvolin.proxy.vpn.fast.dialog.view.CheckConnectFailedPopupView;
import com.belvolin.proxy.vpn.fast.dialog.VpnPopupHelper;
import com.belvolin.proxy.vpn.fast.filter.ServerNodeTypeFilterTask;
import com.belvolin.proxy.vpn.fast.open.AutoChangeManager;
import com.belvolin.proxy.vpn.fast.open.OpenDisplayHelper;
import com.belvolin.proxy.vpn.fast.open.OpenManager;
import com.belvolin.proxy.vpn.fast.open.db.OpenServerDataHelper;
import com.belvolin.proxy.vpn.fast.open.model.OpenServer;
import com.belvolin.proxy.vpn.fast.ssandroid.MainKeepAliveService;
import com.belvolin.proxy.vpn.fast.ssandroid.NotificationHelper;
import com.belvolin.proxy.vpn.fast.ssandroid.ServerManager;
import com.belvolin.proxy.vpn.fast.ssandroid.SsManager;
import com.belvolin.proxy.vpn.fast.ssandroid.connectivity.ConnectionTester;
import com.belvolin.proxy.vpn.fast.ssandroid.test.HttpsTester;
import com.belvolin.proxy.vpn.fast.ssandroid.traffic.TrafficTestManager;
import com.belvolin.proxy.vpn.fast.ssandroid.util.AppLogger;
import com.belvolin.proxy.vpn.fast.ssandroid.util.ListUtils;
import com.belvolin.proxy.vpn.fast.ssandroid.model.AdvancedNode;
import com.belvolin.proxy.vpn.fast.util.ActivityLauncher;
import com.belvolin.proxy.vpn.fast.util.AppPrefs;
import com.belvolin.proxy.vpn.fast.util.CountryUtils;
import com.belvolin.proxy.vpn.fast.util.VpnLog;
import com.belvolin.proxy.vpn.fast.views.OrbitalView;
import com.github.shadowsocks.aidl.TrafficStats;
import com.github.shadowsocks.database.Profile;
import com.google.android.material.navigation.NavigationView;
import com.safedk.android.utils.Logger;
import com.zalsafen.ad.AdState;
import com.zalsafen.ad.cache.AdCacheManager;
import com.zalsafen.ad.cache.FullScreenAdCallback;
import com.zalsafen.cointask.CoinTaskConfig;
import com.zalsafen.cointask.activity.CoinTaskMainActivity;
import com.zalsafen.cointask.util.prefs.PrefsStore;
import com.zalsafen.cointask.rotatewheel.WheelActivity;
import com.zalsafen.common.AndroidIdUtil;
import com.zalsafen.common.MainThreadHelper;
import com.zalsafen.common.ThreadPools;
import com.zalsafen.common.TinyLog;
import com.zalsafen.common.analytics.AnalyticsUtils;
import com.zalsafen.proxy.vpn.R;

import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VPNLaunchHelper;
import de.blinkt.openvpn.core.VpnStatus;

import de.blinkt.openvpn.VpnProfile;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VPNInfoActivity extends BaseActivity {

    public static final String TAG = VPNInfoActivity.class.getSimpleName();
    /**
     * Request code for the system VPN consent screen; onActivityResult logs the agree and market
     * events only for this code.
     */
    private static final int START_VPN_PROFILE = 70;
    /**
     * Request code used when startVpn finds consent already granted and calls onActivityResult
     * itself, which then launches the profile without the agree analytics.
     */
    private static final int START_VPN_PROFILE_SELF = 72;
    private OrbitalView serverConnect;
    public TextView tvSpeed;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    private TextView labelTapToConnect;
    private View vNavigationHeader;
    private ViewGroup menuFeedback, menuPrivacy, menuAbout, menuRate;
    /**
     * Created in onCreate; this class resets it on disconnects and fresh connects, calls
     * onConnectClick on user connect taps, and calls scheduleAutoChange once a profile has loaded.
     */
    public AutoChangeManager mAutoChangeManager;
    /**
     * Last profile built by loadVpnProfile; onActivityResult refuses to launch while it is null
     * and shows an error toast instead.
     */
    private VpnProfile vpnProfile;
    private boolean statusConnection = false;
    public TextView stateMessage;
    private BroadcastReceiver br;
    /**
     * receiveOpenTraffic clears this on its first qualifying broadcast and shows figures only from
     * the next one on.
     */
    public boolean firstData = true;
    private boolean autoConnection;
    public boolean fastConnection;
    public boolean fromList;
    private FrameLayout bannerContainer;
    /**
     * Static, so the service reference outlives a single activity instance; it is written only by
     * mConnection and read by stopVpn.
     */
    private static OpenVPNService mVPNService;
    private View exitContainer;
    private TextView exitTextView;
    /**
     * Set from the result of bindService in onNewIntent and onResume; onDestroy unbinds only while
     * it is true.
     */
    private boolean serviceBound = false;
    private boolean haveShowPowerDialog;
    public boolean inBackground;
    private FrameLayout mCoinEntry;
    private FrameLayout mWheelEntry;
    private ImageView mIvCoinEntry;
    private ImageView mIvWheelEntry;
    private ObjectAnimator mCoinAnimation;
    private ObjectAnimator mWheelAnimation;
    private ServerNodeTypeFilterTask udpOrTcpFilterTask;
    /**
     * Gates recordFirstTabConnect so that first_tab_to_connect is logged at most once per activity
     * instance.
     */
    private boolean mCanUploadFirstConnectInfo = true;
    private ImageView mImageFlag;
    private TextView mLabelCountry;
    private ImageView mIvMenuMain;
    private View mChooseCountry;
    private Handler mMainHandler;
    private boolean mFirstStart = true;
    private String mAnalyticsTitle = "VpnInfo";
    private HttpsTester mHttpsTest = new HttpsTester();
    private ConnectionTester mConnectionTest = new ConnectionTester();
    private BroadcastReceiver trafficReceiver;
    /**
     * Only a default: onCreate overwrites it from the remote switch config before using it to seed
     * connectedOnce.
     */
    private boolean ssPriority = true;

    /**
     * While false, refreshFlag hides the flag and shows the auto-select label; it becomes true
     * once a connection is reached or when a server was picked from the list.
     */
    private boolean mCanShowServerInfo;
    private long mLastCheckNativeAdTimeStampOnStart;

    /**
     * Turns the current OpenVPN server's stored config into a VpnProfile: the text is
     * Base64-decoded, parsed by ConfigParser, named after the server's long country name and added
     * to ProfileManager before startVpn asks for consent. Returns false on any decode or parse
     * failure, and prepareVpn turns false into the loading popup.
     */
    private boolean loadVpnProfile() {
        byte[] data;
        try {
            // The broad catch also covers a null current server, so that case returns false here
            // instead of reaching the parser.
            data = Base64.decode(OpenManager.Companion.getInstance().getCurrentServer().getConfigData(), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        ConfigParser cp = new ConfigParser();
        InputStreamReader isr = new InputStreamReader(new ByteArrayInputStream(data));
        try {
            cp.parseConfig(isr);

            vpnProfile = cp.convertProfile();
            vpnProfile.mName = OpenManager.Companion.getInstance().getCurrentServer().getCountryLong();
            ProfileManager vpl = ProfileManager.getInstance(this);
            vpl.addProfile(vpnProfile);
            return true;
        } catch (IOException | ConfigParser.ConfigParseError e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        AnalyticsUtils.logTypedEvent(null, "page_restore", "onRestore", "", "default");
    }

    /**
     * VpnService.prepare returns an intent only when the user still has to grant VPN permission;
     * then the consent screen starts and the launch continues in onActivityResult under
     * START_VPN_PROFILE. When it returns null, consent is already in place, so onActivityResult is
     * called directly with START_VPN_PROFILE_SELF and RESULT_OK and the profile starts at once.
     */
    private void startVpn() {
        OpenManager.Companion.getInstance().prepareConnect();
        hideCurrentConnection = true;

        Intent intent = VpnService.prepare(VPNInfoActivity.this);

        if (intent != null) {
            // Puts the OpenVPN status into the waiting-for-user-input level while the consent
            // screen is up.
            VpnStatus.updateStateString("USER_VPN_PERMISSION", "", R.string.state_user_vpn_permission,
                    VpnStatus.ConnectionStatus.LEVEL_WAITING_FOR_USER_INPUT);
            try {
                startActivityForResultTracked(VPNInfoActivity.this, intent, START_VPN_PROFILE);
            } catch (ActivityNotFoundException ane) {
                // If no activity can handle the consent intent, only an error is logged to
                // VpnStatus and nothing is launched.
                VpnStatus.logError(R.string.no_vpn_support_image);
            }
        } else {
            onActivityResult(START_VPN_PROFILE_SELF, RESULT_OK, null);
        }
        // Runs before any consent result arrives, so the flag reflects the selected server rather
        // than a confirmed connection.
        refreshFlag();
    }

    @Override
    protected void ipInfoResult() {

    }

    /**
     * Asks OpenManager to refresh the server list; the completion callback resets the state text
     * to not connected. Called from onCreate and for every VpnStateEvent.
     */
    private void processServers() {
        OpenManager.Companion.getInstance().refreshServers(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                stateMessage.setText(R.string.server_not_connected);
                return null;
            }
        });
    }

    /**
     * Restores the connected look for a session that is already up when the activity is created,
     * without the timed ad loads, analytics and history updates of the LEVEL_CONNECTED branch in
     * changeServerStatus. The orbital button and country chooser stay disabled until the connected
     * animation completes. Ads are switched off here and this method does not turn them back on.
     */
    public void changeToConnectedServerStatusOnlyUI() {
        serverConnect.setEnabled(false);
        mChooseCountry.setEnabled(false);
        AdCacheManager.Companion.getInstance().setAdEnabled(false);
        AdState.Companion.setEnabled(false);
        mCanShowServerInfo = true;
        statusConnection = true;
        MainThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                serverConnect.playConnectedAnim(new OrbitalView.OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        serverConnect.setEnabled(true);
                        mChooseCountry.setEnabled(true);
                    }
                });
            }
        });
        stateMessage.setText(getString(R.string.state_connected));
        labelTapToConnect.setText(getString(R.string.server_btn_disconnect));
    }

    /**
     * Maps an OpenVPN connection level to UI changes and side effects, ending with refreshFlag for
     * every level. LEVEL_START only changes the text, LEVEL_CONNECTING_NO_SERVER_REPLY_YET starts
     * the connecting animation, LEVEL_NOTCONNECTED resets the controls, and LEVEL_CONNECTED runs
     * the full post-connect sequence.
     */
    public void changeServerStatus(final VpnStatus.ConnectionStatus status) {
        AppLogger.info(TAG, "changeServerStatus status=" + status);
        if (status == VpnStatus.ConnectionStatus.LEVEL_START) {
            stateMessage.setText(getResources().getString(R.string.state_connecting));
        } else if (status == VpnStatus.ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET) {
            serverConnect.startConnectingAnim();
        } else if (status == VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED) {
            statusConnection = false;
            AdCacheManager.Companion.getInstance().setAdEnabled(false);
            AdState.Companion.setEnabled(false);
            serverConnect.showDisconnected();
            labelTapToConnect.setText(getString(R.string.server_btn_connect));
            tvSpeed.setText("");
        } else if (status == VpnStatus.ConnectionStatus.LEVEL_CONNECTED) {
            // On connect, both controls stay disabled until the 5000 ms task below re-enables
            // them, because the animation's completion listener here does nothing.
            serverConnect.setEnabled(false);
            mChooseCountry.setEnabled(false);
            AdCacheManager.Companion.getInstance().setAdEnabled(false);
            AdState.Companion.setEnabled(false);
            mCanShowServerInfo = true;
            statusConnection = true;
            MainThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    serverConnect.playConnectedAnim(new OrbitalView.OnCompleteListener() {
                        @Override
                        public void onComplete() {
                        }
                    });
                }
            });
            // The three delayed tasks are all timed from this moment: at 5000 ms ads are
            // re-enabled, the controls come back and the post-connect popup or result ad appears;
            // at 7000 ms the banner is refilled and reward, banner and native ads load; at 11000
            // ms an interstitial loads. Ads are therefore enabled before any of these loads run.
            MainThreadHelper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshNativeBanner();
                    AppAdManager.Companion.getInstance().loadAd(AdCacheManager.REWARD, 300);
                    AppAdManager.Companion.getInstance().loadAd(AdCacheManager.BANNER, 300);
                    AppAdManager.Companion.getInstance().loadAd(AdCacheManager.NATIVE, 300);
                }
            }, 7000);
            MainThreadHelper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdCacheManager.Companion.getInstance().setAdEnabled(true);
                    AdState.Companion.setEnabled(true);
                    // Tags the ad cache with the engine, "ss" or "open", and the current server
                    // name.
                    AdCacheManager.Companion.getInstance().setConnectionInfo(SsManager.getInstance().connectedOnce ? "ss" : "open",
                            OpenDisplayHelper.INSTANCE.getServerName());
                    serverConnect.setEnabled(true);
                    mChooseCountry.setEnabled(true);
                    // A remote switch chooses between the boost popup and a plain result ad.
                    if (ProxySwitchManager.Companion.getInstance().getSwitchConfig().getConnectedPopupSwitch()) {
                        VpnPopupHelper.showConnectedBoostPopup(VPNInfoActivity.this);
                    } else {
                        VpnPopupHelper.showConnectedResultAd(VPNInfoActivity.this);
                    }
                }
            }, 5000);

            MainThreadHelper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppAdManager.Companion.getInstance().loadAd(AdCacheManager.INTERSTITIAL, 300);
                }
            }, 11000);

            stateMessage.setText(getString(R.string.state_connected));
            labelTapToConnect.setText(getString(R.string.server_btn_disconnect));
            // Only the SS path runs an extra connectivity test against the current server address.
            if (SsManager.getInstance().connectedOnce) {
                String url = OpenDisplayHelper.INSTANCE.getCurrentServer();
                mConnectionTest.testConnection(url);
            }
            // Concatenation binds tighter than the ternary: "open" + protocol
            // belongs to the false branch only. The label is therefore either "ss" or, for
            // example, "opentcp" when getProtocol() returns "tcp".
            AnalyticsUtils.logTypedEvent("CATEGORY_CONNECT", "ACTION_CONNECT_SUCCESS", SsManager.getInstance().connectedOnce ? "ss" : "open" + OpenDisplayHelper.INSTANCE.getProtocol(), "", OpenDisplayHelper.INSTANCE.getCurrentServer());
            // dealSSAfterConnected returns at once on the OpenVPN path.
            dealSSAfterConnected();
            TrafficTestManager.setTesting(false);
            // On the OpenVPN path the connected server's IP is recorded in history and the server
            // is made the active one in ServerManager.
            if (!SsManager.getInstance().connectedOnce) {
                OpenServerDataHelper.INSTANCE.markHistory(OpenManager.Companion.getInstance().getConnectedServer().getIp());
                ServerManager.getInstance().updateActiveServer(OpenManager.Companion.getInstance().getConnectedServer());
            }
        } else {
            // Any level not matched above shows the disconnect label, marks the connection off and
            // keeps ads disabled.
            labelTapToConnect.setText(getString(R.string.server_btn_disconnect));
            statusConnection = false;
            AdCacheManager.Companion.getInstance().setAdEnabled(false);
            AdState.Companion.setEnabled(false);
        }
        refreshFlag();
    }

    /**
     * Keeps the SS node and the stored last host in step after an SS connection. With a node
     * present, its host is saved under last_connected_ss_host; with none, the node is rebuilt from
     * the active Shadowsocks profile whose host matches the saved one, taking the country from the
     * key host plus "_country" and the quality from host plus "_quality", default 3. For a saved
     * host h, the keys read are h_country and h_quality.
     */
    private void dealSSAfterConnected() {
        if (!SsManager.getInstance().connectedOnce) {
            return;
        }
        if (SsManager.getInstance().advancedNode != null && SsManager.getInstance().advancedNode.getProfile() != null) {
            PrefsStore.getInstance().putString("last_connected_ss_host", SsManager.getInstance().advancedNode.getProfile().getHost());
        }
        if (SsManager.getInstance().advancedNode == null) {
            // The page_restore event is logged before the empty check, so it fires even when there
            // is no saved host to restore.
            String lastConnectedHost = PrefsStore.getInstance().getString("last_connected_ss_host", new String[0]);
            AnalyticsUtils.logTypedEvent(null, "page_restore", "reConnected", "", lastConnectedHost);
            if (TextUtils.isEmpty(lastConnectedHost)) {
                return;
            }
            try {
                List<Profile> profiles = com.github.shadowsocks.database.ProfileManager.getActiveProfiles();
                if (ListUtils.isEmpty(profiles)) {
                    return;
                }
                // The loop does not stop at the first match, so if several profiles share the host
                // the last one becomes the node, and refreshFlag runs once per match.
                for (int i = 0; i < profiles.size(); i++) {
                    Profile profile = profiles.get(i);
                    if (lastConnectedHost.equalsIgnoreCase(profile.getHost())) {
                        final String country = PrefsStore.getInstance().getString(profile.getHost() + "_country", new String[0]);
                        final int quality = PrefsStore.getInstance().getInt(profile.getHost() + "_quality", new Integer[]{3});
                        final AdvancedNode advancedNode = new AdvancedNode(profile, country, quality);
                        SsManager.getInstance().advancedNode = advancedNode;
                        refreshFlag();
                    }
                }

            } catch (IOException e) {
                // An IOException while reading the profiles only prints the trace and leaves the
                // node null.
                e.printStackTrace();
            }
        }
    }

    /**
     * True only when a connected server exists, a current server with the same host name exists,
     * and VpnStatus reports the VPN as active; receiveOpenTraffic uses this to keep OpenVPN
     * figures off the screen while a different server than the connected one is selected.
     */
    private boolean checkStatus() {
        if (OpenManager.Companion.getInstance().getConnectedServer() != null) {
            if (OpenManager.Companion.getInstance().getConnectedServer() == null) {
                return false;
            }
            if (OpenManager.Companion.getInstance().getCurrentServer() != null && OpenManager.Companion.getInstance().getConnectedServer().getHostName().equals(OpenManager.Companion.getInstance().getCurrentServer().getHostName())) {
                return VpnStatus.isVPNActive();

            }
        }
        return false;
    }

    /**
     * Formats OpenVPN byte counts from broadcast extras into tvSpeed, with the same slot order as
     * updateSSTraffic: received total, received rate, sent total, sent rate. Missing extras read
     * as 0.
     */
    public void receiveOpenTraffic(Intent intent) {
        if (checkStatus()) {
            if (firstData) {
                firstData = false;
            } else {
                long in = intent.getLongExtra("in", 0);
                long out = intent.getLongExtra("out", 0);
                long diffin = intent.getLongExtra("diffin", 0);
                long diffout = intent.getLongExtra("diffout", 0);
                // The diff values are halved before formatting, so a diffin of 4096 is shown as
                // the rate for 2048 bytes.
                String netstat = String.format(getString(R.string.statusline_bytecount),
                        OpenVPNService.humanReadableByteCount(in, false),
                        OpenVPNService.humanReadableByteCount(diffin / 2, true),
                        OpenVPNService.humanReadableByteCount(out, false),
                        OpenVPNService.humanReadableByteCount(diffout / 2, true));
                tvSpeed.setText(netstat);
            }
        }
    }

    /**
     * Formats Shadowsocks totals and rates with Formatter.formatFileSize into the same four-slot
     * status line as receiveOpenTraffic. Unlike the OpenVPN path, there is no checkStatus gate and
     * no first-sample skip.
     */
    public void updateSSTraffic(TrafficStats traffic) {
        String rcvTraffic = Formatter.formatFileSize(this, traffic.getRxTotal());
        String rcvSpeed = Formatter.formatFileSize(this, traffic.getRxRate());
        String sendTraffic = Formatter.formatFileSize(this, traffic.getTxTotal());
        String sendSpeed = Formatter.formatFileSize(this, traffic.getTxRate());
        String outputString = String.format(this.getString(R.string.statusline_bytecount),
                rcvTraffic, rcvSpeed, sendTraffic, sendSpeed);
        tvSpeed.setText(outputString);
    }

    /**
     * Runs on the main thread for each VpnStateEvent and refetches the server list. The finishing
     * check matters because the subscription stays registered while the activity is stopped but
     * not finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenVpnServerUpdate(VpnStateEvent stateEvent) {
        if (isFinishing() || isDestroyed()) return;
        processServers();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckConnectResultEvent(CheckConnectResultEvent event) {
        // Only a failed check for the server currently connected is logged and shown. Successes and
        // results for other servers are ignored.
        if (isFinishing() || isDestroyed()) return;
        AppLogger.w("HttpTest", "onCheckConnectResultEvent event=" + event.isSuccessful() + ", isConnected=" + OpenDisplayHelper.INSTANCE.isVpnConnected() + ", " + "isSSEnabled=" + SsManager.getInstance().connectedOnce);
        if (event.isSuccessful()) {
            return;
        }
        if (!OpenDisplayHelper.INSTANCE.isVpnConnected()) {
            return;
        }
        String currentServer = OpenDisplayHelper.INSTANCE.getCurrentServer();
        if (event.getIp() == null) return;
        if (!event.getIp().equals(currentServer)) return;
        AnalyticsUtils.logTypedEvent("CATEGORY_SHOW", "page_show_connection_test_popup", SsManager.getInstance().connectedOnce ? "ss" : "open", event.getMsg(), event.getIp());
        CheckConnectFailedPopupView popupView = new CheckConnectFailedPopupView(this);
        PopupDialogs.CenteredPopupDialog dialog = PopupDialogs.createPopup(this, popupView);
        // Close only dismisses the popup; Go dismisses it and then opens the server list so
        // another server can be picked.
        popupView.setCloseAction(() -> { dialog.closeDialog(); return Unit.INSTANCE; });
        popupView.setGoAction(() -> { dialog.closeDialog(); chooseServers(); return Unit.INSTANCE; });
        dialog.show();
    }

    /**
     * Shows the flag and country label for the engine in use. A country code is lowercased and
     * looked up as a drawable by name, so "US" loads the drawable named us; getIdentifier returns
     * 0 for a missing name, which leaves no image.
     */
    public void refreshFlag() {
        if (!mCanShowServerInfo) {
            mImageFlag.setImageResource(0);
            mLabelCountry.setText(getString(R.string.auto_select));
            mImageFlag.setVisibility(View.GONE);
            return;
        }
        mImageFlag.setVisibility(View.VISIBLE);
        if (SsManager.getInstance().connectedOnce) {
            if (SsManager.getInstance().advancedNode == null) {
                return;
            }
            String country = SsManager.getInstance().advancedNode.getCountry().toLowerCase(Locale.ROOT);
            // The code do is remapped because do is a Java keyword and cannot be a resource name,
            // so that flag's drawable is named dom.
            if (country.equals("do"))
                country = "dom";
            mImageFlag.setImageResource(getResources().getIdentifier(country, "drawable", getPackageName()));
            // The SS label comes straight from the localeCountries map, keyed by the code as the
            // node reports it.
            mLabelCountry.setText(localeCountries.get(SsManager.getInstance().advancedNode.getCountry()));
        } else {
            // With no current server the flag has already been made visible, but its image and
            // label keep their previous values.
            if (OpenManager.Companion.getInstance().getCurrentServer() == null) return;
            String country = OpenManager.Companion.getInstance().getCurrentServer().getCountryShort().toLowerCase(Locale.ROOT);
            if (country.equals("do"))
                country = "dom";
            CountryUtils.logCountry(country);
            mImageFlag.setImageResource(getResources().getIdentifier(country, "drawable", getPackageName()));
            if (OpenManager.Companion.getInstance().getCurrentServer() != null) {
                // The OpenVPN label prefers the localized name from localeCountries and falls back
                // to the server's long country name when the map has no entry for the short code.
                String countryName = "";
                if (localeCountries.get(OpenManager.Companion.getInstance().getCurrentServer().getCountryShort()) != null) {
                    countryName = localeCountries.get(OpenManager.Companion.getInstance().getCurrentServer().getCountryShort());
                } else {
                    countryName = OpenManager.Companion.getInstance().getCurrentServer().getCountryLong();
                }
                mLabelCountry.setText(countryName);
            }
        }
    }

    public static final String BROADCAST_ACTION = "de.blinkt.openvpn.VPN_STATUS";
    /**
     * Intent extra naming which notification opened the activity; dealIntentData reads it on both
     * cold and warm starts.
     */
    public static final String EXTRA_SOURCE = "extra_source";

    /**
     * Reacts to the two reminder notifications by opening the matching popup 2000 ms later, after
     * checking that the activity is still alive. Calling equals on the NotificationHelper
     * constants lets a missing source extra match neither branch.
     */
    private void dealIntentData(Intent intent) {
        if (intent == null) {
            return;
        }
        String source = intent.getStringExtra(EXTRA_SOURCE);
        TinyLog.d("dbg", "dealIntentData source=" + source);
        if (NotificationHelper.stoppingRemindSource.equals(source)) {
            MainThreadHelper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    dealWillStopRemindNotification();
                }
            }, 2000);
        } else if (NotificationHelper.stoppedRemindSource.equals(source)) {
            MainThreadHelper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    dealStoppedRemindNotification();
                }
            }, 2000);
        }
    }

    /**
     * Handles the connection-stopped reminder: the notification is cancelled and a popup offers a
     * reward video. When the ad closes and no VPN is connected, the keep-alive service is flagged
     * for double duration and the connection restarts through prepareVpn on the engine chosen by
     * connectedOnce. If showRewardAd returns false, the user gets a retry toast and the attempt is
     * logged as loading.
     */
    private void dealStoppedRemindNotification() {
        NotificationHelper.cancelNotification(this);
        VpnPopupDialogs.INSTANCE.showConnectStoppedPopup(this, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // 弹出激励视频广告
                boolean showReward = AppAdManager.Companion.getInstance().showRewardAd("coin_reward", new FullScreenAdCallback() {
                    @Override
                    public void onAdClosed(@NonNull String adSource) {
                        TinyLog.d("dbg", "dealIntentData stopped onUserEarnedReward");
                        if (OpenDisplayHelper.INSTANCE.isVpnConnected()) {
                            return;
                        }
                        MainKeepAliveService.doubleDuration = true;
                        prepareVpn();
                        mAutoChangeManager.onConnectClick();
                        Toast.makeText(App.getInstance(), R.string.unlock_successful, Toast.LENGTH_SHORT).show();
                    }
                }, mAnalyticsTitle);
                if (showReward) {
                    AnalyticsUtils.logAdEvent("reward_connected_stopped_popup", mAnalyticsTitle, "", "loaded");
                } else {
                    Toast.makeText(App.getInstance(), R.string.load_video_retry, Toast.LENGTH_SHORT).show();
                    AnalyticsUtils.logAdEvent("reward_connected_stopped_popup", mAnalyticsTitle, "", "loading");
                }
                return null;
            }
        });
    }

    /**
     * Handles the connection-will-stop reminder the same way, but closing the reward ad restarts
     * the keep-alive service to extend the session instead of reconnecting, and there is no
     * connection check first.
     */
    private void dealWillStopRemindNotification() {
        NotificationHelper.cancelNotification(this);
        VpnPopupDialogs.INSTANCE.showConnectWillStopPopup(this, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // 弹出激励视频广告
                boolean showReward = AppAdManager.Companion.getInstance().showRewardAd("coin_reward", new FullScreenAdCallback() {
                    @Override
                    public void onAdClosed(@NonNull String adSource) {
                        TinyLog.d("dbg", "dealIntentData stopping onUserEarnedReward");
                        SsManager.getInstance().startKeepAliveService();
                        Toast.makeText(App.getInstance(), R.string.extend_successful, Toast.LENGTH_SHORT).show();
                    }
                }, mAnalyticsTitle);
                if (showReward) {
                    AnalyticsUtils.logAdEvent("reward_connected_will_stop_popup", mAnalyticsTitle, "", "loaded");
                } else {
                    Toast.makeText(App.getInstance(), R.string.load_video_retry, Toast.LENGTH_SHORT).show();
                    AnalyticsUtils.logAdEvent("reward_connected_will_stop_popup", mAnalyticsTitle, "", "loading");
                }
                return null;
            }
        });
    }

    /**
     * On the OpenVPN path, while no OpenVPN servers are loaded, a loading popup replaces the list.
     * Otherwise the list opens and an interstitial is requested over it.
     */
    private void chooseCountry() {
        if (!SsManager.getInstance().connectedOnce && ListUtils.isEmpty(ServerManager.getInstance().openServers)) {
            VpnPopupHelper.showOpenVpnFileLoadingPopup(this);
            AnalyticsUtils.logEvent("CATEGORY_SHOW", "click_choose_country", "popup");
        } else {
            chooseServers();
            AppAdManager.Companion.getInstance().showInterstitial(this, "open_vpn_list_full", null, "");
            AnalyticsUtils.logEvent("CATEGORY_SHOW", "click_choose_country", "list");
        }
    }

    private void chooseServers() {
        startActivityTracked(this, new Intent(getApplicationContext(), VPNListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vpninfo);
        // Registration is undone in onStop when the activity is finishing or being recreated.
        EventBus.getDefault().register(this);
        mMainHandler = new Handler(Looper.getMainLooper());
        serverConnect = (OrbitalView) findViewById(R.id.orbital_view);
        labelTapToConnect = (TextView) findViewById(R.id.label_tap_to_connect);
        stateMessage = (TextView) findViewById(R.id.label_vpn_state_message);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        tvSpeed = (TextView) findViewById(R.id.serverTrafficOut);
        tvSpeed.setText("");
        exitContainer = findViewById(R.id.exit_container);
        exitTextView = (TextView) findViewById(R.id.exit_tv);
        bannerContainer = (FrameLayout) findViewById(R.id.banner_container);
        mImageFlag = (ImageView) findViewById(R.id.image_flag);
        mLabelCountry = (TextView) findViewById(R.id.label_country);
        mIvMenuMain = (ImageView) findViewById(R.id.iv_menu_main);
        mChooseCountry = findViewById(R.id.layout_country);
        initCoinTaskView();
        initAd();
        ssPriority = ProxySwitchManager.Companion.getInstance().getSwitchConfig().getSsPriority();
        TinyLog.d("dbg", "ssPriority=" + ssPriority);
        // SsManager gets this activity before any SS call made during creation.
        SsManager.getInstance().attachActivity(this);
        // connectedOnce selects the SS path in every branch of this class. It is seeded from the
        // remote ssPriority switch here. The restore check below must follow this line so that a live
        // OpenVPN session overrides the configured priority.
        SsManager.getInstance().connectedOnce = ssPriority;
        mAutoChangeManager = new AutoChangeManager(this);
        // A connected server left over from an earlier session is dropped unless OpenManager still
        // reports a connection. Without this, initView and the restore check below would treat a
        // stale server as live.
        if (!OpenManager.Companion.getInstance().isConnected()) {
            OpenManager.Companion.getInstance().setConnectedServer((OpenServer) null);
        }
        // The guide flag is cleared right after launching the guide, so it shows only once.
        if (AppPrefs.isGuideNeeded()) {
            GuideActivity.launch(this);
            AppPrefs.setGuideNeeded(false);
        }
        // processServers and attach run before initView, which reads the current and connected
        // servers from OpenManager.
        processServers();
        OpenManager.Companion.getInstance().attach(VPNInfoActivity.this);
        // The orbital button always starts out disconnected; the restore checks below switch it to
        // the connected look when a session is live.
        serverConnect.reset();
        serverConnect.showDisconnected();
        initView(getIntent());
        setDrawerView();
        mIvMenuMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.START);
            }
        });
        mChooseCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseCountry();
            }
        });

        // A live OpenVPN session wins over ssPriority: the connected look is restored and
        // connectedOnce is forced to false. Because this clears connectedOnce, the SS restore
        // below cannot also run.
        if (OpenManager.Companion.getInstance().getConnectedServer() != null && OpenManager.Companion.getInstance().isConnected()) {
            changeToConnectedServerStatusOnlyUI();
            SsManager.getInstance().connectedOnce = false;
        }
        // The SS look is restored only when SS is enabled, running and has a node whose flag can
        // be shown.
        if (SsManager.getInstance().connectedOnce && SsManager.getInstance().connected &&
                SsManager.getInstance().advancedNode != null) {
            changeToConnectedServerStatusOnlyUI();
        }
        // Fills the main_banner slot without extra delay; the ad loads that follow include two
        // NATIVE requests with different second arguments.
        refreshNativeBannerWhenEnterApp(0);
        CountryPermissionManager.getInstance().checkPermission(this);
        AppAdManager.Companion.getInstance().loadAd(AdCacheManager.INTERSTITIAL, 300);
        AppAdManager.Companion.getInstance().loadAd(AdCacheManager.NATIVE, 300);
        AppAdManager.Companion.getInstance().loadAd(AdCacheManager.REWARD, 300);
        AppAdManager.Companion.getInstance().loadAd(AdCacheManager.NATIVE, 200);
        // Handles reminder extras on the launch intent; later intents reach dealIntentData through
        // onNewIntent.
        dealIntentData(getIntent());
    }

    /**
     * Keeping the EventBus registration while merely stopped means events still arrive in the
     * background, which is why each subscriber checks isFinishing and isDestroyed. On a
     * configuration change the new instance registers again in its own onCreate.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (isFinishing() || isChangingConfigurations()) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLogger.info("dbg", "VpnInfoActivity onStart mFirstStart=" + mFirstStart);
    }


    /**
     * inBackground is set here and cleared in onResume; the ad check only writes a log line.
     */
    @Override
    protected void onPause() {
        super.onPause();
        inBackground = true;
        if (AdCacheManager.Companion.getInstance().getAdEnabled()) {
            AppLogger.w(TAG, "onPause loadAdmobInterstitialAd ENTER_APP");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mAutoChangeManager.reset();
    }

    /**
     * Clears the OpenManager connection state, the auto-change schedule and the connected server,
     * then posts ConnectStopEvent to the bus. Only the OpenVPN path plays the disconnect animation
     * and resets the labels here; on the SS path no views change in this method.
     */
    public void prepareStopVPN() {
        AppLogger.debug("dbg", "Status prepareStopVPN isSSEnabled=" + SsManager.getInstance().connectedOnce +
                ", isSSRunning=" + SsManager.getInstance().connected);
        statusConnection = false;
        OpenManager.Companion.getInstance().setConnected(false);
        mAutoChangeManager.reset();
        OpenManager.Companion.getInstance().setConnectedServer((OpenServer) null);

        if (!SsManager.getInstance().connectedOnce) {
            serverConnect.playDisconnectAnim(new OrbitalView.OnCompleteListener() {
                @Override
                public void onComplete() {
                }
            });
            tvSpeed.setText("");
            stateMessage.setText(R.string.server_not_connected);
            labelTapToConnect.setText(getString(R.string.server_btn_connect));
        }
        EventBus.getDefault().post(new ConnectStopEvent());
    }

    /**
     * Marks the connected OpenVPN profile as disconnected, then, when the service is bound and has
     * a management interface, calls stopVPN(false) on a ThreadPools pool thread rather than the
     * caller's thread. With no bound service only the profile state changes.
     */
    public void stopVpn() {
        ProfileManager.setConntectedVpnProfileDisconnected(this);
        if (mVPNService != null && mVPNService.getManagement() != null) {
            ThreadPools.getFixedThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    mVPNService.getManagement().stopVPN(false);
                }
            });
        }
    }

    /**
     * Applies the same idle UI as the OpenVPN path of prepareStopVPN without touching any
     * connection state.
     */
    public void stopVpnAnimation() {
        serverConnect.playDisconnectAnim(new OrbitalView.OnCompleteListener() {
            @Override
            public void onComplete() {

            }
        });

        tvSpeed.setText("");
        stateMessage.setText(R.string.server_not_connected);
        labelTapToConnect.setText(getString(R.string.server_btn_connect));
    }

    // Activity calls this after the user has accepted the VPN access alert
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        AppLogger.w("dbg", "VpnInfoActivity onActivityResult requestCode=" + requestCode);
        // Request code 18 is handled first: on RESULT_OK it starts SS without needing vpnProfile,
        // and any result for it returns here. Other RESULT_OK results need vpnProfile and launch
        // it under both OpenVPN request codes, logging the agree event only for START_VPN_PROFILE.
        // Among other results only 0x9999 does anything, showing the back_full interstitial, so a
        // declined consent screen triggers nothing here.
        if (requestCode == 18) {
            if (resultCode == RESULT_OK) {
                SsManager.getInstance().start();
                MarketEventHelper.INSTANCE.onVpnAuthorization();
                AnalyticsUtils.logEvent("NONE", "click_vpn_popup_agree", "ss");
            }
            return;
        }
        if (resultCode == RESULT_OK) {
            if (vpnProfile == null) {
                Toast.makeText(this, "An error occurred, please try again", Toast.LENGTH_SHORT).show();
                return;
            }
            if (requestCode == START_VPN_PROFILE) {
                AnalyticsUtils.logEvent("NONE", "click_vpn_popup_agree", "open");
                VPNLaunchHelper.startOpenVpn(vpnProfile, getBaseContext());
                MarketEventHelper.INSTANCE.onVpnAuthorization();
            } else if (requestCode == START_VPN_PROFILE_SELF) {
                VPNLaunchHelper.startOpenVpn(vpnProfile, getBaseContext());
            }
            return;
        }
        if (requestCode == 0x9999) {
            AppAdManager.Companion.getInstance().showInterstitial(this, "back_full", null, "");
        }
    }

    /**
     * Reads the launch flags and sets OpenManager's current server from the intent's OpenServer
     * extra, which may be null. With a null intent all three flags are false, while an intent
     * without the fastConnection extra gives true.
     */
    private void initView(final Intent intent) {
        if (intent != null) {
            autoConnection = intent.getBooleanExtra("autoConnection", false);
            fastConnection = intent.getBooleanExtra("fastConnection", true);
            fromList = intent.getBooleanExtra("fromList", false);
            OpenManager.Companion.getInstance().setCurrentServer((OpenServer)
                    intent.getParcelableExtra(OpenServer.class.getCanonicalName()));

        } else {
            autoConnection = false;
            fastConnection = false;
            fromList = false;
        }
        // Fallback chain for the current server: the connected server, then getNextServer, then
        // getGoodServer. It can still end up null, and the click handler then tries an SS node
        // first.
        if (OpenManager.Companion.getInstance().getCurrentServer() == null) {
            if (OpenManager.Companion.getInstance().getConnectedServer() != null) {
                OpenManager.Companion.getInstance().setCurrentServer(OpenManager.Companion.getInstance().getConnectedServer());
            } else {
                OpenServer openServer = OpenServerDataHelper.INSTANCE.getNextServer((OpenServer) null);
                if (openServer == null) {
                    openServer = OpenServerDataHelper.INSTANCE.getGoodServer((String) null);
                }
                OpenManager.Companion.getInstance().setCurrentServer(openServer);
            }
        }

        if (OpenManager.Companion.getInstance().isConnected()) {
            labelTapToConnect.setText(getString(R.string.server_btn_disconnect));
        } else {
            labelTapToConnect.setText(getString(R.string.server_btn_connect));
        }

        // Tap handling for the orbital button branches first on the engine and then on whether
        // that engine is running.
        serverConnect.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppLogger.debug("dbg", "serverConnect click mSSManager.isSSEnabled=" + SsManager.getInstance()
                        .connectedOnce + ", mSSManager.isSSRunning=" + SsManager.getInstance().connected);
                if (SsManager.getInstance().connectedOnce) {
                    if (SsManager.getInstance().connected) {
                        // Speed text and auto-change are cleared before the confirmation dialog,
                        // so they stay cleared even if the user cancels.
                        mAutoChangeManager.reset();
                        tvSpeed.setText("");
                        AlertDialog.Builder builder = new AlertDialog.Builder(VPNInfoActivity.this);
                        builder.setMessage(VPNInfoActivity.this.getString(R.string.disconnect_content))
                                .setNegativeButton(VPNInfoActivity.this.getString(R.string.disconnect_cancel),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        })
                                .setPositiveButton(VPNInfoActivity.this.getString(R.string.disconnect_sure),
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                                AppAdManager.Companion.getInstance().showInterstitial(VPNInfoActivity.this, "disconnected_full", null, "");
                                                SsManager.getInstance().stop();
                                                AnalyticsUtils.logEvent("CATEGORY_CONNECT", "ACTION_TAP_TO_STOP", "ss");
                                            }
                                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {

                        // An SS connect with no node first loads the advanced nodes and takes the
                        // auto-selected one; if there is still none, the tap only shows a toast.
                        if (SsManager.getInstance().advancedNode == null) {
                            ServerManager.getInstance().loadAdvancedNodes();
                            SsManager.getInstance().advancedNode = ServerManager.getInstance().getAutoSelectNode();
                        }
                        if (SsManager.getInstance().advancedNode == null) {
                            Toast.makeText(VPNInfoActivity.this, "Servers is loading, please try again later!",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        AppAdManager.Companion.getInstance().showFullAd(VPNInfoActivity.this, "tap_connect_full", null, "");
                        prepareVpn();
                        mAutoChangeManager.onConnectClick();
                        String url = OpenDisplayHelper.INSTANCE.getCurrentServer();
                        // The tap analytics event is skipped when there is no current server
                        // address.
                        if (url != null) {
                            AnalyticsUtils.logTypedEvent("CATEGORY_CONNECT", "ACTION_TAP_TO_CONNECT", "ss", "1", url);
                        }
                    }
                    return;
                }
                // The OpenVPN branch decides between disconnect and connect from
                // OpenManager.isConnected, not from the button label.
                if (OpenManager.Companion.getInstance().isConnected()) {
                    mAutoChangeManager.reset();
                    tvSpeed.setText("");
                    // disconnect
                    AlertDialog.Builder builder = new AlertDialog.Builder(VPNInfoActivity.this);
                    builder.setMessage(VPNInfoActivity.this.getString(R.string.disconnect_content))
                            .setNegativeButton(VPNInfoActivity.this.getString(R.string.disconnect_cancel),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    })
                            .setPositiveButton(VPNInfoActivity.this.getString(R.string.disconnect_sure),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            // 在断开连接提示弹窗中加入全屏插页
                                            AppAdManager.Companion.getInstance().showInterstitial(VPNInfoActivity.this, "disconnected_full", null, "");
                                            stopVpn();
                                            AnalyticsUtils.logEvent("CATEGORY_CONNECT", "ACTION_TAP_TO_STOP", "open" + OpenDisplayHelper.INSTANCE.getProtocol());
                                        }
                                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    AppAdManager.Companion.getInstance().showFullAd(VPNInfoActivity.this, "tap_connect_full", null, "");
                    // With no OpenVPN server selected, tryConnectAdvancedNode may take over with
                    // an SS node; when it does, the OpenVPN connect is skipped and the first tap
                    // is logged as ss_replace.
                    if (OpenManager.Companion.getInstance().getCurrentServer() == null) {
                        if (mAutoChangeManager.tryConnectAdvancedNode()) {
                            recordFirstTabConnect("ss_replace");
                            return;
                        }
                    }
                    prepareVpn();
                    mAutoChangeManager.onConnectClick();
                    AnalyticsUtils.logTypedEvent("CATEGORY_CONNECT", "ACTION_TAP_TO_CONNECT", "open" + OpenDisplayHelper.INSTANCE.getProtocol(), "1",
                            OpenDisplayHelper.INSTANCE.getCurrentServer());
                }
            }
        });
    }

    /**
     * Starts a connection on the engine chosen by connectedOnce. The SS path starts the animation
     * and SsManager at once. The OpenVPN path resets auto-change and loads the profile; on success
     * it schedules auto-change and calls startVpn, with the connecting animation delayed 200 ms,
     * and on failure it shows the loading popup. Either way the first tap is recorded, so an
     * OpenVPN attempt whose profile failed to load is still logged as open.
     */
    private void prepareVpn() {
        if (SsManager.getInstance().connectedOnce) {
            serverConnect.startConnectingAnim();
            SsManager.getInstance().start();
            recordFirstTabConnect("ss");
            return;
        }

        mAutoChangeManager.reset();
        if (loadVpnProfile()) {
            MainThreadHelper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppLogger.debug(TAG, "prepareVpn insideEnableAnim");
                    serverConnect.startConnectingAnim();
                }
            }, 200);
            mAutoChangeManager.scheduleAutoChange();
            refreshFlag();

            startVpn();
            tvSpeed.setText("");
            labelTapToConnect.setText(getString(R.string.server_btn_disconnect));
        } else {
            VpnPopupHelper.showOpenVpnFileLoadingPopup(this);
        }
        recordFirstTabConnect("open");

    }

    /**
     * A timer of zero or less runs prepareVpn at once; otherwise it is posted on the main-thread
     * handler, for example 2000 ms after the other engine was stopped in onNewIntent.
     */
    private void prepareVpnDelay(long timer) {
        if (timer <= 0) {
            prepareVpn();
            return;
        }
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                prepareVpn();
            }
        }, timer);
    }

    /**
     * Reasons passed in this class are ss, open and ss_replace; only the first call per activity
     * instance reaches analytics.
     */
    private void recordFirstTabConnect(String reason) {
        if (mCanUploadFirstConnectInfo) {
            mCanUploadFirstConnectInfo = false;
            AnalyticsUtils.logTypedEvent(null, "first_tab_to_connect", reason, "", OpenDisplayHelper.INSTANCE.getCurrentServer());
        }
    }

    /**
     * Fills the main_banner slot after delayTime milliseconds, with onCreate passing 0;
     * refreshNativeBanner fills the same slot without posting.
     */
    public void refreshNativeBannerWhenEnterApp(long delayTime) {
        MainThreadHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppAdManager.Companion.getInstance().fillBannerAd(VPNInfoActivity.this, bannerContainer, "main_banner", "VpnInfo");
            }
        }, delayTime);
    }

    private void refreshNativeBanner() {
        AppLogger.verbose("dbg", "refreshNativeBanner");
        AppAdManager.Companion.getInstance().fillBannerAd(this, bannerContainer, "main_banner", "VpnInfo");
    }

    /**
     * Builds the drawer header with four rows, menu_1 to menu_4 for feedback, privacy, about and
     * rating. The header is inflated against navigationView for its layout params but with
     * attachToRoot false, since addHeaderView at the end attaches it. Feedback, privacy and about
     * close the drawer after starting their screen, while rating opens the store listing and
     * leaves the drawer open.
     */
    private void setDrawerView() {
        //用LayoutInflater得到headView
        vNavigationHeader = LayoutInflater.from(this).
                inflate(R.layout.navigation_header, navigationView, false);
        menuFeedback = (ViewGroup) vNavigationHeader.findViewById(R.id.menu_1);
        menuPrivacy = (ViewGroup) vNavigationHeader.findViewById(R.id.menu_2);
        menuAbout = (ViewGroup) vNavigationHeader.findViewById(R.id.menu_3);
        menuRate = (ViewGroup) vNavigationHeader.findViewById(R.id.menu_4);

        menuFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.start(VPNInfoActivity.this);
                drawerLayout.closeDrawers();
            }
        });
        menuPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.openWithResult(VPNInfoActivity.this,
                        getString(R.string.menu_privacy),
                        "https://docs.example/privacy-policy");
                drawerLayout.closeDrawers();
            }
        });
        menuAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityTracked(VPNInfoActivity.this, new Intent(VPNInfoActivity.this, AboutActivity.class));
                drawerLayout.closeDrawers();
            }
        });
        menuRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidIdUtil.openMarket(VPNInfoActivity.this);
                AnalyticsUtils.logTypedEvent(null, "click_rating", "main", "", "");
            }
        });
        //headView是整个Vhead布局对象
        navigationView.addHeaderView(vNavigationHeader);
    }

    /**
     * Handles a server or node chosen on another screen. A "node" extra switches to SS and an
     * OpenServer extra switches to OpenVPN; each branch stops the other engine and reconnects only
     * when something actually changed or autoConnection asks for it.
     */
    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        autoConnection = newIntent != null && newIntent.getBooleanExtra("autoConnection", false);
        fastConnection = newIntent != null && newIntent.getBooleanExtra("fastConnection", true);
        fromList = newIntent != null && newIntent.getBooleanExtra("fromList", false);
        // autoChange defaults to false and showTapAd to true, so the full-screen tap ad shows for
        // manual choices unless the sender turns it off.
        final boolean autoChange = newIntent != null && newIntent.getBooleanExtra("autoChange", false);
        boolean showTapAd = newIntent != null && newIntent.getBooleanExtra("showTapAd", true);
        // A server picked from the list lets refreshFlag show its flag before any connection
        // exists.
        if (fromList) {
            mCanShowServerInfo = true;
        }

        // A manual choice counts as a connect click for auto-change, and the reset after it runs
        // in every case.
        if (!autoChange) {
            mAutoChangeManager.onConnectClick();
        }
        mAutoChangeManager.reset();
        final OpenServer openServer = newIntent != null ?
                (OpenServer) newIntent.getParcelableExtra(OpenServer.class.getCanonicalName()) : null;

        AdvancedNode advancedNode = newIntent.getParcelableExtra("node");
        AppLogger.info("dbg", "onNewIntent node=" + advancedNode + ", intentServer=" + openServer);
        if (advancedNode != null) {
            if (!autoChange && showTapAd) {
                AppAdManager.Companion.getInstance().showFullAd(this, "tap_connect_full", null, "");
            }
            // 切换到SS
            OpenManager.Companion.getInstance().setOpenSelected(false);
            SsManager.getInstance().connectedOnce = true;
            // If SS is already running, it reconnects only when the chosen node differs or the
            // running node was lost. Choosing the same node changes nothing.
            if (SsManager.getInstance().connected) {
                if (SsManager.getInstance().advancedNode == null || advancedNode.getProfile().getId() != SsManager.getInstance().advancedNode.getProfile().getId()) {
                    SsManager.getInstance().stop();
                    SsManager.getInstance().advancedNode = advancedNode;
                    prepareVpnDelay(2000);
                    AnalyticsUtils.logTypedEvent("CATEGORY_CONNECT", "ACTION_TAP_TO_CONNECT", "ss",
                            "2", OpenDisplayHelper.INSTANCE.getCurrentServer());
                }
            } else {
                // With SS not running, OpenVPN is stopped regardless, but a connection starts only
                // for an autoConnection intent. The wait is 2000 ms when OpenVPN was connected
                // before the stop and 500 ms otherwise; for example, picking a node while OpenVPN
                // is up starts SS two seconds later.
                boolean isOpenConnected = OpenManager.Companion.getInstance().isConnected();
                AppLogger.w("dbg", "onNewIntent select SS and openVpnStatus =" + isOpenConnected);
                stopVpn();
                // autoConnection is cleared once used, so the same flag cannot start a second
                // connect.
                if (autoConnection) {
                    autoConnection = false;
                    SsManager.getInstance().advancedNode = advancedNode;
                    if (isOpenConnected) {
                        prepareVpnDelay(2000);
                    } else {
                        prepareVpnDelay(500);
                    }
                    AnalyticsUtils.logTypedEvent("CATEGORY_CONNECT", "ACTION_TAP_TO_CONNECT", "ss",
                            "2", OpenDisplayHelper.INSTANCE.getCurrentServer());
                }
            }
            refreshFlag();
            // The SS branch returns here, so reminder extras on an intent that carries a node
            // never reach dealIntentData.
            return;
        }
        if (openServer != null) {
            OpenManager.Companion.getInstance().setOpenSelected(true);
            SsManager.getInstance().connectedOnce = false;
            Intent intent = new Intent(this, OpenVPNService.class);
            intent.setAction(OpenVPNService.START_SERVICE);
            // Binding here gives stopVpn a service reference even before onResume binds again.
            serviceBound = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            boolean isOpenConnected = OpenManager.Companion.getInstance().isConnected();
            if (!autoChange && showTapAd) {
                AppAdManager.Companion.getInstance().showFullAd(this, "tap_connect_full", null, "");
            }
            // With OpenVPN connected, a reconnect happens only when the chosen host name differs
            // from the current server's, and a null current server counts as different. Choosing
            // the connected server again changes nothing.
            if (isOpenConnected) {
                if (!openServer.getHostName().equals(OpenManager.Companion.getInstance().getCurrentServer() == null ? null :
                        OpenManager.Companion.getInstance().getCurrentServer().getHostName())) {
                    stopVpn();
                    OpenManager.Companion.getInstance().setCurrentServer(openServer);
                    prepareVpnDelay(2000);
                    AnalyticsUtils.logTypedEvent("CATEGORY_CONNECT", "ACTION_TAP_TO_CONNECT", "open" +
                            OpenDisplayHelper.INSTANCE.getProtocol(), "2", OpenDisplayHelper.INSTANCE.getCurrentServer());
                }
            } else {
                // With OpenVPN idle, SS is stopped regardless, but the chosen server becomes
                // current and connects only for an autoConnection intent, after 2000 ms if SS had
                // been running and 500 ms otherwise. Without that flag the current server is left
                // as it was.
                boolean isSSConnected = SsManager.getInstance().connected;
                SsManager.getInstance().stop();
                if (autoConnection) {
                    autoConnection = false;
                    OpenManager.Companion.getInstance().setCurrentServer(openServer);
                    if (isSSConnected) {
                        prepareVpnDelay(2000);
                    } else {
                        prepareVpnDelay(500);
                    }
                    AnalyticsUtils.logTypedEvent("CATEGORY_CONNECT", "ACTION_TAP_TO_CONNECT", "open" +
                            OpenDisplayHelper.INSTANCE.getProtocol(), "2", OpenDisplayHelper.INSTANCE.getCurrentServer());
                }
            }
            refreshFlag();
        }
        // Reminder extras are handled for OpenServer intents and for intents that carry neither a
        // node nor a server.
        dealIntentData(newIntent);
    }

    /**
     * Holds the bound OpenVPNService in the static mVPNService for as long as the binding lasts
     * and clears it on disconnect.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mVPNService = ((OpenVPNService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mVPNService = null;
        }
    };
    /**
     * isExiting is true while the leaving overlay runs after an exit ad; exitTime holds when the
     * exit toast was last shown.
     */
    private boolean isExiting = false;
    private long exitTime = 0;


    /**
     * Unbinds only when bound, releases OpenManager and stops the active engine if a
     * VpnPopupHelper dialog is still showing. The coin and wheel animators repeat forever, so they
     * are cancelled here; both are created during onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (serviceBound) {
            serviceBound = false;
            unbindService(mConnection);
        }
        OpenManager.Companion.getInstance().release();
        dealWhenAppBackground();
        mCoinAnimation.cancel();
        mWheelAnimation.cancel();
    }

    /**
     * If VpnPopupHelper's current dialog is still showing, it is dismissed and the engine selected
     * by connectedOnce is stopped; with no dialog showing, nothing is stopped.
     */
    public void dealWhenAppBackground() {
        if (VpnPopupHelper.currentDialog != null && VpnPopupHelper.currentDialog.isShowing()) {
            AppLogger.debug("VpnPopupHelper", "dealWhenAppBackground sBoostLoadingPopup isShowing");
            VpnPopupHelper.currentDialog.dismiss();
            if (SsManager.getInstance().connectedOnce) {
                SsManager.getInstance().stop();
            } else {
                stopVpn();
            }
        }
    }

    /**
     * Back presses implement press-twice-to-exit without finishing: a press more than 2000 ms
     * after the last toast shows the exit toast and stamps exitTime. A second press within 2000 ms
     * tries the exit_full ad; if it shows, finishAfterInterAd runs when it is dismissed, and if
     * not, the task goes to the back at once. Every Back key-down is consumed by returning true.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // While the overlay is up, a press within 2000 ms of exitTime sends the task back
            // early and any later press is ignored. For example, toast at 0 s, ad dismissed at 10
            // s, a press at 11 s is 11 s past exitTime and does nothing.
            if (isExiting) {
                if (System.currentTimeMillis() - exitTime < 2000) {
                    isExiting = false;
                    moveTaskToBack(true);
                }
            } else {
                if (System.currentTimeMillis() - exitTime > 2000) {
                    AnalyticsUtils.logEvent("CATEGORY_CLICK", "AC_BACKPRESS", null);
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.exit), Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    AnalyticsUtils.logEvent("CATEGORY_CLICK", "AC_BACKPRESS_SECOND", null);
                    boolean full = AppAdManager.Companion.getInstance().showFullAd(this, "exit_full", new FullScreenAdCallback() {
                        @Override
                        public void onAdDismissed(@NonNull String adSource) {
                            super.onAdDismissed(adSource);
                            if (!isFinishing()) {
                                finishAfterInterAd();
                            }
                        }
                    }, "");
                    if (!full) {
                        isExiting = false;
                        moveTaskToBack(true);
                    }
                }

            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the leaving overlay with an animated dot line for 3000 ms, then hides it and moves the
     * task to the back; the activity itself is not finished.
     */
    private void finishAfterInterAd() {
        isExiting = true;
        exitContainer.setVisibility(View.VISIBLE);
        TextView exitLeaving = (TextView) findViewById(R.id.exit_leaving);
        exitLeaving.setText(R.string.leaving);
        final String[] frames = new String[]{" . ", " . . ", " . . ."};
        // ofInt(0, 3) can report 3 at the end of each cycle, so the modulo maps it back to the
        // first frame: values 0, 1, 2 and 3 show one, two, three and then one dot again.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, frames.length).setDuration(1000);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int tempText = (int) animation.getAnimatedValue();
                exitTextView.setText(frames[tempText % frames.length]);
            }
        });
        valueAnimator.start();
        exitContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                valueAnimator.cancel();
                exitContainer.setVisibility(View.GONE);
                moveTaskToBack(true);
                isExiting = false;
            }
        }, 3000);
    }

    /**
     * Binds OpenVPNService on every resume so that stopVpn has a service reference while the
     * screen is visible.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.info("dbg", "onResume mSSManager.isSSEnabled=" + SsManager.getInstance().connectedOnce +
                ",mSSManager.isSSRunning=" + SsManager.getInstance().connected);
        inBackground = false;
        Intent intent = new Intent(this, OpenVPNService.class);
        intent.setAction(OpenVPNService.START_SERVICE);
        serviceBound = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Asks whether to try another server. Yes stops OpenVPN and connects to the backup server for
     * the current one through newConnecting, or shows a toast when none is found; No reschedules
     * auto-change, but only if no VPN is connected.
     */
    public void showAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(VPNInfoActivity.this);
        builder.setMessage(getString(R.string.try_another_server_text))
                .setPositiveButton(getString(R.string.try_another_server_ok),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                stopVpn();
                                OpenServer foundServer = OpenServerDataHelper.INSTANCE.getBackupServer(OpenManager.Companion.getInstance().getCurrentServer());
                                if (foundServer != null) {
                                    newConnecting(foundServer, false, true);
                                } else {
                                    Toast.makeText(VPNInfoActivity.this, "No good server!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                .setNegativeButton(getString(R.string.try_another_server_no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (!OpenDisplayHelper.INSTANCE.isVpnConnected()) {
                                    mAutoChangeManager.scheduleAutoChange();
                                }
                                dialog.cancel();
                            }
                        }
                );
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void initAd() {
    }

    // Logs the call before starting the activity; a null intent is ignored.
    public static void startActivityTracked(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    // Logs the call before starting the activity for a result; a null intent is ignored.
    public static void startActivityForResultTracked(ComponentActivity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * Wires the coin task and wheel entries to their screens. When the coin switch is off, both
     * are INVISIBLE rather than GONE, so they keep their layout space, and their animations start
     * even while hidden.
     */
    private void initCoinTaskView() {
        mCoinEntry = (FrameLayout) findViewById(R.id.fl_coin_entry);
        mWheelEntry = (FrameLayout) findViewById(R.id.fl_wheel_entry);
        mIvCoinEntry = (ImageView) findViewById(R.id.iv_coin_entry);
        mIvWheelEntry = (ImageView) findViewById(R.id.iv_wheel_entry);
        mCoinEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityTracked(VPNInfoActivity.this, new Intent(VPNInfoActivity.this, CoinTaskMainActivity.class));
                AnalyticsUtils.logPageEvent("entrance_coin_main", "VpnInfo", "actionbar");
            }
        });
        mCoinEntry.setVisibility(CoinTaskConfig.getInstance().coinSwitchEnabled ? View.VISIBLE : View.INVISIBLE);
        setCoinEntryRotate();
        mWheelEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityTracked(VPNInfoActivity.this, new Intent(VPNInfoActivity.this, WheelActivity.class));
                AnalyticsUtils.logPageEvent("entrance_coin_wheel", "VpnInfo", "actionbar");
            }
        });
        mWheelEntry.setVisibility(CoinTaskConfig.getInstance().coinSwitchEnabled ? View.VISIBLE : View.INVISIBLE);
        setWheelEntryRotate();
    }


    /**
     * Flips the coin icon around its vertical axis, from 0 through 180 to 360 degrees every 3000
     * ms, restarting forever with the default accelerate-decelerate interpolator.
     */
    public void setCoinEntryRotate() {
        mCoinAnimation = ObjectAnimator.ofFloat(mIvCoinEntry, "rotationY", 0, 180, 360);
        mCoinAnimation.setRepeatMode(ObjectAnimator.RESTART);
        mCoinAnimation.setRepeatCount(ObjectAnimator.INFINITE);
        mCoinAnimation.setDuration(3000);
        mCoinAnimation.start();
    }

    /**
     * Spins the wheel icon one full turn every 3000 ms; the linear interpolator keeps the speed
     * constant, so each restart shows no slowdown.
     */
    private void setWheelEntryRotate() {
        mWheelAnimation = ObjectAnimator.ofFloat(mIvWheelEntry, "rotation", 0, 360);
        mWheelAnimation.setRepeatMode(ObjectAnimator.RESTART);
        mWheelAnimation.setRepeatCount(ObjectAnimator.INFINITE);
        mWheelAnimation.setInterpolator(new LinearInterpolator());
        mWheelAnimation.setDuration(3000);
        mWheelAnimation.start();
    }


}
