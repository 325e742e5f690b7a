/*
 * Public holder: code starts at -1, the int fields o and p at 0.
 */
package com.obrovik.usdk.bean;

public class Offset {
    public int code = -1;
    public int o;
    public int p;
}
