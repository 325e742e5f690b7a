/*
 * Draws a horizontal dashed line across the middle of the view, with a filled circle centred on
 * each side edge. The circle's radius is half the view's height, so the view's height sets the
 * notch size.
 */
package com.meltenex.basemodule.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ticket-style separator: a dashed line between two half-circle notches at the edges.
 */
public class NotchLineView extends View {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint notchPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NotchLineView(Context context) {
        this(context, null);
    }

    public NotchLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        linePaint.setStrokeWidth(density);
        // The dashes are 4dp on and 3dp off, and the stroke set above is 1dp wide.
        linePaint.setPathEffect(new DashPathEffect(new float[]{4 * density, 3 * density}, 0));
        notchPaint.setColor(Color.parseColor("#F5F5F5"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 2f;
        // The circles are centred on the left and right edges, so only their inner halves fall
        // inside the view and look like notches.
        canvas.drawCircle(0, r, r, notchPaint);
        canvas.drawCircle(getWidth(), r, r, notchPaint);
        // The line is inset 1.5 radii from each edge, leaving half a radius of gap past each
        // notch. For example, a height of 20px gives r = 10 and a line from 15 to width − 15.
        canvas.drawLine(r * 1.5f, r, getWidth() - r * 1.5f, r, linePaint);
    }
}
