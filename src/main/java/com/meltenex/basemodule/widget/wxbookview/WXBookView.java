/*
 * Stacks a RecyclerView and a vertical letter bar at the end edge in one FrameLayout. Whenever the
 * adapter is set or notifyDataSetChanged is called here, the bar is rebuilt from the adapter's
 * list. It gets one tappable letter for each run of items that share a first pinyin letter.
 */
package com.meltenex.basemodule.widget.wxbookview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Contacts-style list: the items of a WXBaseAdapter, sorted by pinyin, and a letter bar on the
 * right; a tap on a letter scrolls to its first item.
 */
public class WXBookView extends FrameLayout {
    private final RecyclerView mRecyclerView;
    private final LinearLayout mLetterBar;
    private WXBaseAdapter<? extends WXBean> mAdapter;

    public WXBookView(Context context) {
        this(context, null);
    }

    public WXBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mLetterBar = new LinearLayout(context);
        mLetterBar.setOrientation(LinearLayout.VERTICAL);
        mLetterBar.setGravity(Gravity.CENTER);
        // Added second, so the bar is drawn over the list's end edge.
        addView(mLetterBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setAdapter(WXBaseAdapter<? extends WXBean> adapter) {
        mAdapter = adapter;
        mRecyclerView.setAdapter(adapter);
        buildLetterBar();
    }

    /**
     * The adapter's own notify leaves the letter bar unchanged; this call refreshes both.
     */
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        buildLetterBar();
    }

    private void buildLetterBar() {
        mLetterBar.removeAllViews();
        List<? extends WXBean> list = mAdapter == null ? null : mAdapter.getList();
        if (list == null) {
            return;
        }
        String last = null;
        // An entry is added only when the letter changes from the previous item's, so the list
        // must already be sorted, as WXUtils.sort does. Example: A, A, B, # gives A at 0, B at 2
        // and # at 3, while A, B, A gives A twice.
        for (int i = 0; i < list.size(); i++) {
            String letter = WXUtils.getPinyinFirstChar(list.get(i));
            if (letter.equals(last)) {
                continue;
            }
            last = letter;
            final int position = i;
            TextView tv = new TextView(getContext());
            tv.setText(letter);
            tv.setTextSize(11);
            tv.setTextColor(Color.parseColor("#2F6BFF"));
            tv.setPadding(12, 2, 12, 2);
            // Offset 0 puts the letter's first item at the top; the cast relies on the
            // LinearLayoutManager set in the constructor.
            tv.setOnClickListener(v -> ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                    .scrollToPositionWithOffset(position, 0));
            mLetterBar.addView(tv);
        }
    }
}
