/*
 * Integer constants naming chip types: OTHER is -1, the others 3, 5 and 7.
 */
package com.obrovik.usdk.bean.enums;

/**
 * 芯片类型常量
 */
public class EXChipType {
     public static final int OTHER = -1;
    public static final int E310 = 3;
    public static final int E510 = 5;
    public static final int E710 = 7;
}
