/*
 * Adapter for lists where every row shares one layout. The constructor registers a single delegate
 * with MultiItemTypeAdapter that accepts every item and forwards binding back to this class, so a
 * subclass only has to implement convert.
 */
package com.meltenex.basemodule.adapter;

import android.content.Context;

import androidx.annotation.LayoutRes;

import java.util.List;

/**
 * Single-layout list adapter: every row is inflated from one layout and bound by convert.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    /** The context the adapter was made with; rows start screens from it. */
    protected final Context context;

    public CommonAdapter(Context context, @LayoutRes final int layoutId, List<T> datas) {
        super(context, datas);
        this.context = context;
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                // Because every item is accepted, this is the only row type, and every row is
                // inflated from layoutId.
                return true;
            }

            @Override
            public void convert(CustomViewHolder holder, T t, int position) {
                CommonAdapter.this.convert(holder, t, position);
            }

            @Override
            public void convert(CustomViewHolder holder, T t, int position, List<Object> payloads) {
                // The payload overload is forwarded on its own path so that a subclass override of
                // it is used; if there is no override, it ends in the full convert.
                CommonAdapter.this.convert(holder, t, position, payloads);
            }
        });
    }

    public abstract void convert(CustomViewHolder holder, T t, int position);

    /**
     * Partial bind with payloads; a full bind unless a subclass overrides it.
     */
    public void convert(CustomViewHolder holder, T t, int position, List<Object> payloads) {
        convert(holder, t, position);
    }
}
