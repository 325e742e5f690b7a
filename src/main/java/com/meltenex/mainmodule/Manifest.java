/*
 * Holds the JPUSH_MESSAGE permission name as a constant under Manifest.permission.
 */
package com.meltenex.mainmodule;

/**
 * 权限声明
 */
public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE = "com.meltenex.pallet.permission.JPUSH_MESSAGE";
    }
}
