/*
 * Extensions that compare and set view visibility, and scale a view to fit its parent's width.
 */
package com.meltenex.basemodule.utils.kotlin

import android.view.View

/**
 * Sets the visibility only when it differs, so an unchanged view is not laid out again.
 */
fun View.setNewVisibility(visibility: Int) {
    if (this.visibility != visibility) {
        this.visibility = visibility
    }
}

/**
 * True only when the current visibility equals the given one.
 */
fun View.isEqualsVisibility(visibility: Int): Boolean = this.visibility == visibility

/**
 * Shrinks a view that is wider than its parent so it fits (big), or restores its size, keeping
 * its start edge in place.
 */
fun View.scaleView(big: Boolean) {
    // A parent that is not a View leaves the scale unchanged.
    val parentWidth = (parent as? View)?.width ?: return
    // A parent 300px wide and a view 400px wide give 0.75. A view that already fits, or has no
    // width, gets 1.
    val scale = if (big && width > parentWidth && width > 0) parentWidth.toFloat() / width else 1f
    // The pivot at the left edge and half the height keeps the left edge fixed and the vertical
    // centre in place.
    pivotX = 0f
    pivotY = height / 2f
    scaleX = scale
    scaleY = scale
}
