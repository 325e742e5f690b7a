/*
 * Pairs one top-level host, either a Window or a PopupWindow, with its root view, and holds both
 * weakly so the holder does not keep them alive. The constructor captures the host's existing
 * Window.Callback, or for a popup its touch interceptor read through reflection. installHook then
 * puts a WindowCallbackWrapper or a TapTouchListener built around this holder in its place, and
 * skips the swap when the captured callback or interceptor is already one of these. Touches passed
 * to dispatchTouch reach GestureTracker together with the root view.
 */
package com.melvotra.android.events;

import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.PopupWindow;

import com.melvotra.android.util.AppContext;

import java.lang.ref.WeakReference;

public class WindowHolder {

    public View.OnTouchListener touchInterceptor;
    private WeakReference hostRef;
    private WeakReference viewRef;
    private Window.Callback callback;

    WindowHolder(Object host, View view) throws Exception {
        hostRef = new WeakReference(host);
        viewRef = new WeakReference(view);

        // A null host leaves both references empty and captures neither a callback nor an
        // interceptor.
        if (host == null) {
            return;
        }

        if (host instanceof Window) {
            callback = ((Window) host).getCallback();
        } else if (host instanceof PopupWindow) {
            touchInterceptor = (View.OnTouchListener) AppContext.getFieldValue(host, "mTouchInterceptor");
        }
    }

    public View getView() {
        return (View) viewRef.get();
    }

    public Window getWindow() {
        Object obj = hostRef.get();
        if (obj instanceof Window) {
            return (Window) obj;
        }

        return null;
    }

    public Window.Callback getCallback() {
        return callback;
    }

    /**
     * True only while the host Window is still alive and its captured callback counts as a system
     * callback.
     */
    public boolean isSystemWindow() {
        Object obj = hostRef.get();
        return obj instanceof Window && DrawableUtils.isSystemCallback(getCallback());
    }

    public Object getHost() {
        return hostRef.get();
    }

    public void installHook() {
        Object obj = hostRef.get();
        if (obj instanceof Window) {
            Window.Callback c = getCallback();
            if (!(c instanceof WindowCallbackWrapper)) {
                ((Window) obj).setCallback(new WindowCallbackWrapper(this));
            }
        } else if (obj instanceof PopupWindow && !(touchInterceptor instanceof TapTouchListener)) {
            ((PopupWindow) obj).setTouchInterceptor(new TapTouchListener(this));
        }

    }

    public void dispatchTouch(MotionEvent event) {
        GestureTracker.getInstance().feedTouchEvent(event, getView());
    }

    public void setCallback(Window.Callback callback) {
        this.callback = callback;
    }
}
