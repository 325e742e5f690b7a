package com.meltenex.loginmodule.common;

/**
 * description :校验各种字符串类型<br>
 */
public class VerifyStrFormatUtils {

    /**
     * 验证是否是手机号码
     *
     * @param phoneNum 手机号码
     * @return true：是手机号码，false：不是手机号码
     */
    public static boolean phoneNumFormat(String phoneNum) {

        // Only checks for exactly eleven digits, with no prefix rule; a null phoneNum throws.
        return phoneNum.matches("\\d{11}");
    }

    /**
     * 验证是密码格式是否正确
     *
     * @param pwd 密码
     * @return true：密码格式正确，false：密码格式错误
     */
    public static boolean pwdFormat(String pwd) {

        // Accepts 6 to 20 characters of anything outside the CJK range u4e00-u9fa5, so spaces and
        // symbols pass.
        return pwd.matches("[^\\u4e00-\\u9fa5]{6,20}$");
    }

}
