/*
 * Holds fully qualified class names in other modules as strings, for reaching them by name.
 */
package com.meltenex.basemodule.constants;

public class RouterConstants {
    /**
     * Unlike the other entries, PATH_LOGIN is not final, so it can be reassigned at runtime.
     */
    public static String PATH_LOGIN = "com.meltenex.loginmodule.view.LoginActivity";
    public static final String PATH_APPCALL = "com.meltenex.mainmodule.AppCallImpl";
    public static final String PATH_ORDERSCALL = "com.meltenex.ordersmodule.OrdersCallImpl";
    public static final String CERTIFICATION = "com.meltenex.minemodule.view.CertificateInfoActivity";
    public static final String BASIC_CERTIFICATION_EDIT = "com.meltenex.minemodule.view.BasicAuthActivity";
}
