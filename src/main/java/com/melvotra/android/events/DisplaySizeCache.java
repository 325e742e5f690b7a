/*
 * Keeps the current device orientation and two display sizes, and re-reads them from the default
 * display when a caller forces it or the matching timestamp is more than 500 ms old on the
 * elapsed-realtime clock. Orientation and sizes keep separate timestamps. Every size refresh reads
 * orientation first, because orientation decides whether width and height are swapped into
 * portrait order. Callers receive the cached objects themselves, and later refreshes overwrite
 * those objects in place.
 */
package com.melvotra.android.events;

import android.view.Display;

public class DisplaySizeCache {
    private static final int CACHE_MILLIS = 500;
    /**
     * Slot 0 comes from fillDisplaySize and slot 1 from readDisplaySize; refreshSize rewrites slot
     * 1 only.
     */
    private DisplaySize[] sizes = new DisplaySize[2];
    private long orientationTime;
    private long sizeTime;
    private DeviceOrientation orientation;

    /**
     * Both slots exist before any refresh so that the fill methods can write into them.
     */
    DisplaySizeCache() {
        this.sizes[0] = new DisplaySize();
        this.sizes[1] = new DisplaySize();
    }

    public DisplaySize getSize(boolean force) {
        if (force || DisplayUtils.uptimeMillis() - this.sizeTime > 500L) {
            this.refreshSize();
        }

        return this.sizes[1];
    }

    void refreshSizes() {
        Display display = DisplayUtils.getDisplay();
        this.orientation = DisplayUtils.getDeviceOrientation(display);
        DisplayUtils.fillDisplaySizes(this.sizes, display, this.orientation);
        this.sizeTime = DisplayUtils.uptimeMillis();
        this.orientationTime = this.sizeTime;
    }

    public void refreshOrientation() {
        Display display = DisplayUtils.getDisplay();
        this.orientation = DisplayUtils.getDeviceOrientation(display);
        this.orientationTime = DisplayUtils.uptimeMillis();
    }

    public boolean isLandscape(boolean force) {
        return DisplayUtils.isLandscape(this.getOrientation(force));
    }

    DisplaySize getCurrentSize() {
        return this.getSize(false);
    }

    DisplaySize[] getSizes() {
        return this.getSizesCached(false);
    }

    //刷新尺寸大小
    public void refreshSize() {
        Display display = DisplayUtils.getDisplay();
        this.orientation = DisplayUtils.getDeviceOrientation(display);
        DisplaySize size = this.sizes[1];
        // A landscape orientation swaps the dimensions, so a real size of 2400x1080 is stored as
        // 1080x2400.
        DisplayUtils.fillDisplaySize(size, display, DisplayUtils.isLandscape(this.orientation));
        this.orientationTime = DisplayUtils.uptimeMillis();
    }

    public DeviceOrientation getOrientation(boolean force) {
        if (force || DisplayUtils.uptimeMillis() - this.orientationTime > 500L) {
            this.refreshOrientation();
        }

        return this.orientation;
    }

    public DeviceOrientation getCurrentOrientation() {
        return this.getOrientation(false);
    }

    DisplaySize[] getSizesCached(boolean force) {
        if (force || DisplayUtils.uptimeMillis() - this.sizeTime > 500L) {
            this.refreshSizes();
        }

        return this.sizes;
    }
}
