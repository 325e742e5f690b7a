/*
 * Shows short toast messages through one shared Toast built lazily from the application context,
 * reusing it so a new message replaces the shown text instead of creating another toast.
 */
package com.meltenex.basemodule.utils;

import android.view.Gravity;
import android.widget.Toast;

import com.meltenex.basemodule.BaseApplication;

public class ToastUtils {
    private static long oneTime = 0;
    private static long twoTime = 0;
    private static Toast toast;
    private static String oldMsg;

    public static void showToast(String top) {
        if (toast == null) {
            toast = Toast.makeText(BaseApplication.getInstance().getApplicationContext(), top, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.NO_GRAVITY, 0, 0);
            toast.show();
            oneTime = System.currentTimeMillis();
        } else {
            twoTime = System.currentTimeMillis();
            // Text equal to the remembered oldMsg is only re-shown when the clock has moved past
            // oneTime; different text is stored in oldMsg and swapped into the existing toast.
            if (top.equals(oldMsg)) {
                if (twoTime - oneTime > 0) {
                    toast.setGravity(Gravity.NO_GRAVITY, 0, 0);
                    toast.show();
                }
            } else {
                oldMsg = top;
                toast.setText(top);
                toast.setGravity(Gravity.NO_GRAVITY, 0, 0);
                toast.show();
            }
        }
        // Carries twoTime into oneTime for the next call's comparison.
        oneTime = twoTime;
    }
}
