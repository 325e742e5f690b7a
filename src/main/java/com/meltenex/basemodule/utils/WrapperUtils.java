/*
 * Helpers for adapters that wrap another RecyclerView adapter: one makes an item fill the whole
 * row of a staggered grid, the other forwards attachment to the outer adapter and, for grid
 * layouts, routes every span-size query through a caller callback that also receives the layout
 * manager's previous lookup.
 */
package com.meltenex.basemodule.utils;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class WrapperUtils {
    /**
     * Called per position; oldLookup lets the callback fall back to the spans that applied before
     * wrapping.
     */
    public interface SpanSizeCallback {
        int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position);
    }

    public static void setFullSpan(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Only staggered-grid params carry a full-span flag; under other layout managers the item
        // is left unchanged.
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }

    public static void onAttachedToRecyclerView(RecyclerView.Adapter outerWrapper,
                                                RecyclerView recyclerView,
                                                final SpanSizeCallback callback) {
        outerWrapper.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            // Captured before it is replaced so the callback still sees the earlier lookup.
            final GridLayoutManager.SpanSizeLookup oldLookup = gridManager.getSpanSizeLookup();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return callback.getSpanSize(gridManager, oldLookup, position);
                }
            });
            gridManager.setSpanCount(gridManager.getSpanCount());
        }
    }
}
