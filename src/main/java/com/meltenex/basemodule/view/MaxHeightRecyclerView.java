/*
 * A RecyclerView whose measured height never exceeds 60% of the screen height.
 */
package com.meltenex.basemodule.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView no taller than 60% of the screen, so a long list in a popup scrolls inside it.
 */
public class MaxHeightRecyclerView extends RecyclerView {

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // On a 2000px-high screen the cap is 1200px.
        int maxHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.6f);
        // The parent's height spec is replaced by AT_MOST, so even a fixed height from the parent
        // is measured up to the cap only.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
    }
}
