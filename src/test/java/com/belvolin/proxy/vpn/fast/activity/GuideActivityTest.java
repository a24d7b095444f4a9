/*
 * Robolectric tests of the first-launch guide: each tap on next moves the ViewPager one page on,
 * the last page relabels the button as got it, and one more tap finishes the activity; close
 * finishes it from the first page.
 */
package com.belvolin.proxy.vpn.fast.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zalsafen.proxy.vpn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** First-launch guide: three pages, next, got it, close. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
    @Test
    public void nextWalksThreePagesThenGotItCloses() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewpager);
        TextView next = guide.findViewById(R.id.next);

        next.performClick();
        // Pages count from 0, so two taps reach index 2, the third and last page, where the label
        // changes.
        assertEquals(1, pager.getCurrentItem());
        next.performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(guide.getString(R.string.guide_btn_got_it), next.getText().toString());
        next.performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void closeLeavesAtOnce() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.close).performClick();
        assertTrue(guide.isFinishing());
    }
}
