/*
 * Makes a random UUID and strips its dashes.
 */
package com.meltenex.basemodule.utils;

import java.util.UUID;

/**
 * Random ids.
 */
public class UuidUtil {

    /** A random UUID as 32 hex digits, without dashes. */
    public static String get32UUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
