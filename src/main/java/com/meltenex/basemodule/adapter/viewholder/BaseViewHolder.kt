/*
 * Child views are looked up once per id and cached in a SparseArray, so later binds of a recycled
 * row skip findViewById. setText and setOnClickListener return the holder, so calls can be
 * chained.
 */
package com.meltenex.basemodule.adapter.viewholder

import android.util.SparseArray
import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Row holder of BaseRecyclerViewAdapter: finds child views once and keeps them.
 */
open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val mViews = SparseArray<View>()

    @Suppress("UNCHECKED_CAST")
    fun <V : View> getView(@IdRes id: Int): V {
        var view = mViews.get(id)
        if (view == null) {
            view = itemView.findViewById(id)
            mViews.put(id, view)
        }
        return view as V
    }

    fun setText(@IdRes id: Int, text: CharSequence?): BaseViewHolder {
        getView<TextView>(id).text = text
        return this
    }

    fun setOnClickListener(@IdRes id: Int, listener: View.OnClickListener?): BaseViewHolder {
        getView<View>(id).setOnClickListener(listener)
        return this
    }
}
