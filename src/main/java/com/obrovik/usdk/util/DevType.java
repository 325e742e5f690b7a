/*
 * Sorts numeric reader-type codes into module families, gives each code a maximum power, and
 * decides whether the device or phone should be treated as English. The family checks are plain
 * comparisons and overlap: every code in isEx3Mode, isEx5Mode or isEx7Mode also passes isExMode.
 * isPDASystemEN reads device properties through DeviceManagerCustom once and caches the answer in
 * a static field for later calls.
 */
package com.obrovik.usdk.util;

import android.content.Context;
import android.util.Log;

public class DevType {

    private static final String UROVO_GMS = "persist.sys.urv.gms";
    private static final String UROVO_PWV_CUSTOM_ENBUILD = "pwv.custom.enbuild";

    /**
     * Cache for isPDASystemEN: -1 means not yet read, 0 means not English, and 1 means English.
     */
    private static int systemVersion = -1;

    public static boolean isEx3Mode(int readerType) {
        return readerType == 78 || readerType == 106 || readerType == 49;
    }

    public static boolean isExMode(int readerType) {
        return readerType == 78 || readerType == 106 || readerType == 113 || readerType == 125 || readerType == 112 || readerType == 49 || readerType == 79;
    }

    public static boolean isEx5Mode(int readerType) {
        return readerType == 112;
    }

    public static boolean isR2000Mode(int readerType) {
        return readerType == 40;
    }

    public static boolean isEx7Mode(int readerType) {
        return readerType == 113 || readerType == 125 || readerType == 79;
    }

    public static boolean isM100Module(int readerType) {
        return readerType == 80;
    }

    /**
     * Starts from 30 and overrides it only for listed codes: 113 gives 33 and 78 gives 28, while
     * 106 or 79 fall through to the default of 30.
     */
    public static int getModuleMaxPower(int readerType) {
        int maxPower = 30; // 默认最大功率

        // 根据不同的读写器类型设置不同的最大功率
        switch (readerType) {
            case 80: // M100模块
                maxPower = 26;
                break;
            case 40: // R2000模块
                maxPower = 33;
                break;
            case 113:
            case 125:
            case 112:
            case 97:
                maxPower = 33;
                break;
            case 78: // EX3
                maxPower = 28;
                break;
            default:
                break;
        }

        Log.e("readType", "[" + readerType + "]");
        return maxPower;
    }

    public static boolean isShortModule(int type) {
        return type == 78 || type == 106 || type == 80;
    }

    /**
     * 判断PDA模块是否为英文版本
     *
     * @return true 表示英文版本，false 表示中文版本
     */
    public static boolean isPDASystemEN() {
        // 如果已经缓存了系统版本，则直接返回缓存结果
        if (systemVersion == 0) {
            return false;
        } else if (systemVersion == 1) {
            return true;
        }

        // Either property set to the string true counts as English, and the second is read only
        // when the first is not true. DeviceManagerCustom returns an empty string when the device
        // API is absent, so both checks then read false.
        boolean isEnVersion = false; // 默认为非 英文版本
        try {
            String result_buildProp = DeviceManagerCustom.getInstance().getSettingProperty("persist-" + UROVO_PWV_CUSTOM_ENBUILD);
            isEnVersion = result_buildProp.equals("true");

            if (!isEnVersion) {
                String status = DeviceManagerCustom.getInstance().getSettingProperty("persist-" + UROVO_GMS);
                isEnVersion = status.equals("true");
            }

            Log.v("locale", "isEnVersion   " + isEnVersion);
        } catch (Exception e) {
            Log.e("locale", "isPDASystemEN error", e);
        }

        // 根据检查结果更新系统版本缓存
        if (isEnVersion) {
            systemVersion = 1;
        } else {
            systemVersion = 0;
        }

        return systemVersion == 1;
    }

    /**
     * 判断系统语言是否为英文
     *
     * @return true 表示系统语言为英文，false 表示系统语言为中文
     */
    public static boolean isPhoneSystemEN(Context context) {
        // A null context is treated as English. Otherwise only the zh language code counts as
        // Chinese, and every other language, including an empty one, is treated as English.
        if (context == null) {
            Log.e("locale", "context == null ");
            return true;
        }

        // 获取系统首选语言
        String language = context.getResources().getConfiguration().locale.getLanguage();
        // 如果不是中文，则认为是英文
        return !"zh".equals(language);
    }
}
