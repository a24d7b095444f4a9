/*
 * Draws small circles that sit on a ring of the given radius and orbit its centre as ProgressArc's
 * animators supply angles. Each dot keeps its own angle in degrees. applyAngle moves all of them
 * by the change since the last tick, and draw places them by polar coordinates in one path.
 */
package com.belvolin.proxy.vpn.fast.views.orbital;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.belvolin.proxy.vpn.fast.views.OrbitalView;

import java.util.ArrayList;
import java.util.List;

public class OrbitRing extends BaseRing {

    private List<Float[]> dots = new ArrayList<>();
    private List<RectF> dotBounds = new ArrayList<>();
    private Path path;

    private float lastAngle = 0;

    public OrbitRing(int strokeWidth, int radius, int width, int height) {
        super(strokeWidth, radius, width, height);
        path = new Path();
        getPaint().setStyle(Paint.Style.STROKE);
        getPaint().setStrokeWidth(getStrokeWidth());
    }

    /**
     * The angle must lie in 0..360 inclusive; dotRadius is not checked.
     */
    public void addNode(float angle, float dotRadius) {
        if (angle < 0 || 360 < angle)
            throw new IllegalArgumentException("Angle value must lay between 0 and 360");

        dots.add(new Float[]{angle, dotRadius});
        dotBounds.add(new RectF());
    }

    @Override
    void applyAngle(OrbitalView parent, float radian) {
        final float angle = radian * 57.29578F;

        // As in ArcRing, when the animator's value drops back, the step is counted from zero.
        if (angle < lastAngle) lastAngle = 0;

        float relativeAngle = angle - lastAngle;

        for (Float[] dot : dots) {
            if (getDirection() == 0) {
                dot[0] += relativeAngle;
                // Unlike ArcRing, the wrap compares the raw value without rounding, so a dot can
                // rest exactly at 360 or 0.
                if (360 < dot[0])
                    dot[0] -= 360;
            } else {  // Counterclockwise
                dot[0] -= relativeAngle;
                if (dot[0] < 0)
                    dot[0] += 360;
            }
            parent.invalidate();
        }

        lastAngle = angle;
    }

    @Override
    public void draw(Canvas canvas) {
        if (isActive()) {

            path.reset();

            for (Float[] dot : dots) {

                // Angle 0 is to the right of centre; screen y points down, so 90 degrees puts the
                // dot below the centre, at centre y plus radius.
                float x = getRadius() * (float) Math.cos(2 * Math.PI * dot[0] / 360);
                float y = getRadius() * (float) Math.sin(2 * Math.PI * dot[0] / 360);
                path.addCircle(x + getBounds().centerX(), y + getBounds().centerY(), dot[1], Path.Direction.CW);
            }
            // One path holds every dot, so all of them share this paint's stroke style and width
            // in a single draw call.
            canvas.drawPath(path, getPaint());
        }
    }
}
