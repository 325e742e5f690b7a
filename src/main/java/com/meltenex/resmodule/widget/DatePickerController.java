/*
 * Callback contract a date picker uses to get its selectable date bounds and to report a chosen
 * day or range.
 */
package com.meltenex.resmodule.widget;

import com.meltenex.resmodule.adpter.SimpleMonthAdapter;

import java.util.Date;

public interface DatePickerController {

    Date getMaxDate();

    Date getMinDate();

    void onDayOfMonthSelected(int year, int month, int day);

    void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays);
}
