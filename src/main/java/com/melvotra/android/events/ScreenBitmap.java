/*
 * Owns an ARGB_8888 bitmap together with a canvas that draws into it; after recycle, both getters
 * return null.
 */
package com.melvotra.android.events;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class ScreenBitmap {
    private Bitmap bitmap;
    private Canvas canvas;

    public ScreenBitmap(int width, int height) {
        this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        this.canvas = new Canvas(this.bitmap);
    }

    public synchronized Canvas getCanvas() {
        return this.canvas;
    }

    public void recycle() {
        if (this.bitmap != null) {
            this.bitmap.recycle();
        }

        this.bitmap = null;
        this.canvas = null;
    }

    public synchronized Bitmap getBitmap() {
        return this.bitmap;
    }

    /**
     * Replaces only the bitmap; the canvas keeps drawing into the bitmap it was created with.
     */
    public synchronized void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
