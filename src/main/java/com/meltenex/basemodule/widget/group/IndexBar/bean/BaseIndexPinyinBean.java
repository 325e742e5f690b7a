/*
 * Base for list items that IndexBar groups. Subclasses supply getTarget, and
 * IndexBar.setmSourceDatas fills in the pinyin and tag fields. Sorting and getSuspensionTag read
 * those fields, so both stay null until that call has run.
 */
package com.meltenex.basemodule.widget.group.IndexBar.bean;

import com.meltenex.basemodule.widget.group.suspension.ISuspensionInterface;

/**
 * An item grouped by the first pinyin letter of its target text; IndexBar fills in the pinyin
 * and the tag. Items that need no pinyin keep their target as tag.
 */
public abstract class BaseIndexPinyinBean implements ISuspensionInterface {
    private String baseIndexTag;
    private String baseIndexPinyin;

    /** The text the item is grouped and sorted by. */
    public abstract String getTarget();

    /**
     * Returning false makes IndexBar use the target, unchanged, as both pinyin and tag.
     */
    public boolean isNeedToPinyin() {
        return true;
    }

    @Override
    public boolean isShowSuspension() {
        // Every item may carry a header. SuspensionDecoration still draws one only where the tag
        // changes from the item before.
        return true;
    }

    @Override
    public String getSuspensionTag() {
        return baseIndexTag;
    }

    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    public BaseIndexPinyinBean setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
        return this;
    }

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public BaseIndexPinyinBean setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
        return this;
    }
}
