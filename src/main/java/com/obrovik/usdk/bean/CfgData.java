/*
 * Public holder for an int code plus data and message strings; the strings start null.
 */
package com.obrovik.usdk.bean;

public class CfgData {
    public int code;
    public String data;
    public String message;
}
