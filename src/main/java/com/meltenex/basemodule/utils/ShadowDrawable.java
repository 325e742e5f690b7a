/*
 * Draws a rounded rectangle in the background colour with a blurred, offset shadow around it,
 * sized to fit inside the drawable's bounds. setShadowDrawable puts the view on a software layer
 * and installs the drawable. Each bounds change recomputes the inner rectangle, and draw paints
 * into that rectangle.
 */
package com.meltenex.basemodule.utils;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A rounded background with a shadow around it.
 */
public class ShadowDrawable extends Drawable {

    /**
     * This paint carries the shadow layer and fills with the background colour, so the shadow is
     * cast by the shape itself.
     */
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int radius;
    private final int shadowRadius;
    private final int offsetX;
    private final int offsetY;
    private RectF rect;

    private ShadowDrawable(int bgColor, int radius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        this.radius = radius;
        this.shadowRadius = shadowRadius;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        shadowPaint.setColor(bgColor);
        shadowPaint.setShadowLayer(shadowRadius, offsetX, offsetY, shadowColor);
        bgPaint.setColor(bgColor);
    }

    /**
     * Gives the view this background (sizes in px).
     */
    public static void setShadowDrawable(View view, int bgColor, int radius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        // Software rendering lets the paint's shadow layer show on shapes; hardware-accelerated
        // drawing does not render it on older Android versions.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        view.setBackground(new ShadowDrawable(bgColor, radius, shadowColor, shadowRadius, offsetX, offsetY));
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The rectangle is inset by the blur radius and shifted against the offset so the shadow
        // stays inside the bounds. Bounds of 0,0,200,100 with a blur of 10 and an offset of 4,6
        // give a rect of 6,4,186,84. The shadow then lands at 10,10 to 190,90, and its blur
        // reaches 0,0 to 200,100.
        rect = new RectF(bounds.left + shadowRadius - offsetX, bounds.top + shadowRadius - offsetY,
                bounds.right - shadowRadius - offsetX, bounds.bottom - shadowRadius - offsetY);
    }

    @Override
    public void draw(Canvas canvas) {
        // No bounds have been set yet, so there is nothing to draw.
        if (rect == null) {
            return;
        }
        canvas.drawRoundRect(rect, radius, radius, shadowPaint);
        canvas.drawRoundRect(rect, radius, radius, bgPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        shadowPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        shadowPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT because the blur and the space around the rounded corners leave transparent
        // pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
