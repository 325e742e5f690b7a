/*
 * Checks the date popup by tapping day cells of its first month view at computed coordinates and
 * recording what the callback receives. shownDays opens the popup and measures and lays out its
 * day list by hand at 1080 by 3000 pixels, so that the month views have a width for tap to divide.
 * Both tests build their dates from the current calendar, so they hold whatever day they run on. A
 * tap on today must report the date and close the popup, while a tap on an earlier day must report
 * nothing.
 */
package com.meltenex.resmodule.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.meltenex.resmodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The date popup offers the days from today to its end date: a tap on today reports it and
 * closes the popup, a tap on an earlier day does nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class DatePickerPopupWindowTest {

    /**
     * Finds the day's cell in a seven-column grid that starts on Sunday. If the 1st is a Wednesday
     * the offset is 3, so day 10 is cell 12; that is column 5, with x at 5.5 sevenths of the
     * width, and y = 44dp + 40dp × (1 + 1.5) = 144dp. Only an ACTION_UP event is dispatched.
     */
    private static void tap(SimpleMonthView month, Calendar firstOfMonth, int day) {
        float density = month.getResources().getDisplayMetrics().density;
        int offset = firstOfMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int cell = offset + day - 1;
        float x = (cell % 7 + 0.5f) * month.getWidth() / 7f;
        float y = 44 * density + 40 * density * (cell / 7 + 1.5f);
        long now = SystemClock.uptimeMillis();
        month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Shows the popup and lays its day list out on a phone-sized screen. */
    private static DayPickerView shownDays(AppCompatActivity activity, DatePickerPopupWindow popup) {
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        DayPickerView days = popup.findViewById(R.id.pickerView);
        // The day list is measured and laid out by hand because tap divides the month view's
        // width; without a layout that width would be 0.
        days.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        days.layout(0, 0, 1080, 3000);
        return days;
    }

    @Test
    public void picksFromTodayOn() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        Calendar today = Calendar.getInstance();
        // The end date is the last day of the current month, written with zero-padded month and
        // day.
        String endDate = String.format(Locale.CHINA, "%d-%02d-%02d", today.get(Calendar.YEAR),
                today.get(Calendar.MONTH) + 1, today.getActualMaximum(Calendar.DAY_OF_MONTH));
        List<String> picked = new ArrayList<>();
        DatePickerPopupWindow popup = DatePickerPopupWindow.create(activity, endDate, picked::add).apply();
        DayPickerView days = shownDays(activity, popup);
        SimpleMonthView month = (SimpleMonthView) days.getChildAt(0);
        // The clone keeps today unchanged while first is moved to the 1st of the month.
        Calendar first = (Calendar) today.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);

        int dayOfMonth = today.get(Calendar.DAY_OF_MONTH);
        // On the 1st of a month there is no earlier day in the same month to tap.
        if (dayOfMonth > 1) {
            tap(month, first, dayOfMonth - 1);
            assertTrue(picked.isEmpty());
        }
        tap(month, first, dayOfMonth);
        // The reported date is not zero-padded, unlike the end date, so month 3 and day 5 appear
        // as "-3-5".
        assertEquals(List.of(String.format(Locale.CHINA, "%d-%d-%d", today.get(Calendar.YEAR),
                today.get(Calendar.MONTH) + 1, dayOfMonth)), picked);
        assertFalse(popup.isShowing());
    }

    @Test
    public void withoutAnEndDateTodayCanBePicked() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        List<String> picked = new ArrayList<>();
        // A null end date must still give at least one month that contains today.
        DatePickerPopupWindow popup = DatePickerPopupWindow.create(activity, null, picked::add).apply();
        DayPickerView days = shownDays(activity, popup);
        Calendar first = Calendar.getInstance();
        int dayOfMonth = first.get(Calendar.DAY_OF_MONTH);
        first.set(Calendar.DAY_OF_MONTH, 1);
        assertTrue("no month offered", days.getChildCount() > 0);
        tap((SimpleMonthView) days.getChildAt(0), first, dayOfMonth);
        assertEquals(1, picked.size());
    }
}
