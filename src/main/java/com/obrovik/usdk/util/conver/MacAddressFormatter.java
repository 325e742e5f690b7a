/*
 * Produces a colon-separated MAC address string from two sources: bytes taken from the first NDEF
 * record read over NFC, or free-form text from a QR code. Both methods return an empty string
 * instead of throwing when the input is unusable, and log the reason.
 */
package com.obrovik.usdk.util.conver;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.util.Log;

import com.obrovik.usdk.util.ByteUtil;

/**
 * 将MAC地址中的十六进制数据转换为标准格式
 */
public class MacAddressFormatter {
    private static String TAG = "MacAddressFormatter";

    /**
     * 通过NFC格式MAC地址
     *
     * @param rawNDEF NFC 读到的 NDEF 消息
     * @return 格式化后的MAC地址，失败返回空串
     */
    public static String formatMacAddressByNFC(NdefMessage rawNDEF) {
        // Each guard below logs and returns "" so callers only need to test for an empty result.
        if (rawNDEF == null) {
            Log.e(TAG,"onNewIntent:  ndefMessage == null ");
            return "";
        }
        NdefRecord[] ndefRecords = rawNDEF.getRecords();
        if (ndefRecords == null || ndefRecords.length == 0) {
            Log.e(TAG,"onNewIntent:  ndefRecords == null || ndefRecords.length == 0 ");
            return "";
        }
        if (ndefRecords[0] == null) {
            Log.e(TAG,"onNewIntent:  ndefRecords[0] == null ");
            return "";
        }
        byte[] payload = ndefRecords[0].getPayload();
        if (payload == null) {
            Log.e(TAG,"onNewIntent:  payload == null ");
            return "";
        }

        // The full payload is turned into hex here only for the log line; the MAC is built
        // separately below.
        String payload_str = ByteUtil.toHexStringGetMac(payload);
        Log.i(TAG,"onNewIntent: payloadHex : " + payload_str);
        // The payload must be longer than 65 bytes. The highest index read is 64.
        if (payload.length > 65) {  // 检查索引范围
            // 确保有足够的字节用于读取MAC地址
            byte[] macBytes = new byte[6];
            // Bytes 59 through 64 are copied in reverse order, so payload[64] becomes the first
            // MAC byte and payload[59] the last.
            macBytes[0] = payload[64];//↓注意这里要反着
            macBytes[1] = payload[63];
            macBytes[2] = payload[62];
            macBytes[3] = payload[61];
            macBytes[4] = payload[60];
            macBytes[5] = payload[59];
            String tagDeviceMacStr = ByteUtil.toHexStringGetMac(macBytes);
            return tagDeviceMacStr;
        }
        return "";
    }

    /**
     * Accepts any separators or case. Example: "a1-b2 c3.d4e5F6" is cleaned to "A1B2C3D4E5F6" and
     * returned as "A1:B2:C3:D4:E5:F6".
     */
    public static String formatMacAddressByQRcode(String rawMac) {
        if (rawMac == null || rawMac.isEmpty()) {
            Log.e("MacFormat", "MAC isEmpty.");
            return "";
        }

        // 清理输入：只保留十六进制字符 [0-9A-Fa-f]
        String cleanMac = rawMac.replaceAll("[^A-Fa-f0-9]", "").toUpperCase();

        // 验证长度是否为12（6字节）
        if (cleanMac.length() != 12) {
            // Fewer or more than 12 hex digits after cleaning is rejected with "".
            Log.e("MacFormat", "MAC length error: " + cleanMac);
            return "";
        }

        //  每两位添加冒号（最后不加）
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < cleanMac.length(); i += 2) {
            formatted.append(cleanMac.substring(i, i + 2));
            // With 12 characters the colon is added after the pairs at 0, 2, 4, 6 and 8 but not
            // after the last pair at 10.
            if (i < cleanMac.length()-2) {
                formatted.append(":");
            }
        }
        return formatted.toString();
    }

}
