/*
 * Public holder where code and type start at -1 and versionInfo empty.
 */
package com.obrovik.usdk.bean;

public class ExVersionInfo {
    public int code = -1;
    public String versionInfo = "";
    public int type = -1;
}
