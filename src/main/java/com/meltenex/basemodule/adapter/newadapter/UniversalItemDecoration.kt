/*
 * Splits each gap between columns across its two neighbours so every column ends up the same
 * width, and puts a top gap over every row except the first.
 */
package com.meltenex.basemodule.adapter.newadapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Even gap of [space] pixels between rows and columns, none on the outer edges.
 */
class UniversalItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Items that have no adapter position, such as those being removed, get no offset.
        if (position == RecyclerView.NO_POSITION) return
        val spanCount = when (val lm = parent.layoutManager) {
            is GridLayoutManager -> lm.spanCount
            is StaggeredGridLayoutManager -> lm.spanCount
            else -> 1
        }
        // With spanCount 3 and space 30: column 0 gets left 0 and right 20, column 1 gets 10 and
        // 10, and column 2 gets 20 and 0, so each gap between columns sums to 30.
        val column = position % spanCount
        outRect.left = column * space / spanCount
        outRect.right = space - (column + 1) * space / spanCount
        // The column and the first row are worked out from position alone, which matches the
        // layout only when every item takes one span.
        if (position >= spanCount) {
            outRect.top = space
        }
    }
}
