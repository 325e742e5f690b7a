/*
 * A horizontal slider check view: it draws a rounded track with hint text and, when a state is
 * set, a fill up to the slider, that state's text revealed left of the slider, and the state's
 * icon as the slider. The slider offset lives in currentState, so with no state the slider isn't
 * drawn and drags are dropped. Touches go first to the controller, then to a gesture detector
 * whose onDown asks the controller whether to take the gesture and whose onScroll moves the slider
 * through the scrollDistance setter. Drawables registered here redraw the view and are shown or
 * hidden as the view attaches to and detaches from a window.
 */
package com.evtavo.verification.lib

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.content.res.Resources
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import androidx.core.graphics.drawable.toDrawable
import androidx.core.graphics.withSave
import androidx.core.view.GestureDetectorCompat

import kotlin.math.roundToInt

class VerificationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Assigning this does not redraw the view; the offset stored in the new state becomes the
     * slider position.
     */
    final var currentState: VerificationState? = null

    /**
     * init runs only when a different controller is assigned; assigning null clears it without any
     * call.
     */
    var controller: IVerificationController? = null
        set(value) {
            if (field != value) {
                field = value
                value?.init(this)
                invalidate()
            }
        }

    /**
     * Width left for the slider's left edge: a 300px view with a 120px block gives 180; before
     * layout this is negative.
     */
    val maxScrollDistance: Float get() = width - scrollBlockWidth

    var scrollDistance: Float
        get() = currentState?.scrollDistance?:0f
        set(value) {
            // Only the upper limit is applied here; the controller's return value is stored as is,
            // and with no state the value is dropped.
            val newValue = value.coerceAtMost(maxScrollDistance)
            currentState?.apply {
                this.scrollDistance = controller?.onScrollDistanceChanged(this@VerificationView,newValue) ?: newValue
                this@VerificationView.invalidate()
            }

        }

    /**
     * Decoded icon drawables keyed by resource id, so each icon is decoded once for the life of
     * the view.
     */
    private val picMapStore = mutableMapOf<Int, BitmapDrawable>()
    private val roundRectPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val roundRect = RectF()
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val fm = Paint.FontMetrics()
    private val textBounds = Rect()
    /**
     * Reset to 60dp on every draw that has a state, so values set from outside last only until the
     * next such draw.
     */
    var scrollBlockWidth = 0f

    init {
        scrollBlockWidth = dp(60, resources)
    }

    /**
     * Example: with ascent -13, descent 3 and height 40, the baseline is 13 - 8 + 20 = 25,
     * centering the glyphs.
     */
    private fun centerText(canvas: Canvas, text: String, textSize: Float, color: Int) {
        textPaint.color = color
        textPaint.textSize = textSize
        textPaint.getFontMetrics(fm)
        textPaint.getTextBounds(text, 0, text.length, textBounds)
        val x = (canvas.width - textBounds.width()) / 2f
        val y = -fm.ascent - (fm.descent - fm.ascent) / 2f + (canvas.height / 2f)
        canvas.drawText(text, x, y, textPaint)
    }

    private fun drawIndicator(canvas: Canvas, drawable: BitmapDrawable) {
        // The drawable is stretched over the block width and the full canvas height, starting at
        // the current offset.
        drawable.bounds = Rect(scrollDistance.toInt(), 0, (scrollDistance + scrollBlockWidth).toInt(), canvas.height)
        drawable.draw(canvas)
    }

    private fun roundRect(
        canvas: Canvas,
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        color: Int,
        radius: Float
    ) {
        roundRect.set(left, top, right, bottom)
        roundRectPaint.color = color
        canvas.drawRoundRect(roundRect, radius, radius, roundRectPaint)
    }

    /**
     * Draw order puts the track and hint text under the fill, the state text and finally the
     * slider.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas ?: return
        roundRect(
            canvas, 0f, 0f, canvas.width * 1f, canvas.height * 1f,
            Color.parseColor("#F6F7F9"), dp(10, resources)
        )
        centerText(canvas, "将滑块拖到最右边", sp(14, resources), Color.parseColor("#B5B5B5"))
        currentState?.let {
            // On a cache miss the bitmap is decoded, wrapped and stored, so the non-null assertion
            // reads the value just stored.
            val pic = picMapStore[it.icon] ?: BitmapFactory.decodeResource(resources, it.icon).let { b ->
                picMapStore[it.icon] = b.toDrawable(resources)
                picMapStore[it.icon]
            }!!
            // At offset zero the fill and state text are skipped, leaving only the hint text and
            // slider.
            if (scrollDistance != 0f) {
                it.roundBackgroundDrawable.apply {
                    // The fill reaches the slider's middle: offset 100 with a 120px block gives a
                    // right edge of 160.
                    bounds = Rect(0, 0, (scrollDistance + scrollBlockWidth / 2).roundToInt(), canvas.height)
                    draw(canvas)
                }
                canvas.withSave {
                    // Clipped at the slider's left edge, so the state text is revealed as the
                    // slider moves right.
                    clipRect(0f, 30f, scrollDistance, height.toFloat())
                    centerText(
                        this@withSave,
                        it.showText,
                        sp(14, resources),
                        it.textColor
                    )
                }
            }
            scrollBlockWidth = dp(60, resources)
            drawIndicator(canvas, pic)
        }
    }

    /**
     * Created on first touch, when the context is ready.
     */
    private val dec: GestureDetectorCompat by lazy {
        GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(e: MotionEvent): Boolean {
                return super.onDoubleTap(e)
            }

            override fun onDown(e: MotionEvent): Boolean {
                // Returning false here makes the view ignore the rest of the gesture, so without a
                // controller no drag starts.
                return controller?.onDown(e,currentState) ?: false
            }

            override fun onScroll(
                e1: MotionEvent,
                e2: MotionEvent,
                distanceX: Float,
                distanceY: Float
            ): Boolean {
                // distanceX is the previous x minus the new x, so a 10px move right gives -10 and
                // raises the offset by 10 through the clamping setter.
                scrollDistance -= distanceX
                return super.onScroll(e1, e2, distanceX, distanceY)
            }
        })
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The controller sees every event, up and cancel included, before the detector does.
        controller?.onMotionEvent(this,event)
        return dec.onTouchEvent(event ?: return false)
    }

    // Redraws this view when a registered drawable invalidates; scheduling goes to the view itself
    private val drawableInvalid = object : Drawable.Callback {
        override fun invalidateDrawable(who: Drawable) {
            invalidate()
        }

        override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {
            this@VerificationView.scheduleDrawable(who, what, `when`)
        }

        override fun unscheduleDrawable(who: Drawable, what: Runnable) {
            this@VerificationView.unscheduleDrawable(who, what)
        }
    }

    /**
     * Registering a drawable twice adds it twice, so it then receives each visibility change
     * twice.
     */
    private val registeredDrawables = mutableListOf<Drawable>()

    /**
     * Lets drawables such as LoadingDrawable trigger redraws of this view while animating; they
     * are hidden while the view is detached, which stops LoadingDrawable's spin.
     */
    fun registerDrawableInvalidate(vararg drawable: Drawable) = drawable.forEach {
        it.callback = drawableInvalid
        registeredDrawables += it
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // With restart false, LoadingDrawable resumes its animator only if it isn't already
        // running.
        registeredDrawables.forEach { it.setVisible(true, false) }
    }

    override fun onDetachedFromWindow() {
        registeredDrawables.forEach { it.setVisible(false, false) }
        super.onDetachedFromWindow()
    }
}

/**
 * Writes target into the state and makes that state current without clamping, consulting the
 * controller or redrawing; target is returned unchanged.
 */
fun VerificationView.changeStateWithTargetDistance(state: VerificationState, target: Float): Float {
    state.scrollDistance = target
    currentState = state
    return target
}

/**
 * RoundRectShape takes eight radii, an x and y pair per corner, all 10dp by default; with no inner
 * rectangle the shape is filled, within bounds the caller sets.
 */
fun colorRoundDrawable(
    res: Resources, color: Int, corner: FloatArray = FloatArray(8) { dp(10, res) }
): Drawable = ShapeDrawable(RoundRectShape(corner, null, null)).apply {
    this.paint.color = color
}
