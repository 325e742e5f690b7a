/*
 * Null-tolerant string checks: emptiness through Android TextUtils, and whether the length is a
 * multiple of four, which is false for null.
 */
package app.region;

import android.text.TextUtils;

public class StringChecks {

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }


    public static boolean hasLengthMultipleOfFour(String str) {
        if (str == null) return false;
        int length = str.length();
        return length % 4 == 0;
    }
}
