package com.baidu.ocr.sdk;

import com.baidu.ocr.sdk.exception.OCRError;

/**
 * Stand-in for the Baidu OCR SDK's result callback (the cloud OCR service cannot be had here).
 */
public interface OnResultListener<T> {
    void onResult(T result);

    void onError(OCRError error);
}
