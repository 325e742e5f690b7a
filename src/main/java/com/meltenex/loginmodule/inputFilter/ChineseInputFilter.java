/*
 * Rejects any edit whose incoming text contains a CJK ideograph; all other input is accepted
 * unchanged.
 */
package com.meltenex.loginmodule.inputFilter;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 英文过滤器：拒绝包含中文字符的输入
 */
public class ChineseInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The range covers the CJK Unified Ideographs block; the whole source is tested, not just
        // start to end.
        Pattern pattern = Pattern.compile("([\\u4e00-\\u9fa5]+)");
        Matcher matcher = pattern.matcher(source.toString());
        // Returning an empty string drops the entire insertion, while returning null tells Android
        // to keep the source as typed.
        if (matcher.find()) {
            return "";
        }
        return null;
    }
}
