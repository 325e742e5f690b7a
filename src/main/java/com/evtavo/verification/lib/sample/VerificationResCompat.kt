/*
 * Holds the parsed text and background colors, plus the drawable ids for the loader and the three
 * indicator icons, that the sample controller builds its states from.
 */
package com.evtavo.verification.lib.sample

import android.graphics.Color
import com.evtavo.verification.lib.R

object VerificationResCompat {
    val LOADING_COLOR = Color.parseColor("#C8F4EB")
    val LOADING_TEXT_COLOR = Color.parseColor("#32C3AC")
    val ERROR_BG_COLOR = Color.parseColor("#F4C8C8")
    val ERROR_TEXT_COLOR = Color.parseColor("#C33232")

    val LOADING_RES = R.drawable.loader
    val INDICATOR_RES_MOVE = R.drawable.ic_indi_move
    val INDICATOR_RES_SUCCESS = R.drawable.ic_indi_move_success
    val INDICATOR_RES_FAIL = R.drawable.ic_indi_move_error
}
