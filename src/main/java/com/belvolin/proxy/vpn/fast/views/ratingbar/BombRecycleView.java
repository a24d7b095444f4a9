/*
 * Draws a burst of short strokes that radiate from the view's centre, played once per
 * startAnimation call. startAnimation rebuilds the particles on a small circle and runs a progress
 * animation from 0 to 1. On each frame, draw strokes every particle with a length and width that
 * follow a curve of progress, then moves its start outward. Sizes and timing come from styled
 * attributes read in init, and onMeasure sets the centre and starting radius.
 */
package com.belvolin.proxy.vpn.fast.views.ratingbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

public class BombRecycleView extends View {

    private static final int DEFAULT_COLOR = Color.parseColor("#FFCD3E");
    private float centerX;
    private float centerY;
    private int width;
    private int height;
    private int duration;
    private int color;
    private double particleLength;
    private double strokeWidth;
    private float rotationOffset;
    /**
     * Also the loop bound in draw, so it must match the size of the list that initParticles
     * builds.
     */
    private int particleCount = 8;
    private double radius;
    private Paint paint;
    /**
     * Progress from 0 to 1, written by startAnimation's listener and read by drawParticle.
     */
    private float progress;
    private List<Particle> particles = new ArrayList();

    public BombRecycleView(Context context) {
        super(context);
        this.init(context, null);
    }

    /**
     * Spaces particles evenly, so 8 of them sit 45 degrees apart, shifted by rotationOffset and
     * converted to radians, each placed radius pixels from the centre. onMeasure must have run
     * first so that the centre and radius are set.
     */
    private void initParticles() {
        this.particles.clear();

        float angle;
        for (int i = 0; i < this.particleCount; ++i) {
            BombRecycleView.Particle particle = new BombRecycleView.Particle();
            angle = i * (360.0F / this.particleCount) + this.rotationOffset;
            particle.angle = (float) (angle * 0.017453292519943295);
            particle.x = (float) (this.centerX + Math.cos(particle.angle) * this.radius);
            particle.y = (float) (this.centerY + Math.sin(particle.angle) * this.radius);
            this.particles.add(particle);
        }

    }

    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Before the first startAnimation the list is empty, so only the background is drawn.
        if (this.particles.size() > 0) {
            for (int i = 0; i < this.particleCount; ++i) {
                BombRecycleView.Particle particle = this.particles.get(i);


                this.drawParticle(canvas, particle);
            }
        }

    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.width = this.getMeasuredWidth();
        this.height = this.getMeasuredHeight();
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // wrap_content or unbounded sides fall back to 50 dp.
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            this.height = dpToPx(50.0F);
        }

        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {
            this.width = dpToPx(50.0F);
        }

        this.centerX = (float) this.width * 0.5F;
        this.centerY = (float) this.height * 0.5F;
        // The diagonal of a 1 dp square: at density 2, dpToPx(1) is 2 and the radius is sqrt(8),
        // about 2.83 px.
        this.radius = Math.sqrt(Math.pow(dpToPx(1.0F), 2.0D) * 2.0D);

        this.setMeasuredDimension(this.width, this.height);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray t = context.obtainStyledAttributes(attrs, com.zalsafen.proxy.vpn.R.styleable.BombRecycleView);
        // Attributes are read by index in the styleable's order; duration defaults to 2000 ms and
        // particleCount to 8.
        this.duration = t.getInt(0, 2000);
        this.color = t.getColor(1, DEFAULT_COLOR);
        // Dimension attributes arrive in pixels; only the defaults of 2 dp pass through dpToPx.
        this.particleLength = t.getDimension(4, dpToPx(2.0F));
        this.strokeWidth = t.getDimension(5, dpToPx(2.0F));
        this.rotationOffset = t.getFloat(6, 0.0F);
        this.particleCount = t.getInt(3, 8);
        t.getDimension(2, 1.0F);
        t.recycle();
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(this.color);
        this.paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint.setStrokeMiter(5.0F);
        this.paint.setStrokeWidth((float) this.strokeWidth);
        this.paint.setDither(true);
    }

    public BombRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context, attrs);
    }

    public BombRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context, attrs);
    }

    private void drawParticle(Canvas canvas, BombRecycleView.Particle particle) {
        float progress = this.progress;
        // Scale is 0.5 at the start, peaks near 1.02 at progress about 0.42 and reaches 0 at 1, so
        // strokes grow and then shrink away.
        float scale = (0.5F + 2.5F * progress - 3.0F * progress * progress);
        // This factor is 0.5 at both ends and lowest, 0.1, at progress 0.5; it only sets how far
        // the start point moves.
        float alpha = 0.5F - 1.6F * progress + 1.6F * progress * progress;
        float cosAngle = (float) (Math.cos(particle.angle) * this.particleLength);
        float sinAngle = (float) (Math.sin(particle.angle) * this.particleLength);
        float endX = particle.x + cosAngle * scale;
        float endY = particle.y + sinAngle * scale;
        // Stroke width shrinks with scale, so the shared paint is changed for every particle.
        this.paint.setStrokeWidth((float) this.strokeWidth * scale);
        canvas.drawLine(particle.x, particle.y, endX, endY, this.paint);
        // The start moves outward by 0.3 times the factor times particleLength on each draw, so
        // the total distance depends on how many frames are drawn, not on elapsed time.
        particle.x += cosAngle * 0.3F * alpha;
        particle.y += sinAngle * 0.3F * alpha;
    }

    private static int dpToPx(float dp) {
        // Rounds to the nearest pixel using the system display density rather than this view's
        // context; 2 dp at density 2.75 is 5.5, plus 0.5 truncates to 6.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5F);
    }

    public void startAnimation() {
        // Rebuilding the particles puts them back on the starting circle, so each call replays the
        // burst from the beginning.
        initParticles();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});
        // Progress rises fast and then slows, so most of the change in shape happens early.
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration((long) this.duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                Log.e("startBombAnim", ""+progress);
                invalidate();
            }
        });
        valueAnimator.start();
    }

    /**
     * angle is in radians; x and y are the stroke's current start, moved on each draw.
     */
    private class Particle {
        public float angle;

        public float x;

        public float y;

        public Particle() {
        }
    }
}
