/*
 * Deferred touch handling: call passes the stored motion event to the listener's target through
 * dispatchTouch and always returns true.
 */
package com.melvotra.android.events;

import android.view.MotionEvent;

class MotionEventTask implements EventTask {
    final TapTouchListener listener;
    final MotionEvent event;

    MotionEventTask(TapTouchListener listener, MotionEvent event) {
        this.listener = listener;
        this.event = event;
    }

    @Override
    public boolean call() {
        listener.target.dispatchTouch(event);
        return true;
    }
}
