package com.obrovik.usdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * sharedpreferences utils.
 */
public class SharedPreferencesUtils {

    private static String name = "ce_sp";

    /**
     * @param context : application context.
     * @param key : data key.
     * @param defaultValue : default value.
     * @return : get sharedpreference data.
     */
    public static boolean getBoolean(Context context, String key, Boolean defaultValue){
        // Unboxing a null defaultValue throws here, before the try, so a null default is not
        // caught.
        boolean value = defaultValue;
        try{
            value = getSharedPreference(context).getBoolean(key, defaultValue);
        }catch (Exception e){
            Log.e(TAG, "getBoolean error: " + key, e);
        }

        return value;
    }

    /**
     * @param context : application context.
     * @param key : data key.
     * @param value : set data into sharedpreference.
     * @return : is set secessful.
     */
    public static boolean putBoolean(Context context, String key, Boolean value){
        boolean bRet = false;
        try{
            SharedPreferences.Editor editor = getSharedPreference(context).edit();
            editor.putBoolean(key, value);
            // commit writes synchronously and returns whether it succeeded; errors are logged and
            // reported as false.
            bRet = editor.commit();
        }catch (Exception e){
            Log.e(TAG, "putBoolean error: " + key, e);
        }

        return bRet;
    }

    /**
     * @param context : application context.
     * @param key : data key.
     * @param defaultValue : default value.
     * @return : get sharedpreference data.
     */
    public static int getInt(Context context, String key, int defaultValue){
        int value = defaultValue;
        try{
            value = getSharedPreference(context).getInt(key, defaultValue);
        }catch (Exception e){
            Log.e(TAG, "getInt error: " + key, e);
        }

        return value;
    }

    /**
     * @param context : application context.
     * @param key : data key.
     * @param value : set data into sharedpreference.
     * @return : is set secessful.
     */
    public static boolean putInt(Context context, String key, int value){
        boolean bRet = false;
        try{
            SharedPreferences.Editor editor = getSharedPreference(context).edit();
            editor.putInt(key, value);
            bRet = editor.commit();
        }catch (Exception e){
            Log.e(TAG, "putInt error: " + key, e);
        }

        return bRet;
    }

    /**
     * @param context : application context.
     * @param key : data key.
     * @param value : set data into sharedpreference.
     * @return : is set secessful.
     */
    public static boolean putLong(Context context, String key, long value){
        boolean bRet = false;
        try{
            SharedPreferences.Editor editor = getSharedPreference(context).edit();
            editor.putLong(key, value);
            bRet = editor.commit();
        }catch (Exception e){
            Log.e(TAG, "putLong error: " + key, e);
        }

        return bRet;
    }

    /**
     * @param context : application context.
     * @param key : data key.
     * @param defaultValue : default value.
     * @return : get sharedpreference data.
     */
    public static long getLong(Context context, String key, long defaultValue){
        long value = defaultValue;
        try{
            value = getSharedPreference(context).getLong(key, defaultValue);
        }catch (Exception e){
            Log.e(TAG, "getLong error: " + key, e);
        }

        return value;
    }

    /**
     * @param context : application context.
     * @param key : data key.
     * @param defaultValue : default value.
     * @return : get sharedpreference data.
     */
    public static float getFloat(Context context, String key, Float defaultValue){
        // A null Float default throws on unboxing here, outside the try block.
        float value = defaultValue;
        try{
            value = getSharedPreference(context).getFloat(key, defaultValue);
        }catch (Exception e){
            Log.e(TAG, "getFloat error: " + key, e);
        }

        return value;
    }

    /**
     * @param context : application context.
     * @param key : data key.
     * @param value : set data into sharedpreference.
     * @return : is set secessful.
     */
    public static boolean putFloat(Context context, String key, float value){
        boolean bRet = false;
        try{
            SharedPreferences.Editor editor = getSharedPreference(context).edit();
            editor.putFloat(key, value);
            bRet = editor.commit();
        }catch (Exception e){
            Log.e(TAG, "putFloat error: " + key, e);
        }

        return bRet;
    }

    /**
     * @param context : application context.
     * @param key : data key.
     * @param value : set data into sharedpreference.
     * @return : is set secessful.
     */
    public static boolean putString(Context context, String key, String value){
        boolean bRet = false;
        try{
            SharedPreferences.Editor editor = getSharedPreference(context).edit();
            editor.putString(key, value);
            bRet = editor.commit();
        }catch (Exception e){
            Log.e(TAG, "putString error: " + key, e);
        }

        return bRet;
    }

    /**
     * @param context : application context.
     * @param key : data key.
     * @param defaultValue : default value.
     * @return : get sharedpreference data.
     */
    public static String getString(Context context, String key, String defaultValue){
        String value = defaultValue;
        try{
            SharedPreferences prefs = getSharedPreference(context);
            value = prefs.getString(key, defaultValue);
        }catch (Exception e){
            Log.e(TAG, "getString error: " + key, e);
        }
        return value;
    }

    /**
     * clear sharedpreference.
     * @param context : application context.
     */
    public static void clearAll(Context context){
        try{
            SharedPreferences prefs = getSharedPreference(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.clear();
            // apply writes asynchronously and reports no result, unlike the put methods, which use
            // commit.
            editor.apply();
        }catch (Exception e){
            Log.e(TAG, "clearAll error", e);
        }
    }

    /**
     * @param context : application context.
     * @return : get sharedpreference.
     */
    private static SharedPreferences getSharedPreference(Context context){
        // All helpers share one preferences file in multi-process mode, so any process using this
        // name sees and clears the same data.
        return context.getSharedPreferences(SharedPreferencesUtils.name, Context.MODE_MULTI_PROCESS);
    }

    private final static String TAG = SharedPreferencesUtils.class.getSimpleName();
}
