package com.melvotra.android;

/**
 * Receives the result of a video upload.
 */
public interface VideoUploadCallback {
    /**
     * 上传回调
     * @param success 是否上传成功
     * @param message 上传状态描述
     */
    void onVideoUploadResult(boolean success, String message);
}
