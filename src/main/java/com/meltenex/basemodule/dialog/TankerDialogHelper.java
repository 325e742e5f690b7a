package com.meltenex.basemodule.dialog;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opens TankerDialogs.
 */
public class TankerDialogHelper {

    /**
     * Shows a confirmation dialog over the activity.
     *
     * @param showCancel whether it has a cancel button
     * @param cancelable whether back or a touch outside closes it
     * @param args       its texts (see TankerDialog)
     */
    public static TankerDialog showOBDialog(Activity activity, boolean showCancel, boolean cancelable, Bundle args,
                                            TankerDialog.OptionListener listener) {
        TankerDialog dialog = new TankerDialog(activity, args, showCancel, listener);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }
}
