/*
 * Touch listener installed for a window holder: each event is first passed to a MotionEventTask
 * run on the spot, then to the holder's own touchInterceptor if one is set.
 */
package com.melvotra.android.events;

import android.view.MotionEvent;
import android.view.View;

import com.melvotra.android.util.AppLog;

class TapTouchListener implements View.OnTouchListener {
    final WindowHolder target;

    public TapTouchListener(WindowHolder window) {
        target = window;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            AppLog.debug("tapinfo", "onTouch:" + v.getClass().getName());
            new MotionEventTask(this, event).call();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Without an interceptor it returns false, leaving the event unconsumed.
        if (target.touchInterceptor != null) {
            return target.touchInterceptor.onTouch(v, event);
        } else {
            return false;
        }
    }
}
