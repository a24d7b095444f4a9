/*
 * Base for every ring. It owns the paint, the spin direction, visibility and alpha state, and two
 * ValueAnimators that feed angles into applyAngle. start runs an endless loop toward the target
 * set by setSpin, and animateSpin runs one timed spin and halts the loop. Both animators call the
 * same applyAngle, so subclasses move by the difference between successive values and reset when
 * the value falls back to zero. Subclasses implement draw and read the isActive and currentAlpha
 * state kept here.
 */
package com.belvolin.proxy.vpn.fast.views.orbital;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;

import com.belvolin.proxy.vpn.fast.views.OrbitalView;

public abstract class ProgressArc {
    /**
     * The alpha currently drawn; LockDisk steps it toward maxAlpha or zero on each frame.
     */
    int currentAlpha = 255;
    private static int instanceCount = 0;
    private Paint paint;
    /**
     * Subclasses treat 0 as increasing angles and any other value as the opposite direction.
     */
    private int direction;
    private double target;
    private ValueAnimator loopAnimator;
    private ValueAnimator animator;
    private boolean active = true;
    private int maxAlpha = 255;
    private int color;

    public ProgressArc() {
        instanceCount++;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    boolean isValidAngle(float angle) {
        return 0 <= angle && angle <= 360;
    }

    public abstract void draw(Canvas canvas);

    abstract void applyAngle(OrbitalView parent, float radian);

    private double getTarget() {
        return target;
    }

    @SuppressWarnings("unused")
    public void setColor(int color) {
        // Stores the base colour that ArcRing restores after each segment, then applies it to the
        // paint; changeColor alone leaves the base colour unchanged.
        this.color = color;
        changeColor(color);
    }

    public void setAlpha(int maxAlpha) {
        // Sets the fully shown level that setVisible and LockDisk use.
        if (maxAlpha < 0 || 255 < maxAlpha)
            throw new IllegalArgumentException("alphaChannel value must be between 0 and 255.");
        this.maxAlpha = maxAlpha;
    }

    public void changeColor(int color) {
        paint.setColor(color);
    }

    int getDirection() {
        return direction;
    }

    /**
     * Each animator is null-checked, so calling this before start or animateSpin does nothing.
     */
    public void stop() {
        if (loopAnimator != null)
            loopAnimator.cancel();
        if (animator != null)
            animator.cancel();
    }

    public boolean isActive() {
        return active;
    }

    Paint getPaint() {
        return paint;
    }

    public int getMaxAlpha() {
        return maxAlpha;
    }

    @SuppressWarnings("unused")
    public int getBaseColor() {
        return color;
    }

    /**
     * @param direction      Rotation direction
     * @param targetRotation Target rotation in radians
     */
    public void setSpin(final int direction, float targetRotation) {
        this.direction = direction;
        target = targetRotation;
        // A running loop gets new values without a restart, which changes its speed; before start
        // only the fields change, and start reads the target later.
        if (loopAnimator != null) {
            loopAnimator.setFloatValues(0, (float) getTarget());
        }
    }

    /**
     * A target of 2π radians gives one full turn every 60 s, forever. Call setSpin first, because
     * with a target of 0 every value is zero and nothing moves. Cancelling the earlier loop keeps
     * two loops from both stepping the same ring.
     */
    public void start(final OrbitalView parent) {

        if (loopAnimator != null) loopAnimator.cancel();

        loopAnimator = ValueAnimator.ofFloat(0, (float) getTarget());
        loopAnimator.setRepeatCount(ValueAnimator.INFINITE);
        loopAnimator.setDuration(60000);  // Long time
        loopAnimator.setInterpolator(new LinearInterpolator());
        loopAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The animated value is in radians; subclasses convert it to degrees.
                        applyAngle(parent, (Float) animation.getAnimatedValue());
                    }
                });
        loopAnimator.start();
    }

    public void setVisible(boolean active, boolean animate) {
        this.active = active;
        // When animate is true, alpha starts at the opposite end, so LockDisk fades in or out
        // from there. When it is false, alpha jumps to the final value.
        if (animate) {
            currentAlpha = active ? 0 : getMaxAlpha();
        } else {
            currentAlpha = active ? getMaxAlpha() : 0;
        }
    }

    public void setVisible(boolean active) {
        setVisible(active, false);
    }


    /**
     * @param onAnimationEnd A Runnable which will be executed on animation finished.
     */
    @SuppressWarnings("unused")
    public void animateSpin(final OrbitalView parent, int direction, float target, int duration, boolean decelerate, final Runnable onAnimationEnd) {
        if (animator != null) animator.cancel();

        // The direction is shared with the loop animator, so a later start keeps spinning this
        // way.
        this.direction = direction;

        animator = new ValueAnimator();
        animator.setFloatValues(0, target);
        animator.setRepeatCount(0);
        // decelerate slows the end of the spin; otherwise FastOutLinearIn starts slowly and speeds
        // up.
        animator.setInterpolator(decelerate ? new DecelerateInterpolator() : new FastOutLinearInInterpolator());
        animator.setDuration(duration);
        animator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        applyAngle(parent, (Float) animation.getAnimatedValue());
                    }
                });
        animator.addListener(
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Android also calls onAnimationEnd when a running animator is cancelled,
                        // so a spin cut short by a later animateSpin still runs its Runnable; a
                        // null Runnable throws here.
                        onAnimationEnd.run();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                }
        );
        // Halts the loop animator so only this spin drives applyAngle; the new animator is also
        // cancelled here before it has started, and the next line starts it.
        stop();
        animator.start();
    }

    /**
     * Does nothing here; BaseRing overrides it to recentre its square.
     */
    public void setBounds(int w, int h) {

    }

}
