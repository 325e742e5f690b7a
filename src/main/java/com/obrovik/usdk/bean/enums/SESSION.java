/*
 * Integer codes 0 to 3, one per session named by each field.
 */
package com.obrovik.usdk.bean.enums;

public class SESSION {
    public static int S0 = 0;
    public static int S1 = 1;
    public static int S2 = 2;
    public static int S3 = 3;
}
