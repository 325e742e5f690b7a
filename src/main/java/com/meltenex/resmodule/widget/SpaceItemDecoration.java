/*
 * Converts the dp gaps to pixels once, using the system display density. Every row gets a left and
 * right offset, and every row after the first also gets a top offset.
 */
package com.meltenex.resmodule.widget;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical list spacing in dp: a top gap before every row but the first, and a side margin on
 * both edges.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int top;
    private final int side;

    public SpaceItemDecoration(int topSpaceDp, int sideSpaceDp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 5 dp at density 2.75 is 13.75,
        // which becomes 14.
        this.top = (int) (topSpaceDp * density + 0.5f);
        this.side = (int) (sideSpaceDp * density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view with no adapter position (-1) gets no top gap either.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = top;
        }
        outRect.left = side;
        outRect.right = side;
    }
}
