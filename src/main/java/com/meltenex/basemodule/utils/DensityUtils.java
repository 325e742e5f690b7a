/*
 * Reads the system display metrics, so no context is needed; dip2px adds 0.5 to round, so 10 dp at
 * density 2.75 gives 27.5 + 0.5 = 28.
 */
package com.meltenex.basemodule.utils;

import android.content.res.Resources;

/**
 * Sizes in pixels of the screen.
 */
public class DensityUtils {

    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getWindowWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
