/*
 * isNull is true only for a null reference; empty strings and collections count as present.
 */
package com.meltenex.basemodule.utils;

/**
 * Null checks.
 */
public class EmptyUtils {

    public static boolean isNull(Object object) {
        return object == null;
    }
}
