/*
 * Integer codes 0 to 2 for the A, B and combined AB targets.
 */
package com.obrovik.usdk.bean.enums;

public class Target {
    public static int TARGET_A = 0;
    public static int TARGET_B = 1;
    public static int TARGET_AB = 2;
}
