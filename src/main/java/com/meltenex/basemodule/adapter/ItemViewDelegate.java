/*
 * MultiItemTypeAdapter asks each registered delegate in turn through isForViewType, then inflates
 * that delegate's layout and calls convert on every bind.
 */
package com.meltenex.basemodule.adapter;

import java.util.List;

/**
 * One row type of a MultiItemTypeAdapter: its layout, which items it shows and how it binds them.
 */
public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(CustomViewHolder holder, T t, int position);

    /**
     * Binds that carry payloads fall back to a full bind unless a delegate overrides this.
     */
    default void convert(CustomViewHolder holder, T t, int position, List<Object> payloads) {
        convert(holder, t, position);
    }
}
