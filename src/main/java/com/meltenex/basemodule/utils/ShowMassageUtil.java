/*
 * Forwards messages to ToastUtils and silently drops null ones; the error variant shows the same
 * toast.
 */
package com.meltenex.basemodule.utils;

/**
 * Short messages to the user.
 */
public class ShowMassageUtil {

    public static void showToast(String message) {
        if (message != null) {
            ToastUtils.showToast(message);
        }
    }

    public static void showErrorToast(String message) {
        showToast(message);
    }
}
