/*
 * Reads and writes a country string and an integer band in shared preferences. There are two
 * independent key pairs, a plain one and a "Grip" one. The getters pass "" and 0 as fallbacks for
 * unset keys.
 */
package com.obrovik.usdk.util.conver;

import android.content.Context;

import com.obrovik.usdk.constant.SPKey;
import com.obrovik.usdk.util.SharedPreferencesUtils;

public class RgUtils {
    public static String getRgInfoToCNTY(Context context) {
        return SharedPreferencesUtils.getString(context, SPKey.KEY_CNTY,"");
    }
    public static String getRgInfoToCNTYByGrip(Context context) {
        return SharedPreferencesUtils.getString(context, SPKey.KEY_CNTY_GRIP,"");
    }

    public static int getRgInfoToRegion(Context context) {
        return SharedPreferencesUtils.getInt(context,SPKey.KEY_BAND,0);
    }
    public static int getRgInfoToRegionByGrip(Context context) {
        return SharedPreferencesUtils.getInt(context,SPKey.KEY_BAND_GRIP,0);
    }



    /**
     * Country and band are written as two separate puts under the plain keys; the Grip keys are
     * untouched.
     */
    public static void setRgInfo(Context context,String cnty, int region){
        SharedPreferencesUtils.putString(context, SPKey.KEY_CNTY,cnty);
        SharedPreferencesUtils.putInt(context, SPKey.KEY_BAND,region);
    }
    /**
     * Mirrors setRgInfo but writes only the Grip keys, so both settings can hold different values.
     */
    public static void setRgInfoByGrip(Context context,String cnty, int region){
        SharedPreferencesUtils.putString(context, SPKey.KEY_CNTY_GRIP,cnty);
        SharedPreferencesUtils.putInt(context, SPKey.KEY_BAND_GRIP,region);
    }
}
