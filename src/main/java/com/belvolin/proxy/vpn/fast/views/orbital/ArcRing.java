/*
 * Draws arcs of one shared radius around the ring's centre, each with its own start angle, sweep
 * and colour, and turns them together as ProgressArc's animators feed in angles. arcs and colors
 * are parallel lists, so index i in one matches index i in the other, and addArc is the only place
 * either grows. applyAngle shifts every start by the change since the last tick, and draw paints
 * each arc inside BaseRing's bounds square.
 */
package com.belvolin.proxy.vpn.fast.views.orbital;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.belvolin.proxy.vpn.fast.views.OrbitalView;

import java.util.ArrayList;
import java.util.List;

public class ArcRing extends BaseRing {

    /**
     * Each entry holds a start angle and a sweep in degrees; the third slot is left null and only
     * the first two are read.
     */
    public List<Float[]> arcs = new ArrayList<>();
    private Path path;
    private List<Integer> colors = new ArrayList<>();

    private float lastAngle = 0;

    public ArcRing(int strokeWidth, int radius, int width, int height) {
        super(strokeWidth, radius, width, height);
        path = new Path();
        getPaint().setStrokeWidth(strokeWidth);
        getPaint().setStyle(Paint.Style.STROKE);
        getPaint().setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Takes the paint's current colour, which after any draw is the base colour, because draw
     * resets the paint after each arc.
     */
    public void addSegment(float startAngle, float length) {
        addArc(startAngle, length, getPaint().getColor());
    }

    public void setSegmentColor(int index, int color) {
        colors.set(index, color);
    }

    public int getSegmentColor(int index) {
        return colors.get(index);
    }

    public int getSegmentCount() {
        return arcs.size();
    }

    /**
     * Both values must lie in 0..360 inclusive, so a 370 start or a negative sweep throws before
     * either list changes.
     */
    public void addArc(float startAngle, float length, int color) {

        if (!isValidAngle(startAngle))
            throw new IllegalArgumentException("Start angle value must lay between 0 and 360");

        if (!isValidAngle(length))
            throw new IllegalArgumentException("Sweep angle value must lay between 0 and 360");

        arcs.add(new Float[]{startAngle, length, null});
        colors.add(color);
    }

    @Override
    protected void applyAngle(OrbitalView parent, float radian) {

        float angle = radian * 57.29578F;

        // Animator values fall back to zero on each repeat or new animation; resetting lastAngle
        // makes that step count from zero instead of turning negative.
        if (angle < lastAngle) lastAngle = 0;

        float relativeAngle = angle - lastAngle;

        for (Float[] arc : arcs) {
            if (getDirection() == 0) {
                arc[0] += relativeAngle;
                // With rounding, 359.6 counts as 360 and wraps to -0.4. Example: last tick 10
                // degrees, now 15, so each start moves by 5.
                if (360 <= Math.round(arc[0]))
                    arc[0] -= 360;
            } else {  // Counterclockwise
                arc[0] -= relativeAngle;
                if (Math.round(arc[0]) < 0)
                    arc[0] += 360;
            }
            parent.invalidate();
        }

        lastAngle = angle;
    }

    @Override
    public void draw(Canvas canvas) {
        if (isActive()) {
            for (int i = 0; i < arcs.size(); i++) {
                path.reset();
                path.addArc(getBounds(), arcs.get(i)[0], arcs.get(i)[1]);
                getPaint().setColor(colors.get(i));
                canvas.drawPath(path, getPaint());
                getPaint().setColor(getBaseColor());
            }
        }
    }
}
