/*
 * Reports the platform name and OS version string, choosing between HarmonyOS and Android by
 * whether a HarmonyOS class can be loaded. Both public methods repeat that class lookup on every
 * call, and nothing is cached.
 */
package com.melvotra.android.util;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * @description 判定平台名与 OS 版本（HarmonyOS 读取 hw_sc 属性，普通 Android 读 Build.VERSION.RELEASE）
 */
public class PlatformInfo {
    public static String getPlatformName() {
        if (isHarmonyOs()) {
            return "HarmonyOS";
        }
        return "Android";
    }

    public static String getOsVersion() {
        if (isHarmonyOs()) {
            // Read from the hw_sc.build.platform.version system property by reflection; unlike the
            // Android branch, an empty result is not replaced by UNKNOWN.
            String harmony_version = readHarmonyVersion();
            return harmony_version;
        } else {
            String android_version = Build.VERSION.RELEASE;
            return android_version == null ? "UNKNOWN" : android_version;
        }
    }

    private static boolean isHarmonyOs() {
        try {
            /**
             * 鸿蒙/华为系统
             */
            Class.forName("ohos.utils.system.SystemCapability");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private static String readHarmonyVersion() {
        try {
            Class<?> buildExClass = Class.forName("android.os.SystemProperties");

            Method m = buildExClass.getDeclaredMethod("get", new Class[]{String.class});

            // The target method is static, so the receiver passed to invoke is ignored; any
            // reflection failure falls through to return an empty string.
            return (String) m.invoke(buildExClass, new Object[]{"hw_sc.build.platform.version"});
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return "";
    }
}
