/*
 * A null context gives false, one wrapper is peeled to reach an activity, and any context that is
 * not an activity gives true.
 */
package com.meltenex.basemodule.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Whether an image may still be loaded for a context: not for an activity that is finishing or
 * destroyed.
 */
public class AndroidLifecycleUtils {

    public static boolean canLoadImage(Context context) {
        if (context == null) {
            return false;
        }
        // Only one level is unwrapped, so an activity inside two wrappers is not found and the
        // result is true.
        if (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
