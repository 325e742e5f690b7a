/*
 * Turns touch events into tap, long-press and swipe actions for ActionTracker. Touch listeners
 * call feedTouchEvent, which remembers the view weakly and forwards the event to an Android
 * GestureDetector; the detector then calls the listener methods below. Those callbacks store
 * recent coordinates in the shared two-slot recentTouches array, set the static isScrolling flag,
 * and report actions. One process-wide instance comes from getInstance.
 */
package com.melvotra.android.events;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.melvotra.android.util.AppContext;
import com.melvotra.android.util.AppLog;

import java.lang.ref.WeakReference;

public class GestureTracker implements GestureDetector.OnGestureListener {
    public static final String TAG = "gesture";
    /**
     * Last one or two touch points in raw screen coordinates; nextSlot picks the slot.
     */
    public static TouchPoint[] recentTouches = new TouchPoint[2];
    public static int slotCounter = 0;
    public static boolean isScrolling = false;
    private static GestureTracker instance;
    private WeakReference<View> touchedViewRef;
    private GestureDetector gestureDetector;

    private GestureTracker() {
    }

    private int nextSlot() {
        // Alternates 0, 1, 0 as the counter grows. After the counter overflows it turns negative
        // and the remainder can be -1, which Math.abs maps to 1, keeping the index inside the
        // array.
        int slot = slotCounter++ % 2;

        if (slot < 0) {
            slot = Math.abs(slot);
        }

        return slot;
    }


    /**
     * Only taps are recorded: with a target view as a click on that view, otherwise as a bare tap
     * with no end event. Errors from ActionTracker are caught and logged so they do not escape
     * into the detector callback.
     */
    public void handleGesture(GestureType type, MotionEvent event, View targetView, long timestamp) {
        if (event.hashCode() == -1) {
            return;
        }
        if (type == GestureType.ENUM_GESTURE_TAP) {
            try {
                if (targetView != null) {
                    ActionTracker.getInstance().recordViewClick(targetView, event, timestamp);
                } else {
                    ActionTracker.getInstance().recordGesture(ActionType.ACTION_TAP, event, null, timestamp);
                }
            } catch (Throwable e) {
                AppLog.debug("Error adding tap action:" + e);
                e.printStackTrace();
            }
        }
    }

    public void reset() {
    }

    public boolean onDown(MotionEvent e) {
        AppLog.debug(TAG, "on down event: x:" + e.getRawX() + ", y:" + e.getRawY());
        return false;
    }

    @Override
    public boolean onFling(MotionEvent downMotion, MotionEvent endMotion, float vX, float vY) {
        AppLog.debug(TAG, "onFling event:" + System.currentTimeMillis());

        long startTimestamp = System.currentTimeMillis();
        isScrolling = false;

        for (TouchPoint point : recentTouches) {
            if (point != null) {
                point.reset();
            }
        }

        // Older points were zeroed above; the down and end positions now take consecutive slots,
        // so both slots hold this fling.
        TouchPoint point = new TouchPoint();
        point.x = downMotion.getRawX();
        point.y = downMotion.getRawY();
        point.time = System.currentTimeMillis();
        int slot = nextSlot();
        recentTouches[slot] = point;

        point = new TouchPoint();
        point.x = endMotion.getRawX();
        point.y = endMotion.getRawY();
        point.time = System.currentTimeMillis();
        slot = nextSlot();
        recentTouches[slot] = point;

        // Direction uses view-relative coordinates and the larger axis wins, ties going vertical.
        // Example: dx -120, dy 40 gives a left swipe; dx 30, dy 30 gives a down swipe.
        float diffY = endMotion.getY() - downMotion.getY();
        float diffX = endMotion.getX() - downMotion.getX();

        if (Math.abs(diffX) > Math.abs(diffY)) {
            if (diffX > 0) {
                ActionTracker.getInstance().recordGesture(ActionType.ACTION_SWIPERIGHT, downMotion, endMotion, startTimestamp);
            } else {
                ActionTracker.getInstance().recordGesture(ActionType.ACTION_SWIPELEFT, downMotion, endMotion, startTimestamp);
            }
        } else {
            if (diffY > 0) {
                ActionTracker.getInstance().recordGesture(ActionType.ACTION_SWIPEDOWN, downMotion, endMotion, startTimestamp);
            } else {
                ActionTracker.getInstance().recordGesture(ActionType.ACTION_SWIPEUP, downMotion, endMotion, startTimestamp);
            }
        }
        return false;
    }

    public void onLongPress(MotionEvent event) {
        AppLog.debug(TAG, "onLongPress event:" + System.currentTimeMillis());

        for (TouchPoint point : recentTouches) {
            if (point != null) {
                point.reset();
            }
        }

        // One new point fills the next slot; the other slot keeps the zeroed point, or stays null.
        TouchPoint point = new TouchPoint();
        point.x = event.getRawX();
        point.y = event.getRawY();
        point.time = System.currentTimeMillis();
        int slot = nextSlot();
        recentTouches[slot] = point;
        ActionTracker.getInstance().recordGesture(ActionType.ACTION_LONGPRESS, event, null, System.currentTimeMillis());
    }


    public boolean onScroll(MotionEvent event, MotionEvent event1, float n, float n2) {
        AppLog.debug(TAG, "onScroll event:" + System.currentTimeMillis());
        isScrolling = true;
        return false;
    }

    public void onShowPress(MotionEvent e) {
    }

    public boolean onSingleTapUp(MotionEvent event) {
        isScrolling = false;
        long timestamp = System.currentTimeMillis();

        for (TouchPoint point : recentTouches) {
            if (point != null) {
                point.reset();
            }
        }

        TouchPoint point = new TouchPoint();
        point.x = event.getRawX();
        point.y = event.getRawY();
        point.time = System.currentTimeMillis();
        int slot = nextSlot();
        recentTouches[slot] = point;

        // Needs touchedViewRef from a preceding feedTouchEvent. The view under the raw tap point
        // becomes the click target, and the reference is cleared so a later tap cannot reuse it.
        View view = DrawableUtils.findTouchTarget(touchedViewRef.get(), event.getRawX(), event.getRawY());

        touchedViewRef = null;

        handleGesture(GestureType.ENUM_GESTURE_TAP, event, view, timestamp);

        return false;
    }


    public static synchronized GestureTracker getInstance() {
        synchronized (GestureTracker.class) {
            if (instance == null) {
                instance = new GestureTracker();
            }
        }

        return instance;
    }

    /**
     * Updates the tracker with the given touch data for gesture recognition.
     *
     * @param event    holds the touch event details (screen location, type, finger count, etc)
     * @param targetView the view that is the target of the current gesture detection
     */
    void feedTouchEvent(MotionEvent event, View targetView) {
        // Replaced on every event, so onSingleTapUp sees the view from the event that completed
        // the tap.
        touchedViewRef = new WeakReference(targetView);

        // Created lazily with the application context and then kept, since one detector must see
        // every event of a gesture to recognise it.
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(AppContext.getContext(), this);
        }

        gestureDetector.onTouchEvent(event);
    }


    public static class TouchPoint {
        public float x = 0;
        public float y = 0;
        public long time = 0;

        public void reset() {
            x = 0;
            y = 0;
            time = 0;
        }

        public String toString() {
            return "x:" + x + ", y:" + y + ", time:" + time;
        }
    }
}
