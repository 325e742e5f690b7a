/*
 * Callback contract that delivers a module version as a single string.
 */
package com.obrovik.handle;

public interface HandleModuleVersionInfoCallBack {
    void onVersionInfo(String version);
}
