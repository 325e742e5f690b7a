/*
 * Maps an item to its group letter, taken from the pinyin of the first character of its text, and
 * sorts lists by that letter.
 */
package com.meltenex.basemodule.widget.wxbookview;

import android.text.TextUtils;

import com.github.promeg.pinyinhelper.Pinyin;

import java.util.Collections;
import java.util.List;

/**
 * Pinyin grouping of WXBean lists: the upper-case first letter of an item, "#" for anything
 * that is not a letter, and a sort that puts "#" last.
 */
public class WXUtils {

    public static <T extends WXBean> String getPinyinFirstChar(T item) {
        String text = item == null ? null : item.getZh2pinyin();
        if (TextUtils.isEmpty(text)) {
            return "#";
        }
        // Only the first character is converted. Its pinyin's first character is upper-cased and
        // kept if it is A to Z; anything else gives #.
        String pinyin = Pinyin.toPinyin(text.charAt(0));
        if (TextUtils.isEmpty(pinyin)) {
            return "#";
        }
        char first = Character.toUpperCase(pinyin.charAt(0));
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
    }

    public static <T extends WXBean> void sort(List<T> list) {
        // Items are compared by letter alone, and Collections.sort is stable, so items with the
        // same letter keep their input order; [#, B, A] becomes [A, B, #].
        Collections.sort(list, (a, b) -> {
            String ca = getPinyinFirstChar(a);
            String cb = getPinyinFirstChar(b);
            if (ca.equals(cb)) {
                return 0;
            }
            if ("#".equals(ca)) {
                return 1;
            }
            if ("#".equals(cb)) {
                return -1;
            }
            return ca.compareTo(cb);
        });
    }
}
