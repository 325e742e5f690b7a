/*
 * Gives every row the same top gap and side margins, and gives the last row a bottom gap equal to
 * the top gap. The list then has even spacing above its first row and below its last.
 */
package com.meltenex.resmodule.widget;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Like SpaceItemDecoration, and also leaves the top gap above the first row and a bottom gap
 * below the last.
 */
public class SpaceItemDecorationPlus extends RecyclerView.ItemDecoration {
    private final int top;
    private final int side;

    public SpaceItemDecorationPlus(int topSpaceDp, int sideSpaceDp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        this.top = (int) (topSpaceDp * density + 0.5f);
        this.side = (int) (sideSpaceDp * density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Every row gets the top gap and only the last row adds a bottom gap, so the gap between
        // two rows is never doubled.
        outRect.top = top;
        outRect.left = side;
        outRect.right = side;
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // RecyclerView clears outRect before asking each decoration, so a row that stops being
        // last loses its bottom gap on the next layout. The last row is judged against the
        // adapter's current count.
        if (adapter != null && position == adapter.getItemCount() - 1) {
            outRect.bottom = top;
        }
    }
}
