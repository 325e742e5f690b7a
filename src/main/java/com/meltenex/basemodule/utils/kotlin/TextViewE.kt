/*
 * Extensions that style parts of a TextView's text, set its typeface style, and shrink its text to
 * fit one line.
 */
package com.meltenex.basemodule.utils.kotlin

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.widget.TextView
import com.meltenex.basemodule.utils.kotlin.bean.TextMoreStyle

/**
 * Shows the pieces one after the other, each in its own colour, size (px) and style.
 */
fun TextView.setMoreStyle(vararg styles: TextMoreStyle?) {
    val builder = SpannableStringBuilder()
    for (style in styles) {
        // A null piece, or a piece with null text, is skipped and adds no characters.
        val text = style?.text ?: continue
        val start = builder.length
        builder.append(text)
        // The spans cover only this piece's range: "¥" and then "12.5" give ranges 0 to 1 and 1 to
        // 5.
        val end = builder.length
        // Exclusive bounds keep a span from growing onto text inserted at either edge.
        style.textColor?.let { builder.setSpan(ForegroundColorSpan(it), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        style.textSize?.let { builder.setSpan(AbsoluteSizeSpan(it), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        style.textStyle?.let { builder.setSpan(StyleSpan(it), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
    }
    text = builder
}

/**
 * @param style a Typeface style: Typeface.NORMAL (0), BOLD (1), ITALIC (2), BOLD_ITALIC (3)
 */
fun TextView.setDefaultFromStyle(style: Int) {
    // Uses the default font family with the given style.
    typeface = Typeface.defaultFromStyle(style)
}

/**
 * Makes the text smaller, down to 8sp, until it fits on one line of the view.
 */
fun TextView.setShowAllText() {
    // Posted so that the view has been laid out and width is known; an unmeasured view with no
    // room exits early.
    post {
        val available = width - paddingLeft - paddingRight
        if (available <= 0) return@post
        // The minimum follows the user's font scale: 8sp is 24px at a scaled density of 3.
        val minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8f, resources.displayMetrics)
        var size = textSize
        while (size > minSize && paint.measureText(text.toString()) > available) {
            size -= 1f
            // Each step lowers the size by one pixel. setTextSize updates the paint, so the next
            // measureText sees the new size; a 48px text stops at 24px at the latest.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        }
    }
}
