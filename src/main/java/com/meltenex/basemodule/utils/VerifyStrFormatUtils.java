package com.meltenex.basemodule.utils;

/**
 * 字符串格式验证
 */
public class VerifyStrFormatUtils {

    /**
     * 密码格式验证
     *
     * @param pwd
     * @return
     */
    public static boolean pwdFormat(String pwd) {
        // matches() must consume the whole string, so this accepts 6 to 20 characters of any kind
        // except CJK ideographs in U+4E00 to U+9FA5. Spaces are allowed.
        String pwdRegx = "[^\\u4e00-\\u9fa5]{6,20}$";   //密码  6-20位字母、数字、符号
        return pwd.matches(pwdRegx);
    }


    /**
     * 电话号码格式验证
     *
     * @param phone
     * @return
     */
    public static boolean phoneNumFormat(String phone) {
        // Checks only for exactly 11 digits. No prefix or range is validated.
        String phoneRegx = "\\d{11}";    //电话
        return phone.matches(phoneRegx);
    }
}
