/*
 * Shows a two-button sign-out confirmation over the given activity and passes each button press to
 * the matching listener method.
 */
package com.meltenex.basemodule.utils;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/**
 * Small choice dialogs.
 */
public class PopUtils {

    public interface PopClickListener {
        /** Cancel */
        void onItem1Click();

        /** Sign out */
        void onItem2Click();
    }

    /**
     * Asks whether to sign out.
     */
    public static void showExitPopWindow(Activity activity, PopClickListener listener) {
        // Each button runs its listener method, and the AlertDialog dismisses itself on the press,
        // so the listener does not close it.
        new AlertDialog.Builder(activity)
                .setMessage("确定要退出登录吗？")
                .setNegativeButton("取消", (dialog, which) -> listener.onItem1Click())
                .setPositiveButton("退出登录", (dialog, which) -> listener.onItem2Click())
                .show();
    }
}
