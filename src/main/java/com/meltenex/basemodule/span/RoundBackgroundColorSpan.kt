/*
 * Draws a run of text inside a rounded outline, using a stroke colour for the outline and a
 * separate text colour. getSize measures the text, adds the radius on both sides and caches that
 * width in mSize. draw reads that cached width, so getSize must run first for the same text. Both
 * methods share the paint passed in, so draw puts back its colour and stroke width afterwards.
 */
package com.meltenex.basemodule.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

/**
 * 文字标签圆角边框
 * @param bgColor 边框颜色
 * @param textColor 文字颜色
 * @param radius 圆角半径, 同时作为文字左右边距
 */
class RoundBackgroundColorSpan(
    private val bgColor: Int,
    private val textColor: Int,
    private val radius: Int
) : ReplacementSpan() {

    /**
     * Text width plus twice the radius, written by getSize and read by draw as the outline's right
     * edge.
     */
    private var mSize = 0

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val srcColor = paint.color
        val srcSize = paint.strokeWidth

        //绘制圆角矩形
        paint.strokeWidth = 5f
        paint.color = bgColor
        paint.style = Paint.Style.STROKE
        paint.isAntiAlias = true

        // With a 5px stroke, the 2.5f offsets keep the outer half of the stroke from being cut off
        // at the left and top.
        val rect = RectF(
            x + 2.5f, (y + paint.ascent() + 2.5f),
            x + mSize, (y + paint.descent())
        )
        canvas.drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)
        //绘制文字
        paint.color = textColor
        paint.style = Paint.Style.FILL
        paint.strokeWidth = srcSize
        canvas.drawText(text, start, end, x + radius, y.toFloat(), paint)
        paint.color = srcColor
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {

        val side = paint.measureText(text, start, end)
        // For example, text 40px wide with radius 8 gives mSize 56, and getSize returns 61.
        mSize = (side + radius * 2).toInt()
        return mSize + 5
    }

}
