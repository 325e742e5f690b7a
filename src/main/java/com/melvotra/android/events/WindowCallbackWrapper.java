/*
 * Lets tracking see each key and touch event before the app does, by standing in as a window's
 * callback and handing every call on. The wrapper keeps only the final windowHolder. It reads the
 * target callback from the holder on every call rather than storing it, so whatever callback the
 * holder returns at that moment receives the call. KeyEventTask and DeferredTouch are built from
 * this wrapper and the event, and their call() runs on the dispatching thread before the event is
 * forwarded.
 */
package com.melvotra.android.events;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.melvotra.android.util.AppLog;

import java.util.List;

/**
 * Window.Callback placed in front of the window's existing callback. Key and touch events go to
 * the tracking tasks first. Then every call is passed on to the callback returned by
 * windowHolder.getCallback(). When that callback is null, boolean methods return false, view and
 * action-mode methods return null, and void methods do nothing.
 */
class WindowCallbackWrapper implements Window.Callback {

    /***
     * 窗体
     */
    final WindowHolder windowHolder;

    /**
     * Every method dereferences windowHolder, so it must not be null.
     */
    WindowCallbackWrapper(WindowHolder windowHolder) {
        this.windowHolder = windowHolder;
    }

    /**
     * The tasks built in the dispatch methods receive this wrapper, and this accessor exposes the
     * holder it wraps.
     */
    WindowHolder getWindowHolder() {
        return windowHolder;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        Window.Callback callback = windowHolder.getCallback();
        if (callback == null) {
            return false;
        } else {
            return callback.dispatchGenericMotionEvent(event);
        }
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        // Tracking runs first and is isolated by its own try/catch: a failure there is only
        // logged and the event still reaches the wrapped callback, whose result or exception
        // goes back to the caller.
        try {
            KeyEventTask task = new KeyEventTask(this, event);
            task.call();
        } catch (Exception e) {
            AppLog.error("UTWindowCallback, dispatchKeyEvent exception: " + e.getMessage());
        }
        boolean result;
        // When the callback is null, the condition reads getCallback() again.
        // superDispatchKeyEvent is reached only if the callback became non-null between the two
        // reads; otherwise the result is false.
        Window.Callback callback = windowHolder.getCallback();
        if (callback == null) {
            if (windowHolder.getCallback() == null || !windowHolder.getWindow().superDispatchKeyEvent(event)) {
                result = false;
            } else {
                result = true;
            }
        } else {
            result = callback.dispatchKeyEvent(event);
        }
        return result;

    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public boolean dispatchKeyShortcutEvent(final KeyEvent event) {
        Window.Callback callback = windowHolder.getCallback();
        if (callback == null) {
            return false;
        }
        return callback.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        Window.Callback callback = windowHolder.getCallback();
        if (callback == null) {
            return false;
        }
        return callback.dispatchPopulateAccessibilityEvent(event);
    }

    /**
     * Unlike dispatchKeyEvent, a tracking failure here goes to printStackTrace rather than AppLog,
     * and the event is still dispatched afterwards.
     */
    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        Window.Callback wrapped;
        boolean result;
        try {
            // The task runs now, before the app's callback has seen the event.
            final DeferredTouch action = new DeferredTouch(this, event);
            action.call();
        } catch (Exception e) {
            e.printStackTrace();
        }

        wrapped = windowHolder.getCallback();
        if (wrapped != null) {
            result = wrapped.dispatchTouchEvent(event);
        } else if (windowHolder.getCallback() == null) {
            result = false;
        } else {
            result = windowHolder.getWindow().superDispatchTouchEvent(event);
        }
        return result;
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        Window.Callback callback = windowHolder.getCallback();
        if (callback == null) {
            return false;
        }
        return callback.dispatchTrackballEvent(event);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onActionModeFinished(ActionMode mode) {
        Window.Callback callback = windowHolder.getCallback();
        if (callback != null) {
            callback.onActionModeFinished(mode);
        }
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        // Forwarding happens only on API level 11 and above; on older platforms the call does
        // nothing.
        if (Build.VERSION.SDK_INT >= 11) {
            Window.Callback callback = windowHolder.getCallback();
            if (callback != null) {
                callback.onActionModeStarted(mode);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        Window.Callback callback = windowHolder.getCallback();
        if (callback != null) {
            callback.onAttachedToWindow();
        }
    }

    @Override
    public void onContentChanged() {
        Window.Callback callback = windowHolder.getCallback();
        if (callback != null) {
            callback.onContentChanged();
        }
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        Window.Callback callback = windowHolder.getCallback();
        if (callback == null) {
            return false;
        }
        return callback.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public View onCreatePanelView(int featureId) {
        Window.Callback callback = windowHolder.getCallback();
        if (callback == null) {
            return null;
        }
        return callback.onCreatePanelView(featureId);
    }

    @Override
    public void onDetachedFromWindow() {
        Window.Callback callback = windowHolder.getCallback();
        if (callback != null) {
            callback.onDetachedFromWindow();
        }
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        Window.Callback callback = windowHolder.getCallback();
        if (callback == null) {
            return false;
        }
        return callback.onMenuItemSelected(featureId, item);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        Window.Callback callback = windowHolder.getCallback();
        if (callback == null) {
            return false;
        }
        return callback.onMenuOpened(featureId, menu);
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        Window.Callback callback = windowHolder.getCallback();
        if (callback != null) {
            callback.onPanelClosed(featureId, menu);
        }
    }

    @Override
    @TargetApi(26)
    public void onPointerCaptureChanged(boolean hasCapture) {
        // onPointerCaptureChanged exists on Window.Callback only from API level 26, so the guard
        // keeps the forwarded call from running on older platforms.
        if (Build.VERSION.SDK_INT >= 26) {
            Window.Callback callback = windowHolder.getCallback();
            if (callback != null) {
                callback.onPointerCaptureChanged(hasCapture);
            }
        }
    }

    @Override
    public boolean onPreparePanel(int featureId, View v, Menu menu) {
        Window.Callback callback = windowHolder.getCallback();
        if (callback == null) {
            return false;
        }
        return callback.onPreparePanel(featureId, v, menu);
    }

    @Override
    @TargetApi(24)
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {
        // onProvideKeyboardShortcuts exists on Window.Callback only from API level 24, so the
        // guard keeps the forwarded call from running on older platforms.
        if (Build.VERSION.SDK_INT >= 24) {
            Window.Callback callback = windowHolder.getCallback();
            if (callback != null) {
                callback.onProvideKeyboardShortcuts(data, menu, deviceId);
            }
        }
    }

    @Override
    public boolean onSearchRequested() {
        Window.Callback callback = windowHolder.getCallback();
        if (callback == null) {
            return false;
        }
        return callback.onSearchRequested();
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        Window.Callback callback = windowHolder.getCallback();
        if (callback != null) {
            callback.onWindowAttributesChanged(attrs);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Window.Callback callback = windowHolder.getCallback();
        if (callback != null) {
            callback.onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * Overload that also takes the action-mode type, which is passed on unchanged.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        Window.Callback c = windowHolder.getCallback();
        if (c == null) {
            return null;
        }
        return c.onWindowStartingActionMode(callback, type);
    }

    @Override
    @TargetApi(23)
    public boolean onSearchRequested(SearchEvent searchEvent) {
        Window.Callback callback = windowHolder.getCallback();
        if (callback == null) {
            return false;
        }
        return callback.onSearchRequested(searchEvent);
    }

    /**
     * Older overload without a type, forwarded separately, so each overload reaches its matching
     * method on the wrapped callback.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        Window.Callback c = windowHolder.getCallback();
        if (c == null) {
            return null;
        }
        return c.onWindowStartingActionMode(callback);
    }
}
