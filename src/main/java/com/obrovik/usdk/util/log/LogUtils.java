/*
 * Thin wrappers over android.util.Log controlled by the public isLog flag, which starts false, so
 * nothing prints until enableLog(true).
 */
package com.obrovik.usdk.util.log;

import android.util.Log;

public class LogUtils {

    public static boolean isLog=false;

    public static void enableLog(boolean isLog) {
        LogUtils.isLog = isLog;
    }
    public static void d(String tag, String text)
    {
        // Concatenating with an empty string turns a null tag into the text "null" before it
        // reaches Log.
        if(isLog)
            Log.d(""+tag, text);
    }

    public static void e(String tag, String text)
    {
        if(isLog)
            Log.e(""+tag, text);
    }

    public static void i(String tag, String text)
    {
        if(isLog)
            Log.i(""+tag, text);
    }

    public static void v(String tag, String text)
    {
        if(isLog)
            Log.v(""+tag, text);
    }

    /**
     * This overload ignores isLog; if the first Log.e call throws, it logs once more with a fixed
     * message and the new error.
     */
    public static void e(String tag, String text,Throwable hr)
    {
        try
        {
            Log.e(""+tag, text ,hr);
        }
        catch(Throwable  err)
        {
            Log.e(""+tag, "print " ,err);
        }
    }
}
