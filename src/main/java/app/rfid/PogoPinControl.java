/*
 * Switches power to RFID pogo-pin and grip modules by writing a single ASCII digit into kernel
 * sysfs nodes. The set of nodes is chosen from the project name that DeviceManagerCustom reports.
 * setPogoPinGripEnable drives only the SQ610 grip node. setPogoPinEnable covers the other models,
 * falling back to a node path read from a system property and then to Build.MODEL. Both go through
 * the powerControl0X3x writers, which differ only in the digit written for on and off, and both
 * record a successful switch through DeviceStatusWrite. Nothing is kept between calls, so each
 * call rewrites its nodes in full.
 */
package app.rfid;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.obrovik.usdk.util.DeviceManagerCustom;
import com.obrovik.usdk.util.DeviceStatusWrite;
import com.obrovik.usdk.util.log.LogUtils;

import java.io.FileOutputStream;

/**
 * OTG功能控制类     手枪拔插 控制
 */
public class PogoPinControl {

    private static final String TAG = "Wwp83_";

    /**
     * 设置枪头  模组 对应节点   使能
     *
     * @param enabled
     * @return
     */
    public static boolean setPogoPinGripEnable(boolean enabled) {
        // Any failure, including one from DeviceManagerCustom, is logged and turned into false, so
        // callers only ever see a boolean.
        try {
            boolean isWrite = false;
            String projectName = DeviceManagerCustom.getInstance().getProjectName();
            LogUtils.v(TAG, projectName + "  " + "\u2161" + "  " + enabled);
            if (TextUtils.equals(projectName, "SQ610")) {
                //对应模组中的 枪头使用的power
                String pathFormat = "/sys/kernel/oem_urv/pogo/backup_pogo_5v_enable";
                isWrite = powerControl0X31(pathFormat, enabled);
                // Only a successful write updates DeviceStatusWrite, so the recorded status stays
                // at the last value that reached the node; any other project leaves isWrite false
                // and changes nothing.
                if (isWrite) DeviceStatusWrite.setEnableStatus(enabled);
            } else {
                //型号未命中
                Log.d(TAG, "device model not found  : " + projectName);
            }
            return isWrite;
        } catch (Throwable ignored) {
            Log.e(TAG, "setPOGOPINGripEnable error", ignored);
        }
        return false;
    }

    /**
     * 设置普通模组 对应节点   使能
     *
     * @param enabled
     * @return
     */
    public static boolean setPogoPinEnable(boolean enabled) {
        try {
            boolean isWrite = false;
            String projectName = DeviceManagerCustom.getInstance().getProjectName();
            // The property value is itself used as a node path for SQ53S and for unlisted
            // projects; when it is empty those writes are skipped.
            String settingPropertyUart = DeviceManagerCustom.getInstance().getSettingProperty("persist.sys.pogopin.otg5v.en");
            Log.v(TAG, projectName + "    " + enabled + "  " + settingPropertyUart);
            // On SQ53Q the pogo_uart node is switched before the 5V control node, and only the
            // second write decides the result.
            if (TextUtils.equals(projectName, "SQ53Q")) {
                String pathFormat0 = "/sys/devices/soc/c170000.serial/pogo_uart";
                powerControl0X31(pathFormat0, enabled);
                String pathFormat = "/sys/devices/soc/soc:sectrl/ugp_ctrl/gp_pogo_5v_ctrl/enable";
                isWrite = powerControl0X31(pathFormat, enabled);
            } else if (TextUtils.equals(projectName, "SQ53C")) {
                String pathFormat0 = "/sys/devices/soc/soc:sectrl/ugp_ctrl/gp_pogo_5v_ctrl/enable";
                powerControl0X31(pathFormat0, enabled);
                String pathFormat = "/sys/devices/soc/soc:sectrl/ugp_ctrl/gp_otg_en_ctrl/enable";
                // The result of the first write is ignored; only the second write sets the return
                // value.
                isWrite = powerControl0X31(pathFormat, enabled);
            } else if (TextUtils.equals(projectName, "SQ53S")) {
                // SQ53S has no fixed path, so with the property empty nothing is written and the
                // call returns false.
                if (!TextUtils.isEmpty(settingPropertyUart)) {
                    isWrite = powerControl0X31(settingPropertyUart, enabled);
                }
            } else if (TextUtils.equals(projectName, "SQ81")) {
                String pathFormat0 = "/sys/devices/platform/soc/soc:meig-gpios/meig-gpios/otg_enable";
                // SQ81 uses powerControl0X33, so its node gets '3' to enable and '6' to disable
                // instead of '1' and '0'.
                isWrite = powerControl0X33(pathFormat0, enabled);
            } else if (TextUtils.equals(projectName, "SQ53") || TextUtils.equals(projectName, "SQ53Z")) {
                String pathFormat0 = "/sys/devices/soc/c170000.serial/pogo_uart";
                powerControl0X31(pathFormat0, enabled);
                String pathFormat = "/sys/devices/virtual/Usb_switch/usbswitch/function_otg_en";
                // This node takes '2' for on through powerControl0X32; the pogo_uart write before
                // it uses '1' and '0', and its result is ignored.
                isWrite = powerControl0X32(pathFormat, enabled);
            } else if (TextUtils.equals(projectName, "SQ53B")) {
                String path = "/sys/devices/platform/otg_typecdig/pogo_5v";
                isWrite = powerControl0X31(path, enabled);
            } else if (TextUtils.equals(projectName, "SQ55_5G") || TextUtils.equals(projectName, "SQ55-5G")) {
                String path = "/sys/devices/platform/otg_iddig/pogo_5v";
                isWrite = powerControl0X31(path, enabled);
            } else if (TextUtils.equals(projectName, "SQ53XC")) {
                String pathFormat = "/sys/devices/platform/soc/soc:ap-ahb/222a0000.i2c/i2c-6/6-001a/power_supply/sgm41513_charger/debug/sgm41513_5v_out";
                isWrite = powerControl0X31(pathFormat, enabled);
            } else if (TextUtils.equals(projectName, "SQ610")) {
                String path = "/sys/class/rfid_ctrl/enable";
                // On SQ610 the rfid_ctrl enable node is set before the power node, and only the
                // power write is reported.
                powerControl0X31(path, enabled);

                String path1 = "/sys/class/rfid_ctrl/power";
                isWrite = powerControl0X31(path1, enabled);
            } else if (TextUtils.equals(projectName, "SQ630")) {
                String pathFormat0 = "/sys/kernel/oem_urv/rfid/enable";
                isWrite = powerControl0X31(pathFormat0, enabled);
            } else if (TextUtils.equals(projectName, "SQ81A")) {
                if (enabled) {
                    //开启时先关闭 back_pogo_uart_i2c_en
                    String pathFormatGps = "/sys/kernel/oem_urv/pogo/back_pogo_uart_i2c_en";
                    powerControl0X31(pathFormatGps, false);
                }
                // On disable the back_pogo_uart_i2c_en node is left as it is; only the bottom 5V
                // node is switched off.
                String pathFormat0 = "/sys/kernel/oem_urv/pogo/bottom_pogo_5v_enable";
                isWrite = powerControl0X31(pathFormat0, enabled);
            } else if (TextUtils.equals(projectName, "SQ69PC")) {
                String path0 = "/sys/pogo/uhf_power";
                isWrite = powerControl0X31(path0, enabled);
            } else {
                if (!TextUtils.isEmpty(settingPropertyUart)) {
                    isWrite = powerControl0X31(settingPropertyUart, enabled);
                    // For SQ53X the extra pogo_otg_status write happens only when
                    // isOtgOsVersion53X returns true, and its result then replaces the result of
                    // the property write; otherwise the property write alone decides.
                    if (TextUtils.equals(projectName, "SQ53X") || TextUtils.equals(projectName, "SQ53B")) {
                        if (!TextUtils.equals(projectName, "SQ53X")) {
                            String versionPath = "/sys/kernel/kobject_pogo_otg_status/pogo_otg_status";
                            isWrite = powerControl0X31(versionPath, enabled);
                        } else {
                            if (isOtgOsVersion53X()) {
                                Log.v(TAG, "53X    -->   ");
                                String versionPath = "/sys/kernel/kobject_pogo_otg_status/pogo_otg_status";
                                isWrite = powerControl0X31(versionPath, enabled);
                            }
                        }
                    }
                } else { //型号未命中
                    Log.v(TAG, "device model not found  : " + projectName);
                    //再度判断   以下型号使用该代码上电   QDC545-SP
                    String buildModel = Build.MODEL.toUpperCase();
                    Log.v(TAG, "device model    : " + buildModel);
                    // toUpperCase makes this match case-insensitive; any other model leaves
                    // isWrite false.
                    if (buildModel.equals("QDC545-SP")) {
                        String path0 = "/sys/pogo/uhf_power";
                        isWrite = powerControl0X31(path0, enabled);
                        Log.v(TAG, "    NOde_SQ69PC_ENABLE    isWrite : " + isWrite);
                    }
                }
            }
            // Only the write that sets isWrite is checked here, so a failed earlier write such as
            // pogo_uart does not stop the status from being recorded.
            if (isWrite) DeviceStatusWrite.setEnableStatus(enabled);
            return isWrite;
        } catch (Throwable ignored) {
            Log.e(TAG, "setPOGOPINEnable error", ignored);
        }
        return false;
    }

    /**
     * 判断OTG Pogo 供电。控制代码是否再次返回53X
     *
     * @return
     */
    private static boolean isOtgOsVersion53X() {
        // Takes characters 26 to 31 of ro.vendor.build.id as a six-digit number and returns true
        // when it is below 230220; a substring of "230101" gives 230101 < 230220, so true. A null
        // or too short id, or non-digits, throws, and the catch also returns true, so the
        // pogo_otg_status write then goes ahead.
        try {
            //oss 版本
            String buildRo = DeviceManagerCustom.getInstance().getSettingProperty("ro.vendor.build.id");
            //切割string从第几位到第几位
            String substring = buildRo.substring(26, 32);
            Log.v(TAG, "isOtgOsVersion53X()   " + buildRo + "    -->   " + substring);
            //string 转Int
            return Integer.parseInt(substring) < 230220;
        } catch (Throwable ignored) {
            Log.e(TAG, "isOtgOsVersion53X error", ignored);
            return true;
        }
    }

    /**
     * 写入节点     0x31
     *
     * @param path
     * @param isTurnOn
     * @return
     */
    public static boolean powerControl0X31(String path, boolean isTurnOn) {
        // Opens the node on each call and writes one byte: ASCII '1' (49, 0x31) for on or '0' (48)
        // for off. try-with-resources closes it, and a failure while opening, writing or closing
        // is logged with the path and returns false, even after a write.
        try (FileOutputStream writer = new FileOutputStream(path)) {
            byte[] bytes1 = {49};
            byte[] bytes0 = {48};
            if (isTurnOn) {
                writer.write(bytes1);
                return true;
            } else {
                writer.write(bytes0);
                return true;
            }
        } catch (Throwable ignored) {
            Log.e(TAG, "powerControl0X31 error: " + path, ignored);
        }
        return false;
    }

    /**
     * 写入节点     0x32
     *
     * @param path
     * @param isTurnOn  true  2  false   0
     * @return
     */
    public static boolean powerControl0X32(String path, boolean isTurnOn) {
        // Works like powerControl0X31 but writes ASCII '2' (50) for on, matching the documented 2
        // and 0.
        try (FileOutputStream writer = new FileOutputStream(path)) {
            byte[] bytes2 = {50};
            byte[] bytes0 = {48};
            if (isTurnOn) {
                writer.write(bytes2);
                return true;
            } else {
                writer.write(bytes0);
                return true;
            }
        } catch (Throwable ignored) {
            Log.e(TAG, "powerControl0X32 error: " + path, ignored);
        }
        return false;
    }


    /**
     * 写入节点     0x33
     *
     * @param path
     * @param isTurnOn  true  3  false   6
     * @return
     */
    public static boolean powerControl0X33(String path, boolean isTurnOn) {
        // Writes ASCII '3' (51) for on and '6' (54) for off; errors, including one on close, give
        // false.
        try (FileOutputStream writer = new FileOutputStream(path)) {
            byte[] bytes3 = {51};
            byte[] bytes6 = {54};
            if (isTurnOn) {
                writer.write(bytes3);
                return true;
            } else {
                writer.write(bytes6);
                return true;
            }
        } catch (Throwable ignored) {
            Log.e(TAG, "powerControl0X33 error: " + path, ignored);
        }
        return false;
    }

}
