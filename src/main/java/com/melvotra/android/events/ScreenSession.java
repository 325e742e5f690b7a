/*
 * Holds a ScreenBitmap, a DeviceOrientation and a list of rectangles to ignore for one screen,
 * stamped with its creation time.
 */
package com.melvotra.android.events;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class ScreenSession {
    private ScreenBitmap actionInfo;
    private DeviceOrientation screenInfo;
    private List<Rect> ignoredRects;

    public long getStartTime() {
        return startTime;
    }

    /**
     * Set at construction, so it marks object creation rather than any later event.
     */
    private long startTime = System.currentTimeMillis();

    public List<Rect> getIgnoredRects() {
        return ignoredRects;
    }

    public DeviceOrientation getScreenInfo() {
        return screenInfo;
    }

    public ScreenBitmap getActionInfo() {
        return actionInfo;
    }

    /**
     * A null or empty input changes nothing, even with clearBeforeAdd; otherwise the list is
     * created on first use or emptied on request before appending. getIgnoredRects returns null
     * until the first non-empty call.
     */
    public void addIgnoredRects(ArrayList<Rect> newRects, boolean clearBeforeAdd) {
        if (newRects != null && !newRects.isEmpty()) {
            if (clearBeforeAdd && this.ignoredRects != null) {
                this.ignoredRects.clear();
            } else if (this.ignoredRects == null) {
                this.ignoredRects = new ArrayList();
            }

            this.ignoredRects.addAll(newRects);
        }
    }

    public void setScreenInfo(DeviceOrientation screenInfo) {
        this.screenInfo = screenInfo;
    }

    public void setActionInfo(ScreenBitmap actionInfo) {
        this.actionInfo = actionInfo;
    }
}
