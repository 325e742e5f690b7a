/*
 * Builds a TankerDialog from the given flags, arguments and confirm listener, shows it at once and
 * returns it so the caller can dismiss or reuse it.
 */
package com.meltenex.basemodule.dialog;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opens a TankerDialog with the given arguments ("dialog_content", "dialog_title", ...) and
 * confirm listener.
 */
public class TankerDialogHelper {

    public static TankerDialog showOBDialog(Activity activity, boolean cancelable, boolean canceledOnTouchOutside,
                                            Bundle args, TankerDialog.OptionListener listener) {
        // Returns null without showing anything when the activity is null or finishing, so callers
        // must check the result.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        TankerDialog dialog = new TankerDialog(activity, cancelable, canceledOnTouchOutside, args);
        dialog.setOptionListener(listener);
        dialog.show();
        return dialog;
    }
}
