/*
 * A dimmed popup that shows a DayPickerView and returns one chosen day as text. It hands itself to
 * the picker as its DatePickerController, so the picker's adapter is built with this object. That
 * adapter can read the bounds from getMinDate and getMaxDate and can report a tapped day through
 * onDayOfMonthSelected. That callback formats the day, passes it to the listener given to create,
 * and closes the popup. The optional end date string sets the upper bound.
 */
package com.meltenex.resmodule.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.meltenex.basemodule.widget.popupwindow.BasePopup;
import com.meltenex.resmodule.R;
import com.meltenex.resmodule.adpter.SimpleMonthAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DatePickerPopupWindow extends BasePopup<DatePickerPopupWindow> implements DatePickerController{

    public interface OnSelectListener {
        void onSelect(String date);
    }

    private View vCancel;
    private OnSelectListener listener;

    /**
     * Holds today as yyyy-MM-dd once initViews has run, then the last chosen day as formatted by
     * onDayOfMonthSelected.
     */
    private String selectDate;
    /**
     * Upper bound in yyyy-MM-dd form; an empty or null value means the fixed fallback string below
     * is parsed instead.
     */
    private String endDate;

    protected DatePickerPopupWindow(Context context, String endDate, OnSelectListener listener) {
        this.listener=listener;
        this.endDate=endDate;
        setContext(context);
    }

    public static DatePickerPopupWindow create(Context context, String endDate, OnSelectListener listener) {
        return new DatePickerPopupWindow(context, endDate, listener);
    }

    private void initDate() {
        SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        selectDate=dateFormat.format(new Date());
    }

    @Override
    protected void q() {
        setContentView(R.layout.managemodule_popupwindow_datepicker,
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusAndOutsideEnable(true).setBackgroundDimEnable(true).setNeedReMeasureWH(true).setDimValue(0.5f);
    }

    @Override
    protected void initViews(View view, DatePickerPopupWindow popup) {
        vCancel=findViewById(R.id.close_iv);
        vCancel.setOnClickListener(o->dismiss());

        DayPickerView pickerView=view.findViewById(R.id.pickerView);
        pickerView.setController(this);
        initDate();
    }

    @Override
    public Date getMaxDate() {
        SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date date=null;
        try {
            String dateStr=TextUtils.isEmpty(endDate)?"2099-12-31":endDate;
            // An unparseable end date is caught and logged, so the method then returns null.
            date= dateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    @Override
    public Date getMinDate() {
        // The lower bound is the current moment, including the time of day, taken fresh on each
        // call.
        return new Date();
    }

    @Override
    public void onDayOfMonthSelected(int year, int month, int day) {
        // The month is incremented because it arrives zero-based. %d adds no zero padding, so
        // month 0 and day 5 end the text in -1-5.
        selectDate=String.format(Locale.CHINA,"%d-%d-%d",year,month+1,day);
        // The listener is called without a null check, so create needs a non-null listener.
        listener.onSelect(selectDate);
        dismiss();
    }

    @Override
    public void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays) {

    }
}
