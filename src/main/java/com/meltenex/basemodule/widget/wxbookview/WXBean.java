package com.meltenex.basemodule.widget.wxbookview;

/**
 * An item of a WXBookView list: the text whose pinyin orders and groups it.
 */
public abstract class WXBean {

    /**
     * @return the Chinese (or plain) text whose first letter groups the item
     */
    public abstract String getZh2pinyin();
}
