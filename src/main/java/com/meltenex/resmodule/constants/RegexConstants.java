/*
 * Holds a regex matching one or more characters in the common CJK ideograph range.
 */
package com.meltenex.resmodule.constants;

public class RegexConstants {
    /**
     * 中文正则
     */
    public final static String REGEX_CHINESE_ONLY = "([\\u4e00-\\u9fa5]+)";
}
