/*
 * Computes and checks a reflected 16-bit CRC (polynomial 0x8408, start 0xFFFF, no final
 * inversion). calculateCRC writes it after the data, low byte first. verifyCRC reruns it on a copy
 * over the data plus those two bytes, and passes when the register ends at zero.
 */
package app.reader;

import android.util.Log;

public class CrcUtils {

    /**
     * The CRC is written to data[length] and data[length + 1], so two spare bytes are required;
     * length 0 writes 0xFF, 0xFF.
     */
    public static boolean calculateCRC(byte[] data, int length) {
        // 参数验证
        if (data == null || length < 0 || length + 2 > data.length) {
            Log.e("CRCUtils", "calculateCRC: invalid parameters");
            return false;
        }

        try {
            int crc = 0xFFFF; // 初始化CRC值

            // 计算CRC
            for (int i = 0; i < length; i++) {
                crc = crc ^ (data[i] & 0xFF);
                for (int j = 0; j < 8; j++) {
                    if ((crc & 0x0001) != 0) {
                        crc = (crc >> 1) ^ 0x8408;
                    } else {
                        crc >>= 1;
                    }
                }
            }

            // 存储CRC结果
            data[length] = (byte) (crc & 0xFF);
            data[length + 1] = (byte) ((crc >> 8) & 0xFF);

            return true;

        } catch (Exception e) {
            Log.e("CRCUtils", "calculateCRC: calculation failed", e);
            return false;
        }
    }

    /**
     * length includes the two CRC bytes. For example, {0xFF, 0xFF} with length 2 drives the
     * register to 0 and passes.
     */
    public static boolean verifyCRC(byte[] data, int length) {
        // 参数验证
        if (data == null || length < 0 || length > data.length) {
            Log.e("CRCUtils", "verifyCRC: invalid parameters");
            return false;
        }

        try {
            // 创建副本以避免修改原始数据
            byte[] tempData = new byte[256];
            // Lengths above 254 leave no room for the CRC slots in the 256-byte copy, so they
            // always return false.
            System.arraycopy(data, 0, tempData, 0, length);

            // 计算CRC
            calculateCRC(tempData, length);

            // 包含CRC在内计算的结果为0时校验通过
            boolean isValid = (tempData[length] == 0) && (tempData[length + 1] == 0);

            if (!isValid) {
                Log.d("CRCUtils", "verifyCRC: CRC check failed");
            }

            return isValid;

        } catch (Exception e) {
            Log.e("CRCUtils", "verifyCRC: verification failed", e);
            return false;
        }
    }
}
