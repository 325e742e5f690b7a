/*
 * Caches the row's child views by id, so each findViewById runs once per holder.
 */
package com.meltenex.basemodule.widget.wxbookview;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder of WXBaseAdapter: finds child views once and keeps them.
 */
public class WXViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();

    public WXViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int id) {
        View view = mViews.get(id);
        if (view == null) {
            // A missing id stores null, which the next call treats as not cached, so that id is
            // searched again.
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        return (T) view;
    }
}
