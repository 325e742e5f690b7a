/*
 * Mutable pixel width and height that display helpers fill in place; two sizes are equal when both
 * dimensions match, and they print as WIDTHxHEIGHT.
 */
package com.melvotra.android.events;

import java.util.Locale;

public class DisplaySize {
    private int width;
    private int height;

    public DisplaySize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * For 1080x2400 this gives 0.45, so only wider-than-tall sizes exceed 1.0; a height of 0
     * yields Infinity or NaN instead of throwing.
     */
    double aspectRatio() {
        return (double) this.width / (double) this.height;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other != null && this.getClass() == other.getClass()) {
            DisplaySize size = (DisplaySize) other;
            return this.width == size.width && this.height == size.height;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%dx%d", new Object[]{Integer.valueOf(this.width), Integer.valueOf(this.height)});
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Sets both dimensions in one call; the display helpers use it both to write a size and to
     * swap it.
     */
    void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Starts at 0x0 until a fill writes into it.
     */
    public DisplaySize() {
    }
}
