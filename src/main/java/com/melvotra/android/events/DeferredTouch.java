/*
 * Wraps one MotionEvent as an EventTask whose call passes it to the dispatcher's window holder and
 * always reports success.
 */
package com.melvotra.android.events;

import android.view.MotionEvent;

class DeferredTouch implements EventTask {
    final WindowCallbackWrapper dispatcher;
    final MotionEvent event;

    DeferredTouch(WindowCallbackWrapper dispatcher, MotionEvent event) {
        this.dispatcher = dispatcher;
        this.event = event;
    }

    @Override
    public boolean call() {
        dispatcher.windowHolder.dispatchTouch(this.event);
        return true;
    }
}
