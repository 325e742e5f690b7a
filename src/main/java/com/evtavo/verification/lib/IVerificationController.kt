/*
 * VerificationView hands its setup, down events, raw touch events and the choice of each requested
 * slider distance to this contract.
 */
package com.evtavo.verification.lib

import android.view.MotionEvent

interface IVerificationController{
    fun init(view: VerificationView)
    fun onDown(event: MotionEvent, currentState: VerificationState?): Boolean
    fun onMotionEvent(view: VerificationView, event: MotionEvent?)
    fun onScrollDistanceChanged(view: VerificationView, distance: Float): Float
}
