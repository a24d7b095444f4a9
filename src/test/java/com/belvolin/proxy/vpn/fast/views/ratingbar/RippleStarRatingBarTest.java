/*
 * Checks a five-star rating bar under Robolectric. Clicking the ripple view rv_star_N lights star
 * N and every star before it, and sends N to the listener. setRating redraws the stars without
 * calling the listener, and a value above five leaves them as they were. Each star's state is read
 * back from the drawable resource its ImageView was created from.
 */
package com.belvolin.proxy.vpn.fast.views.ratingbar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.zalsafen.proxy.vpn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RippleStarRatingBarTest {
    /**
     * Star image ids in display order; lit walks them left to right, so the first star becomes the
     * first character of its result.
     */
    private static final int[] STARS = {R.id.iv_star_1, R.id.iv_star_2, R.id.iv_star_3, R.id.iv_star_4, R.id.iv_star_5};

    /**
     * Renders the bar as five characters: '*' where the star's drawable came from the lit mipmap
     * and '.' otherwise. For example, rating 3 gives "***..".
     */
    private static String lit(RippleStarRatingBar bar) {
        StringBuilder s = new StringBuilder();
        for (int id : STARS) {
            int res = shadowOf(((ImageView) bar.findViewById(id)).getDrawable()).getCreatedFromResId();
            s.append(res == R.mipmap.icon_satr_24_24_p ? '*' : '.');
        }
        return s.toString();
    }

    @Test
    public void tappingAStarLightsItAndTheOnesBeforeAndReportsTheRating() {
        RippleStarRatingBar bar = new RippleStarRatingBar(RuntimeEnvironment.getApplication());
        List<Integer> ratings = new ArrayList<>();
        bar.setRatingChangeListener(ratings::add);

        bar.findViewById(R.id.rv_star_3).performClick();
        assertEquals("***..", lit(bar));
        bar.findViewById(R.id.rv_star_5).performClick();
        assertEquals("*****", lit(bar));
        bar.findViewById(R.id.rv_star_1).performClick();
        assertEquals("*....", lit(bar));
        assertEquals(List.of(3, 5, 1), ratings);

        // 6 is one past the five stars, so the display must keep the last clicked rating, "*....".
        bar.setRating(6);
        assertEquals("out of range: unchanged", "*....", lit(bar));
        bar.setRating(4);
        assertEquals("****.", lit(bar));
        assertEquals("setRating does not call the listener", 3, ratings.size());
    }
}
