/*
 * Covers the server list reached from home's country row: its three tabs, group expansion in the
 * free tab, the popup for a locked advanced node, and the empty state. openList starts home
 * through HomeSetup, clicks the country row and builds the list activity from the captured intent.
 * page switches the ViewPager and returns the child page that lines up with the current scroll.
 * The first test feeds the list's return intent back to the running home through newIntent and
 * checks that OpenManager connects the chosen server. Home, the list and OpenManager therefore
 * share state across those steps, and tearDown finishes home after each test.
 */
package com.belvolin.proxy.vpn.fast.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belvolin.proxy.vpn.fast.adapter.item.ServerGroup;
import com.belvolin.proxy.vpn.fast.dialog.view.RewardAdGuidePopupView;
import com.belvolin.proxy.vpn.fast.open.OpenManager;
import com.belvolin.proxy.vpn.fast.open.model.OpenServer;
import com.google.android.material.tabs.TabLayout;
import com.zalsafen.proxy.vpn.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Home's country row -> the server list: tabs from the database and the config, groups, a tap connects. */
@RunWith(RobolectricTestRunner.class)
public class VPNListActivityTest {
    /**
     * Kept in a field so tearDown can finish home even if a test fails partway through.
     */
    private ActivityController<VPNInfoActivity> home;

    @After
    public void tearDown() throws Exception {
        HomeSetup.finish(home);
    }

    private VPNListActivity openList() throws Exception {
        home = HomeSetup.startHome(true);
        home.get().findViewById(R.id.layout_country).performClick();
        // Picks the started intent aimed at VPNListActivity; a null result fails the next
        // assertion with its message.
        Intent toList = HomeSetup.nextStarted(home.get(), VPNListActivity.class);
        assertNotNull("the country row opens the list", toList);
        VPNListActivity list = Robolectric.buildActivity(VPNListActivity.class, toList).setup().get();
        // The 100 ms idle lets the list's pages and adapters fill before the caller looks at them.
        HomeSetup.idleFor(100);
        return list;
    }

    /** The page whose list holds items of the given type (1 group, 3 advanced node) and is shown. */
    private static RecyclerView page(VPNListActivity list, int index) {
        ViewPager pager = list.findViewById(R.id.fragment_container);
        // Passing false turns off smooth scrolling, so the pager's offset is final after the idle
        // instead of mid-animation.
        pager.setCurrentItem(index, false);
        HomeSetup.idleFor(100);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            ViewPager.LayoutParams lp = (ViewPager.LayoutParams) child.getLayoutParams();
            RecyclerView rv = child.findViewById(R.id.recycler_view);
            // ViewPager keeps neighbouring pages as children too, so the shown page is the one
            // whose left edge equals the pager's scroll offset. For example, with 640 px pages,
            // index 1 has left 640 and scrollX is 640. Pages whose list has no adapter yet are
            // skipped.
            if (rv.getAdapter() != null && child.getLeft() == pager.getScrollX()) return rv;
        }
        // Reached when no child lines up with the scroll offset, so the test fails instead of
        // using the wrong page.
        throw new AssertionError("no page " + index);
    }

    @Test
    public void threeTabsAGroupExpandsAndAFreeServerTapBringsHomeBackConnectingIt() throws Exception {
        VPNListActivity list = openList();
        TabLayout tabs = list.findViewById(R.id.fragment_tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Free", tabs.getTabAt(VPNListActivity.INDEX_OPEN).getText().toString());
        assertEquals("Advanced", tabs.getTabAt(VPNListActivity.INDEX_SS).getText().toString());
        assertEquals("History", tabs.getTabAt(VPNListActivity.INDEX_HISTORY_OPEN).getText().toString());
        assertEquals("free servers first without ssPriority", 0, ((ViewPager) list.findViewById(R.id.fragment_container)).getCurrentItem());

        RecyclerView advanced = page(list, VPNListActivity.INDEX_SS);
        assertTrue("the config's node is listed", advanced.getAdapter().getItemCount() >= 1);
        // View type 3 is an advanced node row.
        assertEquals(3, advanced.getAdapter().getItemViewType(0));

        RecyclerView free = page(list, VPNListActivity.INDEX_OPEN);
        int groups = free.getAdapter().getItemCount();
        // Type 1 is a group header. Clicking the header at position 0 inserts its servers after
        // it, so the count grows and position 1 becomes a server row of type 2.
        assertEquals(1, free.getAdapter().getItemViewType(0));
        free.findViewHolderForAdapterPosition(0).itemView.performClick();
        HomeSetup.idleFor(100);
        assertTrue("the first group expands", free.getAdapter().getItemCount() > groups);
        assertEquals(2, free.getAdapter().getItemViewType(1));
        assertEquals("users see no debug line", View.GONE,
                free.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_node_info).getVisibility());

        free.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent back = HomeSetup.nextStarted(list, VPNInfoActivity.class);
        assertNotNull("a tap on a free server goes home", back);
        // The list passes the chosen server as a parcelable keyed by OpenServer's canonical name;
        // autoConnection asks home to connect it on arrival.
        OpenServer chosen = back.getParcelableExtra(OpenServer.class.getCanonicalName());
        assertNotNull(chosen);
        assertTrue(back.getBooleanExtra("autoConnection", false));

        // Home is already running, so the return intent goes to it through newIntent; the 600 ms
        // idle gives it time to connect.
        home.newIntent(back);
        HomeSetup.idleFor(600);
        // The current server and the connected server both have to be the chosen host, so the
        // selection and the live connection agree.
        assertEquals(chosen.getHostName(), OpenManager.Companion.getInstance().getCurrentServer().getHostName());
        assertEquals("home connects the chosen server", chosen.getHostName(),
                OpenManager.Companion.getInstance().getConnectedServer().getHostName());
        assertEquals(list.getString(R.string.server_btn_disconnect),
                ((android.widget.TextView) home.get().findViewById(R.id.label_tap_to_connect)).getText().toString());
    }

    @Test
    public void aLockedAdvancedNodeOpensTheGetAdvancedPopup() throws Exception {
        VPNListActivity list = openList();
        RecyclerView advanced = page(list, VPNListActivity.INDEX_SS);
        View row = advanced.findViewHolderForAdapterPosition(0).itemView;
        // The visible lock is the precondition for the click to open the popup instead of
        // connecting.
        assertEquals(View.VISIBLE, row.findViewById(R.id.imageFlagLock).getVisibility());
        row.performClick();
        // getLatestDialog returns the most recently created dialog, which is the one the row click
        // raised.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        // The popup view sits somewhere inside the dialog's decor tree, so findPopup searches it
        // recursively.
        assertTrue(findPopup(popup.getWindow().getDecorView()) instanceof RewardAdGuidePopupView);
    }

    /** No free servers yet: the list says so, and the message stays up to be tapped. */
    @Test
    public void anEmptyServerListShowsTheErrorMessage() throws Exception {
        // No server is added after prepare, and the list is built on its own without home, so the
        // free list has nothing to show.
        HomeScreen.prepare(false);
        VPNListActivity list = Robolectric.buildActivity(VPNListActivity.class).setup().get();
        assertEquals(View.VISIBLE, list.findViewById(R.id.error_msg).getVisibility());
    }

    /**
     * Depth-first search in child order that returns the first RewardAdGuidePopupView found, or
     * null if the subtree holds none.
     */
    private static View findPopup(View view) {
        if (view instanceof RewardAdGuidePopupView) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findPopup(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
