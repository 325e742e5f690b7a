/*
 * The returned layout id is used both as the view type and as the layout inflated for the row.
 */
package com.meltenex.basemodule.adapter.newadapter

/**
 * Picks the row layout of a BaseRecyclerViewAdapter item; each distinct layout is a view type.
 */
abstract class MultiTypeSupport<T> {
    abstract fun getLayoutId(t: T?, position: Int): Int
}
