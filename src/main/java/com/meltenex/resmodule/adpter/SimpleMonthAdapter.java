/*
 * Maps the controller's min and max dates to a vertical list of months and keeps one SelectedDays
 * object that every SimpleMonthView reads while drawing. A tap goes from the month view through
 * onDayClick and onDayTapped to the controller. setSelectedDay then updates the range and rebinds
 * all months. The controller has to be present and give both dates, or the list has no rows.
 */
package com.meltenex.resmodule.adpter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meltenex.resmodule.widget.DatePickerController;
import com.meltenex.resmodule.widget.SimpleMonthView;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * One SimpleMonthView per month from the controller's min date to its max date. A tap on a day in
 * range selects it and reports it to the controller; two taps make a range.
 */
public class SimpleMonthAdapter extends RecyclerView.Adapter<SimpleMonthAdapter.ViewHolder>
        implements SimpleMonthView.OnDayClickListener {
    private final Context mContext;
    private final DatePickerController mController;
    private final TypedArray mTypedArray;
    /**
     * The same object is handed to every month view, so a change here shows in all months once
     * they are rebound.
     */
    private final SelectedDays<CalendarDay> selectedDays = new SelectedDays<>();

    public SimpleMonthAdapter(Context context, DatePickerController datePickerController, TypedArray typedArray) {
        mContext = context;
        mController = datePickerController;
        mTypedArray = typedArray;
    }

    /**
     * Returns a new Calendar on every call, so callers can add months to it freely. Without a min
     * date it starts from the current time.
     */
    private Calendar firstMonth() {
        Calendar calendar = Calendar.getInstance();
        Date min = mController == null ? null : mController.getMinDate();
        if (min != null) {
            calendar.setTime(min);
        }
        return calendar;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SimpleMonthView view = new SimpleMonthView(mContext, mTypedArray);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setOnDayClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Position counts months from the min date's month. With a min month of 10 (zero-based),
        // position 3 gives month 1 of the next year, because Calendar.add carries into YEAR.
        Calendar month = firstMonth();
        month.add(Calendar.MONTH, position);
        holder.monthView.setMonthParams(month.get(Calendar.YEAR), month.get(Calendar.MONTH),
                mController.getMinDate(), mController.getMaxDate(), selectedDays);
    }

    @Override
    public int getItemCount() {
        // The list has no rows until both dates are known, so the month arithmetic below never
        // reads a null date.
        if (mController == null || mController.getMinDate() == null || mController.getMaxDate() == null) {
            return 0;
        }
        Calendar min = firstMonth();
        Calendar max = Calendar.getInstance();
        max.setTime(mController.getMaxDate());
        // Counts months inclusively. A min of month 10 in year Y and a max of month 1 in year Y+1
        // give 12 + 1 - 10 + 1 = 4 months.
        int months = (max.get(Calendar.YEAR) - min.get(Calendar.YEAR)) * 12
                + max.get(Calendar.MONTH) - min.get(Calendar.MONTH) + 1;
        // A max month earlier than the min month makes the sum zero or negative, and it is clamped
        // to 0.
        return Math.max(months, 0);
    }

    @Override
    public void onDayClick(SimpleMonthView simpleMonthView, CalendarDay calendarDay) {
        if (calendarDay != null) {
            onDayTapped(calendarDay);
        }
    }

    /**
     * Being protected, this can be overridden to change what a tap does. The controller hears of
     * the single day before the range state changes.
     */
    protected void onDayTapped(CalendarDay calendarDay) {
        mController.onDayOfMonthSelected(calendarDay.year, calendarDay.month, calendarDay.day);
        setSelectedDay(calendarDay);
    }

    /**
     * There are three states: nothing picked, first only, and a full range. The first tap sets
     * first. The second sets last and reports the range. A third tap starts over with the tapped
     * day as first. Last is not checked against first, so it may be the earlier day.
     */
    public void setSelectedDay(CalendarDay calendarDay) {
        if (selectedDays.getFirst() != null && selectedDays.getLast() == null) {
            // Tapping the same day twice makes it both first and last.
            selectedDays.setLast(calendarDay);
            mController.onDateRangeSelected(selectedDays);
        } else if (selectedDays.getLast() != null) {
            selectedDays.setFirst(calendarDay);
            selectedDays.setLast(null);
        } else {
            selectedDays.setFirst(calendarDay);
        }
        // Rebinds every month, because the old and new selected days may lie in different months.
        notifyDataSetChanged();
    }

    /**
     * Returns the live object, not a copy. Changes made to it show after the next bind.
     */
    public SelectedDays<CalendarDay> getSelectedDays() {
        return selectedDays;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final SimpleMonthView monthView;

        ViewHolder(SimpleMonthView itemView) {
            super(itemView);
            monthView = itemView;
        }
    }

    /**
     * A day of a month; month is zero-based as in Calendar.
     */
    public static class CalendarDay implements Serializable {
        /**
         * The fields are public and mutable. Changing one after the day is stored in SelectedDays
         * or a hashed collection changes its equality and hash.
         */
        public int year;
        public int month;
        public int day;

        public CalendarDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        public Date getDate() {
            Calendar calendar = Calendar.getInstance();
            // clear() drops the current time of day first, so CalendarDays for the same day give
            // equal Dates at midnight in the default time zone.
            calendar.clear();
            calendar.set(year, month, day);
            return calendar.getTime();
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof CalendarDay)) {
                return false;
            }
            CalendarDay other = (CalendarDay) o;
            return year == other.year && month == other.month && day == other.day;
        }

        @Override
        public int hashCode() {
            // Packs the day into one number with 32 slots per month and 12 months per year, so
            // equal days hash equally. Year 2, month 3, day 4 gives (24 + 3) * 32 + 4 = 868.
            return (year * 12 + month) * 32 + day;
        }

        @Override
        public String toString() {
            // The month is printed one-based: year 5, month 0, day 9 reads "5-1-9".
            return year + "-" + (month + 1) + "-" + day;
        }
    }

    /**
     * First and last day of a picked range; last is null while only one day is picked.
     */
    public static class SelectedDays<K> implements Serializable {
        private K first;
        private K last;

        public K getFirst() {
            return first;
        }

        public void setFirst(K first) {
            this.first = first;
        }

        public K getLast() {
            return last;
        }

        public void setLast(K last) {
            this.last = last;
        }
    }
}
