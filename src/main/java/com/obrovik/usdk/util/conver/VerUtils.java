/*
 * Turns a 16-character version string into a number by dropping its first five characters and its
 * dots.
 */
package com.obrovik.usdk.util.conver;

import android.text.TextUtils;
import android.util.Log;

public class VerUtils {
    private static String TAG = "VerUtils";

    public static long getFormatVersion(String verStr) {
        Log.v(TAG, "getFormatVersion   verStr: " + verStr);
        // Any other length, or empty input, returns 0.
        if (TextUtils.isEmpty(verStr) || verStr.length() != 16) {
            Log.e(TAG, "getFormatVersion: " + verStr);
            return 0;
        }

        long vver = 0;
        try {
            // Example: "ABCDE1.2.3.4.5.6" leaves "123456", parsed as 123456; a non-digit remainder
            // is logged and yields 0.
            String sp = verStr.substring(5).replaceAll("\\.", "");
            Log.v(TAG, "getFormatVersion   sp: " + sp);
            vver = Long.parseLong(sp);
        } catch (Exception e) {
            Log.e(TAG, "getFormatVersion error: " + verStr, e);
        }
        return vver;
    }
}
