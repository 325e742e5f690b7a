/*
 * Side index for a list of BaseIndexPinyinBean items. setmSourceDatas works out each item's tag,
 * sorts the caller's list in place and picks the letters to draw. onDraw spreads those letters
 * over equal-height cells. onTouchEvent maps the touch's y to a cell, shows that letter in
 * mPressedShowTextView and scrolls mLayoutManager to the letter's first item through getPosByTag.
 * setNeedRealIndex only stores a flag, which takes effect at the next setmSourceDatas.
 */
package com.meltenex.basemodule.widget.group.IndexBar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.promeg.pinyinhelper.Pinyin;
import com.meltenex.basemodule.widget.group.IndexBar.bean.BaseIndexPinyinBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Side bar of index letters. setmSourceDatas gives each item its pinyin and tag and sorts the
 * list in place ("#" last); touching a letter shows it in the hint view and scrolls the list to
 * the letter's first item.
 */
public class IndexBar extends View {
    private static final List<String> ALL_LETTERS = Arrays.asList(
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds A to Z plus "#" until data with a real index replaces it.
     */
    private List<String> mIndexDatas = new ArrayList<>(ALL_LETTERS);
    private boolean isNeedRealIndex;
    /**
     * This is the caller's own list, not a copy. Later changes the caller makes to it show up in
     * getPosByTag.
     */
    private List<? extends BaseIndexPinyinBean> mSourceDatas;
    private TextView mPressedShowTextView;
    private LinearLayoutManager mLayoutManager;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The text size is 12sp, so it follows the user's font scale.
        mPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        mPaint.setColor(Color.parseColor("#666666"));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public IndexBar setmPressedShowTextView(TextView view) {
        mPressedShowTextView = view;
        return this;
    }

    /** With a real index only the letters the data has are shown. */
    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        isNeedRealIndex = needRealIndex;
        return this;
    }

    public IndexBar setmLayoutManager(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        return this;
    }

    public IndexBar setmSourceDatas(List<? extends BaseIndexPinyinBean> sourceDatas) {
        mSourceDatas = sourceDatas;
        if (sourceDatas != null) {
            for (BaseIndexPinyinBean bean : sourceDatas) {
                String target = bean.getTarget() == null ? "" : bean.getTarget();
                if (bean.isNeedToPinyin()) {
                    // An empty separator joins the syllables together. Only the first character of
                    // the result decides the tag.
                    String pinyin = Pinyin.toPinyin(target, "");
                    bean.setBaseIndexPinyin(pinyin);
                    String first = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();
                    // Only A to Z after upper-casing count as a letter. An empty target, or one
                    // starting with anything else such as a digit, goes under "#".
                    bean.setBaseIndexTag(first.matches("[A-Z]") ? first : "#");
                } else {
                    // The raw target becomes the tag, so the tag can be any string. Such a tag
                    // shows on the bar only with a real index.
                    bean.setBaseIndexPinyin(target);
                    bean.setBaseIndexTag(target);
                }
            }
            // Items tagged "#" go after all others, and within each part items are ordered by
            // pinyin, ignoring case. Tags with pinyin therefore form contiguous blocks A to Z,
            // then "#". That lets getPosByTag's first match stand for the start of a block.
            Collections.sort(sourceDatas, (a, b) -> {
                boolean ha = "#".equals(a.getBaseIndexTag());
                boolean hb = "#".equals(b.getBaseIndexTag());
                if (ha != hb) {
                    return ha ? 1 : -1;
                }
                return a.getBaseIndexPinyin().compareToIgnoreCase(b.getBaseIndexPinyin());
            });
            // The real index holds the distinct tags in first-seen order of the sorted list. For
            // example, tags B, B, D, # give [B, D, #].
            if (isNeedRealIndex) {
                List<String> real = new ArrayList<>();
                for (BaseIndexPinyinBean bean : sourceDatas) {
                    if (!real.contains(bean.getBaseIndexTag())) {
                        real.add(bean.getBaseIndexTag());
                    }
                }
                mIndexDatas = real;
            } else {
                mIndexDatas = new ArrayList<>(ALL_LETTERS);
            }
        }
        // A null list leaves the drawn letters as they were, but getPosByTag then returns −1 for
        // every letter.
        requestLayout();
        return this;
    }

    /** Position of the first item of the tag, or -1. */
    public int getPosByTag(String tag) {
        if (mSourceDatas == null) {
            return -1;
        }
        for (int i = 0; i < mSourceDatas.size(); i++) {
            if (tag.equals(mSourceDatas.get(i).getBaseIndexTag())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mIndexDatas.isEmpty()) {
            return;
        }
        // Each letter gets an equal cell, with its baseline at 70% of the cell. For example, a
        // height of 540 with 27 letters gives cells of 20, with "A" at y 14 and "B" at y 34.
        float cell = (float) getHeight() / mIndexDatas.size();
        for (int i = 0; i < mIndexDatas.size(); i++) {
            canvas.drawText(mIndexDatas.get(i), getWidth() / 2f, cell * i + cell * 0.7f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mIndexDatas.isEmpty() || getHeight() == 0) {
            return true;
        }
        // The y position is scaled to a cell index and clamped, because moves can go past the
        // view's edges. For example, y 270 of 540 with 27 letters gives 13, which is "N".
        int index = (int) (event.getY() / getHeight() * mIndexDatas.size());
        index = Math.max(0, Math.min(index, mIndexDatas.size() - 1));
        String tag = mIndexDatas.get(index);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (mPressedShowTextView != null) {
                    mPressedShowTextView.setVisibility(View.VISIBLE);
                    mPressedShowTextView.setText(tag);
                }
                int pos = getPosByTag(tag);
                // A letter with no items leaves the list where it is.
                if (pos >= 0 && mLayoutManager != null) {
                    mLayoutManager.scrollToPositionWithOffset(pos, 0);
                }
                break;
            // UP, CANCEL and any other action hide the hint view.
            default:
                if (mPressedShowTextView != null) {
                    mPressedShowTextView.setVisibility(View.GONE);
                }
                break;
        }
        // The event is always consumed, so the following MOVE and UP events keep arriving here.
        return true;
    }
}
