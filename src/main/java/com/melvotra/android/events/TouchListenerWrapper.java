/*
 * Wraps an existing touch listener so each event is fed to GestureTracker first and then passed on
 * unchanged.
 */
package com.melvotra.android.events;

import android.view.MotionEvent;
import android.view.View;

final class TouchListenerWrapper implements View.OnTouchListener {
    private View.OnTouchListener delegate;

    TouchListenerWrapper(View.OnTouchListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent m) {
        try {
            GestureTracker.getInstance().feedTouchEvent(m, v);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Errors from the wrapped listener are swallowed; then, as with no delegate, the event is
        // reported as not consumed.
        try {
            View.OnTouchListener localDelegate = this.delegate;
            if (localDelegate != null) {
                return localDelegate.onTouch(v, m);
            }
        } catch (Exception e) {

        }
        return false;
    }
}
