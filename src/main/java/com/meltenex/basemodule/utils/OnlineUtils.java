/*
 * Static helper taking an AppCompatActivity; showOnlineWeb has no statements, so a call returns at
 * once.
 */
package com.meltenex.basemodule.utils;

import androidx.appcompat.app.AppCompatActivity;

public class OnlineUtils {
    private static final String TAG = "com.meltenex.basemodule.utils.OnlineUtils";

    public static void showOnlineWeb(AppCompatActivity appCompatActivity) {
    }
}
