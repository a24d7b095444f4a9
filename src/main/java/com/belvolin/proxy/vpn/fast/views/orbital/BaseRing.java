/*
 * Holds the geometry shared by every ring: a square of side twice the radius, centred in the given
 * width and height, plus the stroke width. The constructor and setBounds compute the same square,
 * and subclasses draw inside it.
 */
package com.belvolin.proxy.vpn.fast.views.orbital;

import android.graphics.RectF;

import com.belvolin.proxy.vpn.fast.views.OrbitalView;

public abstract class BaseRing extends ProgressArc {
    private RectF bounds;
    private int strokeWidth;
    private int radius;

    BaseRing(int strokeWidth, int radius, int width, int height) {
        bounds = new RectF();

        // The center is half of each passed size. For example, width 400 with radius 100
        // gives a box from 100 to 300.
        int cX = width / 2;
        int cY = height / 2;

        bounds.set(cX - radius, cY - radius, cX + radius, cY + radius);

        this.strokeWidth = strokeWidth;
        this.radius = radius;
    }

    /**
     * Recentres the square on resize and keeps the constructor's radius; 600 by 400 with radius
     * 100 gives left 200 and top 100.
     */
    @Override
    public void setBounds(int w, int h) {
        super.setBounds(w, h);

        int cX = w / 2;
        int cY = h / 2;

        bounds.set(cX - getRadius(), cY - getRadius(), cX + getRadius(), cY + getRadius());
    }

    int getStrokeWidth() {
        return strokeWidth;
    }

    int getRadius() {
        return this.radius;
    }

    RectF getBounds() {
        return bounds;
    }

    /**
     * No-op, so a ring that does not override it stays still while the animators run.
     */
    @Override
    void applyAngle(OrbitalView parent, float radian) {

    }
}
