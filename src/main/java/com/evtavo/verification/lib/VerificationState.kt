/*
 * Holds what VerificationView draws for one state and its slider offset, which both the view and
 * changeStateWithTargetDistance write.
 */
package com.evtavo.verification.lib

import android.graphics.drawable.Drawable

import androidx.annotation.DrawableRes

data class VerificationState(
    val showText: String,
    val textColor: Int,
    val roundBackgroundDrawable: Drawable,
    @DrawableRes val icon: Int,
    var scrollDistance: Float
)
