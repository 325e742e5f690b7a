package com.obrovik.usdk.io.scan;

/**
 * Scan data callback
 */
public interface BarcodeCallback {
    /**
     * Receives the raw bytes of one scan result, in the form the reader delivered them.
     */
    void onResult(byte[] data);
}
