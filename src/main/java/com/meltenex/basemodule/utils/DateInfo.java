/*
 * A mutable day cell: the picker may change timestamp and both flags freely, a new cell is
 * selectable and unselected, and the label is fixed at construction.
 */
package com.meltenex.basemodule.utils;

/**
 * One day of the day-picker list (DatePickerPopupWindow2): its time, its label and its state.
 */
public class DateInfo {
    public long timestamp;
    public boolean canSelect = true;
    public boolean isSelected;
    private final String day;

    public DateInfo(long timestamp, String day) {
        this.timestamp = timestamp;
        this.day = day;
    }

    public String getDay() {
        return day;
    }
}
