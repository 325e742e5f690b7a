/*
 * Integer codes 0 to 3 selecting a lock setting, from plainly readable or writable up to never
 * readable or writable.
 */
package com.obrovik.usdk.bean.enums;

public class LockType {
    public static int SET_READABLE_OR_WRITABLE = 0;
    public static int SET_ALWAYS_READ_ABLE_OR_WRITABLE = 1;
    public static int SET_WITH_PASSWORD_READABLE_OR_WRITABLE = 2;
    public static int SET_NEVER_READABLE_OR_WRITABLE = 3;
}
