/*
 * Holds the result of an app update check: two flags, an integer version, a description text and a
 * download address, each stored and returned through plain accessors with no validation or logic.
 */
package com.meltenex.basemodule.model.app_model;

/**
 * App升级实体类
 */
public class AppUpdateBean {

    private boolean isNeedUpdate;
    /**
     * Kept independent of isNeedUpdate, so a value of true can sit beside isNeedUpdate false;
     * callers decide how the two flags combine.
     */
    private boolean isForce;
    /**
     * Reads as 0 when the setter was never called.
     */
    private int versionCode;
    private String appUpdateDesc;
    private String appDownloadUrl;

    public String getAppDownloadUrl() {
        return appDownloadUrl;
    }

    public String getAppUpdateDesc() {
        return appUpdateDesc;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public boolean isForce() {
        return isForce;
    }

    public boolean isNeedUpdate() {
        return isNeedUpdate;
    }

    public void setAppDownloadUrl(String appDownloadUrl) {
        this.appDownloadUrl = appDownloadUrl;
    }

    public void setAppUpdateDesc(String appUpdateDesc) {
        this.appUpdateDesc = appUpdateDesc;
    }

    public void setForce(boolean force) {
        isForce = force;
    }

    public void setNeedUpdate(boolean needUpdate) {
        isNeedUpdate = needUpdate;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
