/*
 * Keeps one static flag set through isSupport53R. connect53RHandle and disConnect53RHandle have
 * empty bodies, and HandleEnableOtg returns 0 for either argument.
 */
package com.obrovik.usdk.util;

public class Handle53R
{
    private static String TAG    = Handle53R.class.getSimpleName();
    private static boolean mIsSupport53R;
    private static int initSleepMS = 1500;
    public static void isSupport53R(boolean support)
    {
        mIsSupport53R = support;
    }

    public static void connect53RHandle()
    {
    }

    public static void disConnect53RHandle()
    {
    }
    

    public static int HandleEnableOtg(boolean connect) {
    	return 0;
    }

}
