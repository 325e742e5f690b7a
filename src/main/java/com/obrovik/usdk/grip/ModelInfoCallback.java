/*
 * Callback interface that delivers a module's id, serial number and status, and separately a
 * mode-state value.
 */
package com.obrovik.usdk.grip;

public interface ModelInfoCallback {
    void onInfo(int moduleId,String deviceSN,int moduleStatus);

    void onModuleStatus(int modeState);
}
