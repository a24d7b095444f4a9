/*
 * Shows the server chooser: a tabbed ViewPager holding a free list, an advanced list and
 * optionally a history list, each a RecyclerView fed from VpnListItemManager. onCreate first
 * decides which tab position each list takes from the switch config, then binds views, builds the
 * pager, picks the starting tab and loads a banner ad. ServerPagerAdapter creates each page's list
 * adapter when that page is instantiated. EventBus events delivered on the main thread later
 * refresh those adapters in place. Leaving, by back press or the back button, runs a slide-out
 * animation that finishes the activity only when it ends.
 */
package com.belvolin.proxy.vpn.fast.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belvolin.proxy.vpn.fast.adapter.VpnListAdapter;
import com.belvolin.proxy.vpn.fast.ads.AppAdManager;
import com.belvolin.proxy.vpn.fast.event.ConnectStopEvent;
import com.belvolin.proxy.vpn.fast.event.ServerSelectEvent;
import com.belvolin.proxy.vpn.fast.logic.ProxySwitchManager;
import com.belvolin.proxy.vpn.fast.ssandroid.util.ListUtils;
import com.belvolin.proxy.vpn.fast.ssandroid.ServerManager;
import com.belvolin.proxy.vpn.fast.ssandroid.SsManager;
import com.belvolin.proxy.vpn.fast.ssandroid.VpnListItemManager;
import com.belvolin.proxy.vpn.fast.util.AppPrefs;
import com.google.android.material.tabs.TabLayout;
import com.zalsafen.cointask.event.ExchangeAdvanceNodeEvent;
import com.zalsafen.common.analytics.AnalyticsUtils;
import com.zalsafen.proxy.vpn.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VPNListActivity extends BaseActivity {

    /**
     * When true the pager has three pages, history included; getCount and the offscreen page limit
     * both read it.
     */
    public boolean mHistoryOpenVpnConnection = true;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ProgressBar loading;
    private View mLayoutContainer;
    private View mLayoutInfo;
    private TextView mTopTvTips;
    private FrameLayout mBannerContainer;
    /**
     * Lazily filled cache of unlocked country codes, null until getUnlockedServerCountrys first
     * runs.
     */
    private List<String> unLockedServerCountrys;
    /**
     * The initializer copies whatever INDEX_OPEN holds when the instance is built; onCreate always
     * reassigns it before buildList reads it.
     */
    private int mInitPageIndex= INDEX_OPEN;

    /**
     * Tab positions are static and rewritten by every onCreate, so all instances share them, and
     * they must be set before buildList and the pager adapter read them; open and SS swap between
     * 0 and 1 while history stays at 2.
     */
    public static int INDEX_OPEN = 1;
    public static int INDEX_SS = 0;
    public static int INDEX_HISTORY_OPEN = 2;
    private ServerPagerAdapter adapter;

    @Override
    protected void ipInfoResult() {

    }

    /**
     * Adds the lowercased form of each given code only when the code as passed is not already in
     * the cached list. It then writes the whole list back to prefs as one comma-joined string,
     * e.g. ["us","jp"] stored as "us,jp". It is synchronized on the activity, like the getter, so
     * the two do not interleave.
     */
    private synchronized void addUnlockedCountrys(String... countrys) {
        List<String> unlockedCountries = getUnlockedServerCountrys();
        for (String country : countrys) {
            if (!unlockedCountries.contains(country)) {
                unlockedCountries.add(country.toLowerCase());
            }
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < unlockedCountries.size(); i++) {
            if (TextUtils.isEmpty(unlockedCountries.get(i).toLowerCase())) {
                continue;
            }
            if (i == 0) {
                sb.append(unlockedCountries.get(i).toLowerCase());
            } else {
                sb.append("," + unlockedCountries.get(i).toLowerCase());
            }
        }

        AppPrefs.setUnlockedCountries(sb.toString());
    }

    /**
     * Must run after the views are bound and the tab indices are set. It hides the spinner and
     * error, ties the tabs to the pager, installs a fresh pager adapter and selects the first
     * page.
     */
    private void buildList() {
        loading.setVisibility(View.GONE);
        findViewById(R.id.error_msg).setVisibility(View.GONE);

        mTabLayout.setupWithViewPager(mViewPager);
        adapter = new ServerPagerAdapter(this);
        mViewPager.setAdapter(adapter);
        mViewPager.setOffscreenPageLimit(mHistoryOpenVpnConnection ? 2 : 1);// 2 keeps all three pages alive
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Logs the chosen tab by name and swaps the tip text; this fires only when the
            // selected page actually changes.
            @Override
            public void onPageSelected(int position) {
                AnalyticsUtils.logEvent("CATEGORY_CONNECT",
                        "ACTION_CHOOSE_TAB", position == INDEX_OPEN ? "open" :
                                (position == INDEX_SS ? "ss" : "history"));
                updateTips(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Once a session has connected, the screen opens on the advanced tab, overriding
        // mInitPageIndex even when it came from the intent.
        if (SsManager.getInstance().connectedOnce) {
            mViewPager.setCurrentItem(INDEX_SS);
        } else {
            mViewPager.setCurrentItem(mInitPageIndex);
        }
    }

    /**
     * Reads prefs only on the first call and afterwards returns the same list object, so additions
     * made by addUnlockedCountrys are seen without rereading. An empty pref yields an empty list,
     * and "us,jp" yields ["us","jp"].
     */
    private synchronized List<String> getUnlockedServerCountrys() {
        if (unLockedServerCountrys == null) {
            unLockedServerCountrys = new ArrayList<>();
            String val = AppPrefs.getUnlockedCountries();
            if (!TextUtils.isEmpty(val)) {
                String[] countrys = val.split(",");
                if (countrys != null && countrys.length > 0) {
                    for (String country : countrys) {
                        unLockedServerCountrys.add(country);
                    }
                }
            }
        }
        return unLockedServerCountrys;
    }

    private void refreshNativeBannerWithCache() {
        AppAdManager.Companion.getInstance().fillBannerAd(this, mBannerContainer, "vpn_list_banner","");
    }

    private void updateTips(int index) {
        // Free and advanced tabs share the UDP tip and history has its own; any other index leaves
        // the text unchanged.
        if (index == INDEX_OPEN || index == INDEX_SS) {
            mTopTvTips.setText(R.string.udp_tip);
        } else if (index == INDEX_HISTORY_OPEN) {
            mTopTvTips.setText(R.string.history_tips);
        }
    }

    /**
     * Slides the container down by the info layout's height over the platform medium animation
     * time. supportFinishAfterTransition runs only in onAnimationEnd, so the activity stays until
     * the slide completes.
     */
    synchronized void exitAnimation(){
        mLayoutContainer.animate().translationY(mLayoutInfo.getHeight())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        supportFinishAfterTransition();
                    }
                })
                .setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime))
                .setInterpolator(new FastOutSlowInInterpolator())
                .start();
    }

    @Override
    public void onBackPressed() {
        // super is not called here, so the activity closes only when the exit animation ends.
        exitAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servers);
        // If the config prefers SS, the advanced tab is position 0 and the starting page;
        // otherwise the free tab is position 0 and starts.
        if (ProxySwitchManager.Companion.getInstance().getSwitchConfig().getSsPriority()) {
            INDEX_SS = 0;
            INDEX_OPEN = 1;
            mInitPageIndex=INDEX_SS;
        } else {
            INDEX_SS = 1;
            INDEX_OPEN = 0;
            mInitPageIndex=INDEX_OPEN;
        }
        // When the launch intent carries an "index" extra, it overrides the priority-based choice.
        if (getIntent()!=null && getIntent().hasExtra("index")){
            mInitPageIndex=getIntent().getIntExtra("index",INDEX_OPEN);
        }
        // Unregistered in onDestroy; the subscribers below still check for a null pager adapter.
        EventBus.getDefault().register(this);
        mLayoutContainer=findViewById(R.id.container);
        mLayoutInfo=findViewById(R.id.layout_info);
        mViewPager = (ViewPager) findViewById(R.id.fragment_container);
        mTabLayout = (TabLayout) findViewById(R.id.fragment_tab_layout);
        loading = (ProgressBar) findViewById(R.id.loading_vip_list);
        mTopTvTips = (TextView) findViewById(R.id.udp_tip);
        mBannerContainer = findViewById(R.id.banner_container);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitAnimation();
            }
        });
        // All views bound above are needed by buildList and by the page setup it triggers.
        buildList();
        // A null or empty open server list shows the tappable error message even though the pager
        // was already built.
        if (ServerManager.getInstance().openServers == null || ServerManager.getInstance().openServers.size() < 1) {
            findViewById(R.id.error_msg).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.error_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // restart the app from the splash screen
                Intent mStartActivity = new Intent(VPNListActivity.this, SplashActivity.class);
                mStartActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // FLAG_CANCEL_CURRENT drops any earlier pending intent with the same request code,
                // so only one restart is pending.
                PendingIntent mPendingIntent = PendingIntent.getActivity(VPNListActivity.this, 537986054, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                if (mgr != null) {
                    // The alarm fires 10 ms from now while the process exits immediately; if no
                    // AlarmManager is available, the tap does nothing.
                    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 10, mPendingIntent);
                    System.exit(0);
                }
            }
        });
        // Needed because selecting the page that is already current, such as position 0 on a new
        // adapter, does not fire onPageSelected.
        updateTips(mViewPager.getCurrentItem());
        refreshNativeBannerWithCache();
    }



    /**
     * Each page's own inflated view is the key returned by instantiateItem, which is why
     * isViewFromObject compares by identity. Every page uses the same layout, and the setup method
     * is chosen by matching the position against the current static indices.
     */
    class ServerPagerAdapter extends PagerAdapter {
        private Context context;

        @Override
        public int getCount() {
            // Three pages include history at INDEX_HISTORY_OPEN, which is 2.
            return mHistoryOpenVpnConnection ? 3 : 2;
        }

        ServerPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final ViewGroup pageView = (ViewGroup) LayoutInflater.from(context)
                    .inflate(R.layout.layout_server_list, container, false);
            if (position == INDEX_OPEN) {
                setupOpenPage(pageView);
            } else if (position == INDEX_SS) {
                setupSsPage(pageView);
            } else if (position == INDEX_HISTORY_OPEN) {
                setupHistoryPage(pageView);
            }
            container.addView(pageView);
            return pageView;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any position that is neither SS nor history is titled Free.
            if (position == INDEX_SS)
                return "Advanced";
            if (position == INDEX_HISTORY_OPEN)
                return "History";
            else {
                return "Free";
            }
        }

        /**
         * Each is set when its page is instantiated and replaced if the page is inflated again; it
         * stays null until then, which the refresh methods check.
         */
        VpnListAdapter openAdapter;
        VpnListAdapter historyAdapter;
        VpnListAdapter ssAdapter;

        private void setupSsPage(ViewGroup pageView) {
            RecyclerView recyclerView = (RecyclerView) pageView.findViewById(R.id.recycler_view);
            TextView tv = (TextView) pageView.findViewById(R.id.tv_tips);
            ProgressBar pb = (ProgressBar) pageView.findViewById(R.id.pb);
            recyclerView.setLayoutManager(new LinearLayoutManager(VPNListActivity.this, LinearLayoutManager.VERTICAL, false));
            // Advanced nodes are ensured before the advanced items are read for the adapter and
            // the empty check.
            ServerManager.getInstance().ensureAdvancedNodes();
            ssAdapter = new VpnListAdapter(pageView.getContext(), VpnListItemManager.getInstance().getAdvancedItems());
            recyclerView.setAdapter(ssAdapter);
            recyclerView.setItemAnimator(null);
            // The config's hide message replaces the list when the proxy switch is off or there
            // are no advanced items; this page's progress bar is hidden in both branches.
            if (!ProxySwitchManager.Companion.getInstance().getSwitchConfig().getProxySwitch() || ListUtils.isEmpty(VpnListItemManager.getInstance().getAdvancedItems())) {
                pb.setVisibility(View.GONE);
                tv.setVisibility(View.VISIBLE);
                tv.setText(ProxySwitchManager.Companion.getInstance().getSwitchConfig().getHideMsg());
                recyclerView.setVisibility(View.GONE);
            } else {
                pb.setVisibility(View.GONE);
                tv.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }

        private void setupOpenPage(ViewGroup pageView) {
            RecyclerView recyclerView = (RecyclerView) pageView.findViewById(R.id.recycler_view);
            ProgressBar pb = (ProgressBar) pageView.findViewById(R.id.pb);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new LinearLayoutManager(VPNListActivity.this, LinearLayoutManager.VERTICAL, false));
            openAdapter = new VpnListAdapter(pageView.getContext(), VpnListItemManager.getInstance().getFreeItems());
            recyclerView.setAdapter(openAdapter);
            recyclerView.setItemAnimator(null);

            // While the free list is empty, the spinner shows in place of the list.
            if (ListUtils.isEmpty(VpnListItemManager.getInstance().getFreeItems())) {
                pb.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                pb.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }

            openAdapter.setOnScrollListener(new VpnListAdapter.OnScrollListener() {
            });
        }

        private void setupHistoryPage(ViewGroup pageView) {
            RecyclerView recyclerView = (RecyclerView) pageView.findViewById(R.id.recycler_view);
            ProgressBar pb = (ProgressBar) pageView.findViewById(R.id.pb);
            pb.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new LinearLayoutManager(VPNListActivity.this, LinearLayoutManager.VERTICAL, false));
            historyAdapter = new VpnListAdapter(pageView.getContext(), VpnListItemManager.getInstance().getServerItems());
            recyclerView.setAdapter(historyAdapter);
            recyclerView.setItemAnimator(null);
        }

        /**
         * Each refresh method reloads the current list from VpnListItemManager into the existing
         * adapter, and does nothing if that page has not been built yet.
         */
        public void refreshHistoryAdapter() {
            if (historyAdapter != null) {
                historyAdapter.setData(VpnListItemManager.getInstance().getServerItems());
                historyAdapter.notifyDataSetChanged();
            }
        }

        public void refreshSsAdapter() {
            if (ssAdapter != null) {
                ssAdapter.setData(VpnListItemManager.getInstance().getAdvancedItems());
                ssAdapter.notifyDataSetChanged();
            }
        }

        public void refreshOpenAdapter() {
            if (openAdapter != null) {
                openAdapter.setData(VpnListItemManager.getInstance().getFreeItems());
                openAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A server selection refreshes the free list; the finishing and destroyed checks skip updates
     * for a closing screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenVpnServerUpdate(ServerSelectEvent serverSelectEvent) {
        if (!isFinishing() && !isDestroyed()) {
            if (adapter != null) {
                adapter.refreshOpenAdapter();
            }
        }
    }

    /**
     * This shares its name with the handler above; EventBus dispatches by parameter type, and a
     * ConnectStopEvent refreshes the history list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenVpnServerUpdate(ConnectStopEvent connectStopEvent) {
        if (!isFinishing() && !isDestroyed()) {
            if (adapter != null) {
                adapter.refreshHistoryAdapter();
            }
        }
    }

    /**
     * A successful advanced node exchange reloads the advanced list, under the same lifecycle
     * guard.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExchangeAdvanceNodeSuccessEvent(ExchangeAdvanceNodeEvent event) {
        if (!isFinishing() && !isDestroyed()) {
            if (adapter != null) {
                adapter.refreshSsAdapter();
            }
        }
    }
}
