/*
 * Keeps two process-wide flags: isdBm starts false and mInitSuccessOnceRay starts true. The fields
 * are public and non-volatile with no locking, so a write on one thread is not guaranteed visible
 * on another.
 */
package com.obrovik.usdk.constant;

public class GlobalState {
    public static boolean isdBm;
    public static boolean mInitSuccessOnceRay = true;

    public static boolean getIsdBm() {
        return isdBm;
    }

    public static boolean isInitSuccessOnceRay() {
        return mInitSuccessOnceRay;
    }

    public static void setInitSuccessOnceRay(boolean mInitSuccessOnceRay) {
        GlobalState.mInitSuccessOnceRay = mInitSuccessOnceRay;
    }

    public static void setIsdBm(boolean isdBm) {
        GlobalState.isdBm = isdBm;
    }
}
