/*
 * ViewHolder that caches child views by id. getView looks a view up once with findViewById and
 * keeps it in a SparseArray, and setText builds on getView. createViewHolder inflates the row and
 * keeps the given context for getContext.
 */
package com.meltenex.basemodule.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder of CommonAdapter and MultiItemTypeAdapter: finds child views once and keeps them.
 */
public class CustomViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final Context mHolderContext;

    public CustomViewHolder(Context context, View itemView) {
        super(itemView);
        mHolderContext = context;
    }

    public static CustomViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        // Inflating against parent with attachToRoot false applies the parent's layout params
        // without adding the view; RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new CustomViewHolder(context, itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int viewId) {
        View view = mViews.get(viewId);
        // A missing id stores null, which looks the same as not yet cached, so that id is searched
        // again on every call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the result is used.
        return (T) view;
    }

    public View getConvertView() {
        return itemView;
    }

    public Context getContext() {
        return mHolderContext;
    }

    public CustomViewHolder setText(@IdRes int viewId, CharSequence text) {
        // Throws NullPointerException if the id is not in this row.
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }
}
