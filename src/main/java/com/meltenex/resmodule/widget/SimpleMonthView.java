/*
 * Lays out a month as a title band, then one header row of week days starting on Sunday, then one
 * row per week. onDraw uses the same cell arithmetic to place days, and getDayFromLocation uses it
 * to map a touch back to a day. setMonthParams chooses the month and shares the adapter's
 * SelectedDays rather than keeping its own. A day is reported only on ACTION_UP, and only when it
 * lies within the min and max dates.
 */
package com.meltenex.resmodule.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.meltenex.resmodule.adpter.SimpleMonthAdapter;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Draws one month as a title, a week-day header and a grid of days. Days outside the min/max
 * dates are grey and cannot be tapped; the selected days are drawn on an orange disc.
 */
public class SimpleMonthView extends View {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final int rowHeight;
    private final int titleHeight;

    private int year;
    private int month;
    private Date minDate;
    private Date maxDate;
    private SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays;
    private OnDayClickListener onDayClickListener;

    public SimpleMonthView(Context context, TypedArray typedArray) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        // Converted from dp once and truncated by the cast. At density 3 a row is 120 px and the
        // title 132 px.
        rowHeight = (int) (40 * density);
        titleHeight = (int) (44 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density);
        selectPaint.setColor(Color.parseColor("#FF7721"));
    }

    public void setMonthParams(int year, int month, Date minDate, Date maxDate,
                               SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays) {
        this.year = year;
        this.month = month;
        this.minDate = minDate;
        this.maxDate = maxDate;
        this.selectedDays = selectedDays;
        // requestLayout is needed because the number of week rows, and with it the height, changes
        // from month to month. invalidate alone would keep the old height.
        requestLayout();
        invalidate();
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        onDayClickListener = listener;
    }

    private Calendar monthStart() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar;
    }

    /**
     * Columns count from Sunday. Calendar.SUNDAY is 1, so a month starting on a Wednesday (4) gets
     * offset 3 and puts day 1 in column 3.
     */
    private int firstWeekDayOffset() {
        return monthStart().get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    private int daysInMonth() {
        return monthStart().getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * This is the ceiling of the filled cells divided by 7. A 31-day month at offset 5 needs (5 +
     * 31 + 6) / 7 = 6 rows.
     */
    private int weekRows() {
        return (firstWeekDayOffset() + daysInMonth() + 6) / 7;
    }

    /**
     * Whether the day lies between the min and max dates, compared by calendar day.
     */
    public boolean isSelectable(int day) {
        long dayKey = key(year, month, day);
        return (minDate == null || dayKey >= key(minDate)) && (maxDate == null || dayKey <= key(maxDate));
    }

    /**
     * Orders days by one number with 32 slots per month, so comparisons ignore the time of day.
     * Any day up to 31 fits without spilling into the next month.
     */
    private static long key(int y, int m, int d) {
        return (y * 12L + m) * 32 + d;
    }

    /**
     * Reads the date in the default time zone, so the min and max bounds are whole days in that
     * zone.
     */
    private static long key(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return key(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the title plus the header row plus the week rows. The width takes whatever
        // the parent offers. Five week rows at density 2 give 88 + 80 * 6 = 568 px.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), titleHeight + rowHeight * (weekRows() + 1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Seven equal columns across the current width. Text is centred in each column because
        // textPaint aligns to the centre.
        float cellWidth = getWidth() / 7f;
        textPaint.setColor(Color.parseColor("#142048"));
        // Calendar months are zero-based, so one is added for the title. Text baselines sit at
        // fixed fractions of the band or row height.
        canvas.drawText(String.format(Locale.CHINA, "%d年%d月", year, month + 1), getWidth() / 2f, titleHeight * 0.7f, textPaint);
        textPaint.setColor(Color.parseColor("#999999"));
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cellWidth * (i + 0.5f), titleHeight + rowHeight * 0.6f, textPaint);
        }
        int offset = firstWeekDayOffset();
        for (int day = 1; day <= daysInMonth(); day++) {
            // The cell index counts from the grid's top left. With offset 3, day 1 is cell 3 and
            // day 5 is cell 7, the first column of the second week row.
            int cell = offset + day - 1;
            float cx = cellWidth * (cell % 7 + 0.5f);
            // The + 1 skips the week-day header row, so cell 7 has its top at titleHeight + 2 *
            // rowHeight.
            float top = titleHeight + rowHeight * (cell / 7 + 1);
            SimpleMonthAdapter.CalendarDay calendarDay = new SimpleMonthAdapter.CalendarDay(year, month, day);
            // Matches by value through CalendarDay.equals. Only the two end days are marked; days
            // between first and last are drawn as usual.
            boolean selected = selectedDays != null
                    && (calendarDay.equals(selectedDays.getFirst()) || calendarDay.equals(selectedDays.getLast()));
            if (selected) {
                canvas.drawCircle(cx, top + rowHeight / 2f, rowHeight * 0.4f, selectPaint);
                // textPaint is shared by all days, so both branches set its colour for every day.
                textPaint.setColor(Color.WHITE);
            } else {
                textPaint.setColor(isSelectable(day) ? Color.parseColor("#142048") : Color.parseColor("#CCCCCC"));
            }
            canvas.drawText(String.valueOf(day), cx, top + rowHeight * 0.6f, textPaint);
        }
    }

    /**
     * The selectable day drawn at the point, or null.
     */
    public SimpleMonthAdapter.CalendarDay getDayFromLocation(float x, float y) {
        // A touch in the title or the week-day header gives no day, and so does any touch before
        // the view has a width.
        if (y < titleHeight + rowHeight || getWidth() == 0) {
            return null;
        }
        // The - 1 skips the header row. y = titleHeight + 2.5 * rowHeight gives row 1, the second
        // week row.
        int row = (int) ((y - titleHeight) / rowHeight) - 1;
        int column = (int) (x * 7 / getWidth());
        // This inverts the drawing formula: row 1, column 0 at offset 3 gives 7 - 3 + 1 = 5. Blank
        // cells before day 1 or after the last day give out-of-range numbers and return null.
        int day = row * 7 + column - firstWeekDayOffset() + 1;
        if (day < 1 || day > daysInMonth() || !isSelectable(day)) {
            return null;
        }
        return new SimpleMonthAdapter.CalendarDay(year, month, day);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only lifting the finger counts as a tap, so a drag that ends on a day also selects it.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            SimpleMonthAdapter.CalendarDay day = getDayFromLocation(event.getX(), event.getY());
            if (day != null && onDayClickListener != null) {
                onDayClickListener.onDayClick(this, day);
            }
        }
        // Returning true for every event, ACTION_DOWN included, keeps the gesture here. Without it
        // ACTION_UP would never arrive.
        return true;
    }

    public interface OnDayClickListener {
        void onDayClick(SimpleMonthView simpleMonthView, SimpleMonthAdapter.CalendarDay calendarDay);
    }
}
