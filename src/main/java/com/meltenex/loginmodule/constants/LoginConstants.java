/*
 * Holds the string codes for login type (verification code "1", phone plus password "2") and the
 * platform request key and value.
 */
package com.meltenex.loginmodule.constants;

public class LoginConstants {
    /**
     * 登录方式
     */
    public static final String TYPE_VERIFY_CODE_LOGIN = "1";
    public static final String TYPE_PHONE_NUM_PWD_LOGIN = "2";

    public static final String PLATFORM = "platform";
    public static final String PLATFORM_VALUE = "2";
}
