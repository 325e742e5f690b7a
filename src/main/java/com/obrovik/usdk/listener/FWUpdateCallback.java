package com.obrovik.usdk.listener;

/**
 * Firmware update listener: one call for the final result, repeated calls for progress.
 */
public abstract class FWUpdateCallback {
    /**
     * 运行结果的回调
     * @param result
     */
    public abstract void updateResult(int result);

    /**
     * 升级进度的回调
     * @param processPer
     */
    public abstract void updateProcess(int processPer);  //升级进度，一个int
}
