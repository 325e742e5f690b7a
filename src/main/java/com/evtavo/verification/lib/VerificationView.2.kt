package com.evtavo.verification.lib

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape

/**
 * Stores the target on the state before making it current, so the view reads the new distance
 * together with the new state; returns the target for chaining.
 */
fun VerificationView.changeStateWithTargetDistance(state: VerificationState, target: Float): Float {
    state.scrollDistance = target
    currentState = state
    return target
}

fun colorRoundDrawable(
    res: Resources, color: Int, corner: FloatArray = FloatArray(8) { 10.dp(res) }
): Drawable = ShapeDrawable(RoundRectShape(corner, null, null)).apply {
    this.paint.color = color
}
