package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;

/**
 * Stand-in for the Baidu OCR SDK entry point. The cloud OCR service and its licence cannot be had
 * here, so the access token is always refused: initAccessToken reports an error and no licence is
 * held. Callers then go on without recognition (the user types the fields in).
 */
public class OCR {
    private static OCR instance;

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) instance = new OCR();
        return instance;
    }

    public void initAccessToken(OnResultListener<AccessToken> listener, String licenseFile, Context context) {
        listener.onError(new OCRError(283506, "OCR licence unavailable: " + licenseFile));
    }

    public String getLicense() {
        return null;
    }

    public void release() {
    }
}
