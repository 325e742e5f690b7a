/*
 * Runs a slide-to-verify widget through four states: move, loading, success and netError. init
 * starts in move at distance 0. A drag is accepted only in move. Letting go short of the maximum
 * distance snaps the thumb back to 0. Reaching the maximum switches to loading and calls onLoading
 * once. success and netError are public, so other code can switch the view to them.
 */
package com.evtavo.verification.lib.sample

import android.content.Context
import android.view.MotionEvent
import com.evtavo.verification.lib.IVerificationController
import com.evtavo.verification.lib.LoadingDrawable
import com.evtavo.verification.lib.VerificationState
import com.evtavo.verification.lib.VerificationView
import com.evtavo.verification.lib.changeStateWithTargetDistance
import com.evtavo.verification.lib.colorRoundDrawable
import com.evtavo.verification.lib.sample.VerificationResCompat.ERROR_BG_COLOR
import com.evtavo.verification.lib.sample.VerificationResCompat.ERROR_TEXT_COLOR
import com.evtavo.verification.lib.sample.VerificationResCompat.INDICATOR_RES_FAIL
import com.evtavo.verification.lib.sample.VerificationResCompat.INDICATOR_RES_MOVE
import com.evtavo.verification.lib.sample.VerificationResCompat.INDICATOR_RES_SUCCESS
import com.evtavo.verification.lib.sample.VerificationResCompat.LOADING_COLOR
import com.evtavo.verification.lib.sample.VerificationResCompat.LOADING_RES
import com.evtavo.verification.lib.sample.VerificationResCompat.LOADING_TEXT_COLOR

class SampleVerificationController(
    private val context: Context,
    val onLoading: (SampleVerificationController) -> Unit
) : IVerificationController {

    /**
     * This is the only state in which onDown lets a drag start.
     */
    val move = VerificationState(
        "滑动验证",
        LOADING_TEXT_COLOR,
        colorRoundDrawable(context.resources, LOADING_COLOR),
        INDICATOR_RES_MOVE,
        0f
    )

    val success = VerificationState(
        "验证通过",
        LOADING_TEXT_COLOR,
        colorRoundDrawable(context.resources, LOADING_COLOR),
        INDICATOR_RES_SUCCESS,
        0f
    )

    val netError = VerificationState(
        "网络差请重试",
        ERROR_TEXT_COLOR,
        colorRoundDrawable(context.resources, ERROR_BG_COLOR),
        INDICATOR_RES_FAIL,
        0f
    )

    /**
     * The text is empty and the background is a LoadingDrawable, which init registers with the
     * view.
     */
    val loading = VerificationState(
        "", LOADING_TEXT_COLOR, LoadingDrawable(LOADING_RES, context), INDICATOR_RES_SUCCESS, 0f
    )

    override fun init(view: VerificationView) {
        view.changeStateWithTargetDistance(move, 0f)
        view.registerDrawableInvalidate(loading.roundBackgroundDrawable)
    }

    override fun onDown(e: MotionEvent, state: VerificationState?): Boolean {
        // 仅在滑动状态下处理拖拽
        return state == move
    }

    override fun onMotionEvent(view: VerificationView, event: MotionEvent?) = with(view) {
        if (event != null) {
            if (event.actionMasked == MotionEvent.ACTION_UP
                || event.actionMasked == MotionEvent.ACTION_CANCEL
            ) {
                // A thumb released at the maximum stays there, so the loading state is not undone
                // by lifting the finger.
                if (maxScrollDistance != scrollDistance) {
                    scrollDistance = 0f
                }
            }
        }
    }

    /**
     * Returns the distance the view should use. At the maximum, the first arrival switches to
     * loading and fires onLoading. Later arrivals only re-apply loading, and the result is capped
     * at the maximum.
     */
    override fun onScrollDistanceChanged(view: VerificationView, distance: Float): Float = with(view) {
        if (distance == maxScrollDistance) {
            if (currentState != loading) {
                // apply keeps the Float returned by the state change, and the callback runs only
                // after the view is already in loading.
                changeStateWithTargetDistance(loading, distance).apply {
                    onLoading(this@SampleVerificationController)
                }
            } else {
                changeStateWithTargetDistance(loading, distance)
            }.coerceAtMost(maxScrollDistance)
        } else {
            // 拖动的状态下重置状态
            val target = currentState?.takeIf { it != move }?.let {
                changeStateWithTargetDistance(it, it.scrollDistance)
            } ?: distance
            // In move, the requested distance passes through with a floor of 0, so a drag to -5
            // gives 0.
            target.coerceAtLeast(0f)
        }
    }

}
