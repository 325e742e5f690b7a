package com.baidu.ocr.ui.camera;

import android.content.Context;

/**
 * Stand-in for the Baidu OCR camera's native quality check (native code that cannot run here):
 * init reports that the native module is unavailable.
 */
public class CameraNativeHelper {
    public interface CameraNativeInitCallback {
        void onError(int errorCode, Throwable e);
    }

    public static void init(Context context, String token, CameraNativeInitCallback callback) {
        callback.onError(-1, new UnsupportedOperationException("native camera check unavailable"));
    }

    public static void release() {
    }
}
