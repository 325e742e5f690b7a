/*
 * A drawable that shows a text label with a spinning loading icon to its right, as one pair
 * centered on the canvas over a rounded colored background. An ObjectAnimator drives the spin by
 * calling the rotateLoad setter, which invalidates the drawable, so a host must set itself as the
 * callback (as VerificationView.registerDrawableInvalidate does) for frames to appear. setVisible
 * starts and cancels that animator, and setBounds passes the bounds on to the background.
 */
package com.evtavo.verification.lib

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.animation.LinearInterpolator

import androidx.core.graphics.withSave

import com.evtavo.verification.lib.sample.VerificationResCompat

class LoadingDrawable(private val loadingRes: Int, private val context: Context) : Drawable() {

    /**
     * Text drawn left of the spinner; it can be changed at any time and is measured again on every
     * draw.
     */
    var str = "加载中"

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = sp(14, context.resources)
        color = VerificationResCompat.LOADING_TEXT_COLOR
    }
    private val fm = Paint.FontMetrics()
    private val textBounds = Rect()

    val loadW = dp(24, context.resources)
    val loadH = dp(24, context.resources)
    /**
     * The bitmap is decoded on first draw, not at construction.
     */
    private val loader by lazy {
        BitmapDrawable(
            context.resources,
            BitmapFactory.decodeResource(context.resources, loadingRes)
        )
    }

    private val bg = colorRoundDrawable(context.resources, VerificationResCompat.LOADING_COLOR)

    private val rotateAnimator: ObjectAnimator

    /**
     * The animator targets the rotateLoad setter by name, so renaming that property stops the
     * spin; it repeats from construction while the drawable is visible.
     */
    init {
        rotateAnimator = ObjectAnimator.ofFloat(this, "rotateLoad", 0f, 360f).apply {
            interpolator = LinearInterpolator()
            repeatCount = ObjectAnimator.INFINITE
            duration = 700
        }
        rotateAnimator.start()
    }

    /**
     * The animator starts only when it isn't already running, so repeated visible calls don't
     * restart the spin from zero.
     */
    override fun setVisible(visible: Boolean, restart: Boolean): Boolean {
        val changed = super.setVisible(visible, restart)
        if (visible) {
            if (!rotateAnimator.isStarted) rotateAnimator.start()
        } else {
            rotateAnimator.cancel()
        }
        return changed
    }

    var rotateLoad = 0f
        set(value) {
            field = value
            invalidateSelf()
        }

    /**
     * Text and icon are laid out against the canvas width and height, not the drawable's bounds,
     * while the background uses the bounds.
     */
    override fun draw(canvas: Canvas) {
        bg.draw(canvas)
        val gap = dp(6, context.resources)
        //center text
        val offsetX = -(loadW + gap) / 2
        textPaint.getTextBounds(str, 0, str.length, textBounds)
        textPaint.getFontMetrics(fm)
        val x = (canvas.width - textBounds.width()) / 2f + offsetX
        // Baseline is the canvas center minus half of ascent plus descent, so the glyphs are
        // centered vertically.
        val y = -fm.ascent - (fm.descent - fm.ascent) / 2f + (canvas.height / 2f)
        canvas.drawText(str, x, y, textPaint)
        canvas.withSave {
            val _x = x + textBounds.width() + gap
            val _y = (canvas.height - loadH) / 2
            loader.setBounds(_x.toInt(), _y.toInt(), (_x + loadW).toInt(), (_y + loadH).toInt())
            // Moves the origin to the icon's center, rotates, then moves back, so the icon spins
            // in place around its own center.
            canvas.translate(_x + loadW / 2, _y + loadH / 2)
            canvas.rotate(rotateLoad, 0f, 0f)
            canvas.translate(-(_x + loadW / 2), -(_y + loadH / 2))
            loader.draw(canvas)
        }
    }

    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setBounds(left, top, right, bottom)
        bg.setBounds(left, top, right, bottom)
    }

    /**
     * Reported as translucent because the rounded corners leave pixels uncovered.
     */
    override fun getOpacity(): Int {
        return android.graphics.PixelFormat.TRANSLUCENT
    }
}
