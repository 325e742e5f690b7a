/*
 * Draws headers for a RecyclerView using a list that runs parallel to the adapter's items. Each
 * child's adapter position indexes mDatas directly, so the list must hold the same items in the
 * same order. getItemOffsets reserves mTitleHeight above each group start, and onDraw paints a
 * header into that gap. onDrawOver then paints the first visible item's tag at the top, so that
 * header stays in view while scrolling. setmDatas only swaps the list, so the caller must trigger
 * a new layout.
 */
package com.meltenex.basemodule.widget.group.suspension;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Draws a group header (the tag on a bar) above the first item of each group, and keeps the
 * current group's header pinned at the top.
 */
public class SuspensionDecoration extends RecyclerView.ItemDecoration {
    private List<? extends ISuspensionInterface> mDatas;
    private final Paint mBgPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTitleHeight;
    private final int mPadding;

    public SuspensionDecoration(Context context, List<? extends ISuspensionInterface> datas) {
        mDatas = datas;
        float density = context.getResources().getDisplayMetrics().density;
        // The header is 30dp tall and its text is inset 16dp, converted to pixels and truncated.
        mTitleHeight = (int) (30 * density);
        mPadding = (int) (16 * density);
        mBgPaint.setColor(Color.parseColor("#F5F5F5"));
        mTextPaint.setColor(Color.parseColor("#666666"));
        mTextPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public SuspensionDecoration setmDatas(List<? extends ISuspensionInterface> datas) {
        mDatas = datas;
        return this;
    }

    public SuspensionDecoration setColorTitleBg(int color) {
        mBgPaint.setColor(color);
        return this;
    }

    public SuspensionDecoration setColorTitleFont(int color) {
        mTextPaint.setColor(color);
        return this;
    }

    /** Whether the item at the position starts a group. */
    public boolean isGroupStart(int position) {
        // Out-of-range positions include −1, which RecyclerView reports for views it is removing.
        if (mDatas == null || position < 0 || position >= mDatas.size()) {
            return false;
        }
        ISuspensionInterface item = mDatas.get(position);
        if (!item.isShowSuspension() || item.getSuspensionTag() == null) {
            return false;
        }
        // For example, tags A, A, B make positions 0 and 2 group starts.
        return position == 0 || !item.getSuspensionTag().equals(mDatas.get(position - 1).getSuspensionTag());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isGroupStart(parent.getChildAdapterPosition(view))) {
            // Only the top offset is set, and the other sides stay zero.
            outRect.top = mTitleHeight;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (isGroupStart(position)) {
                // The header is painted in the gap that getItemOffsets reserved directly above
                // this child.
                drawTitle(c, parent, child.getTop() - mTitleHeight, mDatas.get(position).getSuspensionTag());
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0 || mDatas == null) {
            return;
        }
        // The first child in drawing order is taken as the top visible item.
        int position = parent.getChildAdapterPosition(parent.getChildAt(0));
        // The pinned header always sits at y 0 and is drawn for whichever item is first, not only
        // for group starts. It therefore lies over any inline header beneath it and does not slide
        // away when the next group arrives.
        if (position >= 0 && position < mDatas.size() && mDatas.get(position).isShowSuspension()) {
            drawTitle(c, parent, 0, mDatas.get(position).getSuspensionTag());
        }
    }

    private void drawTitle(Canvas c, RecyclerView parent, int top, String tag) {
        // The bar spans the width inside the RecyclerView's horizontal padding, while the text
        // starts mPadding from the view's left edge. The baseline sits at 70% of the bar. For
        // example, a 30dp bar at density 2 is 60px tall with its baseline 42px below the top.
        c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mTitleHeight, mBgPaint);
        c.drawText(tag == null ? "" : tag, mPadding, top + mTitleHeight * 0.7f, mTextPaint);
    }
}
