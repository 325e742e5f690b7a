/*
 * Adds grid spacing between RecyclerView items. The constructor converts the dp gaps to pixels and
 * keeps half of the horizontal gap. getItemOffsets then gives every item past the first row a top
 * gap and splits the horizontal gap by column.
 */
package com.meltenex.basemodule.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.util.DensityUtil;

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int vertical;
    private int horizontal;
    private int size;

    public GridSpaceItemDecoration(int horizontalSpace, int verticalSpace, int spanCount) {
        horizontalSpace = (int) (DensityUtil.dp2px(horizontalSpace));
        verticalSpace = (int) (DensityUtil.dp2px(verticalSpace));

        this.horizontal = horizontalSpace / 2;
        this.vertical = verticalSpace;
        this.size = spanCount;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        if (position >= size) {
            outRect.top = vertical;
        }
        // With spanCount 3 and horizontal h: position 0 gets right = h, position 2 gets left = h,
        // and position 1 gets h/2 on each side. Positions 3 and up also get the full vertical gap
        // on top.
        if (position % size == 0) {
            outRect.right = horizontal;
        } else if (position % size == size - 1) {
            outRect.left = horizontal;
        } else {
            outRect.left = horizontal / 2;
            outRect.right = horizontal / 2;
        }
    }
}
