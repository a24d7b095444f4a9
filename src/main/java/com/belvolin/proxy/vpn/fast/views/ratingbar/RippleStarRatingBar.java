/*
 * A five-star rating control built from an inflated layout of clickable ripple views, star images
 * and eight burst views. A click on a ripple view picks its rating. That relights the star images,
 * plays a staggered pulse on each lit star, fires the bursts on five stars and then notifies the
 * listener. setRating only changes the images, with no animation and no callback.
 */
package com.belvolin.proxy.vpn.fast.views.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalsafen.proxy.vpn.R;

public class RippleStarRatingBar extends FrameLayout implements View.OnClickListener {
    /**
     * init looks up every id, so the layout must contain all of them; a missing ripple view leaves
     * a null that fails at setTag.
     */
    private RippleView rippleStar1, rippleStar2, rippleStar3, rippleStar4, rippleStar5;
    private ImageView starImage1, starImage2, starImage3, starImage4, starImage5;
    private BombRecycleView bombView1,bombView2,bombView3,bombView4,bombView5,bombView6,bombView7,bombView8;
    private RatingChangeListener ratingChangeListener;

    public interface RatingChangeListener {
        void onRatingChanged(int rating);
    }

    /**
     * Each constructor ignores attrs and style and builds the same content.
     */
    public RippleStarRatingBar(Context context) {
        super(context);
        init(context);
    }

    public RippleStarRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RippleStarRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // attachToRoot is true, so the layout becomes this frame's children and the findViewById
        // calls below search them.
        LayoutInflater.from(context).inflate(R.layout.layout_ripple_star_rating_bar, this, true);

        rippleStar1 = findViewById(R.id.rv_star_1);
        rippleStar2 = findViewById(R.id.rv_star_2);
        rippleStar3 = findViewById(R.id.rv_star_3);
        rippleStar4 = findViewById(R.id.rv_star_4);
        rippleStar5 = findViewById(R.id.rv_star_5);

        starImage1 = findViewById(R.id.iv_star_1);
        starImage2 = findViewById(R.id.iv_star_2);
        starImage3 = findViewById(R.id.iv_star_3);
        starImage4 = findViewById(R.id.iv_star_4);
        starImage5 = findViewById(R.id.iv_star_5);

        bombView1  = findViewById(R.id.brv1);
        bombView2  = findViewById(R.id.brv2);
        bombView3  = findViewById(R.id.brv3);
        bombView4  = findViewById(R.id.brv4);
        bombView5  = findViewById(R.id.brv5);
        bombView6  = findViewById(R.id.brv6);
        bombView7  = findViewById(R.id.brv7);
        bombView8  = findViewById(R.id.brv8);


        // Set initial state for all stars
        rippleStar1.setTag("dark");
        rippleStar2.setTag("dark");
        rippleStar3.setTag("dark");
        rippleStar4.setTag("dark");
        rippleStar5.setTag("dark");

        // This one listener handles all five stars and tells them apart by view id.
        rippleStar1.setOnClickListener(this);
        rippleStar2.setOnClickListener(this);
        rippleStar3.setOnClickListener(this);
        rippleStar4.setOnClickListener(this);
        rippleStar5.setOnClickListener(this);
    }

    // Set star states based on the provided rating
    private void setStarColor(int rating) {

        // Star n is lit when rating is at least n; rating 3 lights stars one to three and dims
        // four and five, and rating 0 dims all.
        starImage1.setImageResource(rating > 0 ? R.mipmap.icon_satr_24_24_p : R.mipmap.icon_satr_24_24_n);
        starImage2.setImageResource(rating > 1 ? R.mipmap.icon_satr_24_24_p : R.mipmap.icon_satr_24_24_n);
        starImage3.setImageResource(rating > 2 ? R.mipmap.icon_satr_24_24_p : R.mipmap.icon_satr_24_24_n);
        starImage4.setImageResource(rating > 3 ? R.mipmap.icon_satr_24_24_p : R.mipmap.icon_satr_24_24_n);
        starImage5.setImageResource(rating > 4 ? R.mipmap.icon_satr_24_24_p : R.mipmap.icon_satr_24_24_n);
    }

    @Override
    public void onClick(View v) {
        // A click from any view whose id is not one of the five does nothing.
        int id = v.getId();
        if (id == R.id.rv_star_1) {
            starImage1.setTag("light");
            applyRating(1);
        } else if (id == R.id.rv_star_2) {
            starImage2.setTag("light");
            applyRating(2);
        } else if (id == R.id.rv_star_3) {
            starImage3.setTag("light");
            applyRating(3);
        } else if (id == R.id.rv_star_4) {
            starImage4.setTag("light");
            applyRating(4);
        } else if (id == R.id.rv_star_5) {
            starImage5.setTag("light");
            applyRating(5);
        }
    }

    // Method to set initial rating
    public void setRating(int rating) {
        // Values outside 0..5 are ignored; unlike a click, this neither animates nor calls the
        // listener.
        if (rating >= 0 && rating <= 5) {
            setStarColor(rating);
        }
    }

    public void setRatingChangeListener(RatingChangeListener listener) {
        this.ratingChangeListener = listener;
    }

    private void applyRating(int rating) {
        setStarColor(rating);
        // Only lit stars pulse: for rating 3, star one starts at 30 ms, star two at 60 ms, and the
        // clicked star three at once.
        if (rating > 0) animateStar(starImage1, calculateDelay(rating, 1));
        if (rating > 1) animateStar(starImage2, calculateDelay(rating, 2));
        if (rating > 2) animateStar(starImage3, calculateDelay(rating, 3));
        if (rating > 3) animateStar(starImage4, calculateDelay(rating, 4));
        if (rating > 4) {
            animateStar(starImage5, calculateDelay(rating, 5));
            // The bursts play only for a full five-star rating.
            bombView1.startAnimation();
            bombView2.startAnimation();
            bombView3.startAnimation();
            bombView4.startAnimation();
            bombView5.startAnimation();
            bombView6.startAnimation();
            bombView7.startAnimation();
            bombView8.startAnimation();
        }
        // Called on every click, including a repeat of the current rating.
        if (ratingChangeListener != null) {
            ratingChangeListener.onRatingChanged(rating);
        }
    }


    // Animate the visibility of the star
    private void animateStar(final View view, int delayMillis) {

        // postDelayed runs the pulse on the view's thread after the delay; a new click during the
        // delay schedules another pulse without removing this one.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {

                AnimationSet as = new AnimationSet(true);
                // Grows from the centre to 1.2 in 200 ms, then REVERSE with one repeat shrinks it
                // back, 400 ms in all, while the fade lasts only the first 200 ms.
                ScaleAnimation sa = new ScaleAnimation(1, 1.2f, 1, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                AlphaAnimation aa = new AlphaAnimation(0.2f, 1);// from 0.2 to 1 (fully opaque)
                aa.setDuration(200);
                sa.setDuration(200);

                sa.setRepeatMode(Animation.REVERSE);
                sa.setRepeatCount(1);
                as.addAnimation(sa);
                as.addAnimation(aa);
                // AnimationSet(true) shares this interpolator with both children, overriding their
                // own.
                as.setInterpolator(new AccelerateInterpolator());
                view.startAnimation(as);
            }
        }, delayMillis);
    }

    // Calculate the delay for animating each star
    private int calculateDelay(int targetRating, int currentStar) {
        // The clicked star gets no delay; each other star waits 30 ms times its position.
        if (currentStar == targetRating) {
            return 0;
        } else {
            return 30 * currentStar;
        }
    }
}
