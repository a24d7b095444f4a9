/*
 * Draws a disk at the ring's centre with an optional icon over it, fading its alpha in or out by
 * one step on each draw call.
 */
package com.belvolin.proxy.vpn.fast.views.orbital;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

public class LockDisk extends BaseRing {

    private Bitmap icon;

    public LockDisk(int strokeWidth, int radius, int width, int height) {
        super(strokeWidth, radius, width, height);
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawing continues after deactivation until alpha reaches zero, so setVisible(false,
        // true) fades the disk out rather than dropping it at once.
        if (isActive() || currentAlpha != 0) {

            if (isActive()) {
                // Steps of 18 per draw, clamped at the max: from 0 toward 255 takes 15 draws,
                // since 14 steps reach 252 and the 15th clamps. This method does not request
                // another frame itself.
                if (currentAlpha < getMaxAlpha())
                    currentAlpha += 18;
                if (getMaxAlpha() < currentAlpha)
                    currentAlpha = getMaxAlpha();
            } else {
                if (currentAlpha > 0)
                    currentAlpha -= 18;
                if (currentAlpha < 0)
                    currentAlpha = 0;
            }

            getPaint().setAlpha(currentAlpha);

            canvas.drawCircle(getBounds().centerX(), getBounds().centerY(), getRadius(), getPaint());
            if (icon != null) {

                // The icon is a square 75% of the diameter, centred on the disk; radius 40 gives a
                // 60 px square.
                float size = getRadius() * 2 * 0.75f;
                float iconHeight = getRadius() * 2 * 0.75f;

                float x = getBounds().centerX() - size / 2;
                float y = getBounds().centerY() - iconHeight / 2;

                canvas.drawBitmap(icon, null, new RectF(x, y, x + size, y + iconHeight), null);
            }
        }
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }
}
