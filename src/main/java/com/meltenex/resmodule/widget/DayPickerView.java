/*
 * A vertical RecyclerView of month views whose rows come from a SimpleMonthAdapter built with a
 * DatePickerController. The layout attribute enablePreviousDay, default true, is read once at
 * construction and decides whether the list opens at its last or first item. Nothing is shown
 * until setController is called, which creates the adapter, fills it and attaches it.
 * getSelectedDays also needs that adapter to exist.
 */
package com.meltenex.resmodule.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltenex.resmodule.R;
import com.meltenex.resmodule.adpter.SimpleMonthAdapter;

public class DayPickerView extends RecyclerView {
    protected Context context;
    protected SimpleMonthAdapter monthAdapter;
    private RecyclerView.OnScrollListener onScrollListener;
    /**
     * Scroll bookkeeping: onScrolled stores the last vertical delta in scrollDistance and copies
     * currentScrollY into previousScrollY.
     */
    protected int currentScrollY=0;
    protected int previousScrollY=0;
    protected long scrollDistance;
    private DatePickerController mController;
    /**
     * Kept after construction and handed to the adapter; it stays null in edit mode.
     */
    private TypedArray typedArray;
    private boolean isPrevDayEnabled;

    public DayPickerView(Context context) {
        this(context,null);
    }

    public DayPickerView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public DayPickerView(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
        // In the layout editor preview the attributes and init are skipped, so typedArray and the
        // layout manager stay unset.
        if (isInEditMode()){
            return;
        }
        typedArray=context.obtainStyledAttributes(attrs, R.styleable.DayPickerView);
        isPrevDayEnabled=typedArray.getBoolean(R.styleable.DayPickerView_enablePreviousDay,true);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        init(context);
    }

    protected DatePickerController getController(){
        return mController;
    }

    public SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> getSelectedDays(){
        return monthAdapter.getSelectedDays();
    }

    protected TypedArray getTypedArray(){
        return typedArray;
    }

    public void init(Context context){

        setLayoutManager(new LinearLayoutManager(context));
        addItemDecoration(new SpaceItemDecoration(8,8));
        this.context=context;
        configureScrolling();

        onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView,dx,dy);

                // Casts the first visible child to SimpleMonthView; an empty list returns early
                // and records nothing.
                final SimpleMonthView child=(SimpleMonthView)recyclerView.getChildAt(0);
                if(child==null) {
                    return;
                }

                scrollDistance=dy;
                previousScrollY=currentScrollY;
            }
        };
    }

    protected void updateAdapter(){
        // The adapter is created once and reused, so calling setController again does not replace
        // the controller the adapter was built with.
        if(monthAdapter==null){
            monthAdapter=new SimpleMonthAdapter(getContext(),mController,typedArray);
        }

        monthAdapter.notifyDataSetChanged();

        // With previous days enabled the list jumps to its last item, otherwise to its first; with
        // 12 items that is position 11 versus 0.
        if(isPrevDayEnabled){
            scrollToPosition(monthAdapter.getItemCount()-1);
        }else{
            scrollToPosition(0);
        }
    }

    protected void configureScrolling(){
        setVerticalScrollBarEnabled(false);
        setOnScrollListener(onScrollListener);
        setFadingEdgeLength(0);
    }

    public void setController(DatePickerController controller){
        // The controller must be stored before updateAdapter runs, since the adapter is built with
        // mController.
        mController=controller;
        updateAdapter();
        setAdapter(monthAdapter);
    }
}
