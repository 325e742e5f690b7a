/*
 * Two static checks on the screen: whether the activity's window reports a display cutout, and the
 * status bar height in pixels taken from the system resources.
 */
package com.melvotra.android.events;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

/**
 * Tells whether the screen has a display cutout (notch), and the status bar's height.
 */
public class NotchHelper {

    public static boolean isNotch(Activity activity) {
        // getDisplayCutout exists only from API 28, so older devices and a missing activity or
        // window answer false.
        if (Build.VERSION.SDK_INT < 28 || activity == null || activity.getWindow() == null) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        // Null until the decor view is attached to a window, and the method then answers false.
        WindowInsets insets = decor.getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        // Looks the dimension up by name in the platform's own resources; 0 if none is found.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
