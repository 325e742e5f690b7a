/*
 * Offers business-licence recognition for a photo path through a callback interface. The listener
 * is always called at once, on the caller's thread, with an empty string, so callers fall back to
 * having the user fill in the fields by hand.
 */
package com.meltenex.basemodule.utils;

import android.content.Context;

/**
 * Text recognition of photos with the OCR SDK. Recognition needs the SDK's licence (access
 * token), which the SDK's stand-in never grants (see README); without it the result is empty and
 * the user fills in the fields.
 */
public class RecognizeService {

    public interface ServiceListener {
        /**
         * @param result the OCR answer (JSON), empty when nothing was recognised
         */
        void onResult(String result);
    }

    /**
     * Recognises the business licence in the photo at filePath.
     */
    public static void recBusinessLicense(Context context, String filePath, ServiceListener listener) {
        // Recognition needs the SDK's licence, which OCR.getLicense() never gives here.
        listener.onResult("");
    }
}
