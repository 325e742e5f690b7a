/*
 * Same rounding as DensityUtils.dip2px but with the given context's density, so 3 dp at density
 * 1.5 gives 4.5 + 0.5 = 5.
 */
package com.meltenex.basemodule.utils;

import android.content.Context;

/**
 * dp to px by the context's density.
 */
public class DimenUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
