/*
 * Holds two regex patterns, one for CJK text and one for user names.
 */
package com.meltenex.basemodule.constants;

public class RegexConst {

    /**
     * A negated class that matches each character outside U+4E00 to U+9FA5.
     */
    public static String CHINESE_ONLY_REGEX = "[^\u4E00-\u9FA5]";
    public static String USER_NAME_REGEX = "[A-Za-z\\-\u4E00-\u9FA5|.|,]+";
}
