/*
 * Mutable holder for two strings, an app JSON source and its version, each read and replaced
 * through its own getter and setter with no validation.
 */
package com.meltenex.basemodule.model.login_model;

public class MapModel {
    private String appJsonSrc;
    private String appJsonVersion;

    public String getAppJsonSrc() {
        return appJsonSrc;
    }

    public void setAppJsonSrc(String appJsonSrc) {
        this.appJsonSrc = appJsonSrc;
    }

    public String getAppJsonVersion() {
        return appJsonVersion;
    }

    public void setAppJsonVersion(String appJsonVersion) {
        this.appJsonVersion = appJsonVersion;
    }
}
