package app.region;

import android.util.Log;

import com.obrovik.usdk.util.log.LogUtils;

public class ErrorCodeMapper {
    public static boolean DEBUG = true;

    /**
     * Logs the message at debug level under the RRImpl tag
     */
    public static void logVerbose(String message) {
        Log.d("RRImpl", message);
    }

    /**
     * Logs the message at verbose level through LogUtils
     */
    public static void logDebug(String message) {
        LogUtils.v("RRImpl", message);
    }

    /**
     * Maps error code to result code
     */
    public static int mapErrorCode(int responseCode, byte[] responseData) {
        int resultCode = responseCode;

        // Check if response code is error code (0xFC)
        if (responseCode == 0xFC) {
            // Throws if responseData is null or empty when the code is 0xFC.
            byte errorCode = responseData[0];
            logDebug("Errorcode : " + (int) errorCode);

            // Error byte 0x00 maps to 6, 0x0B to 2, 0x0F to 15; 0x03 and 0x04 keep their own
            // value.
            if (errorCode == 0x0B) {
                resultCode = 2;
            } else if (errorCode == 0x00) {
                resultCode = 6;
            } else if (errorCode == 0x03) {
                resultCode = 3;
            } else if (errorCode == 0x04) {
                resultCode = 4;
            } else if (errorCode == 0x0F) {
                resultCode = 15;
            }
        }

        return resultCode;
    }
}
