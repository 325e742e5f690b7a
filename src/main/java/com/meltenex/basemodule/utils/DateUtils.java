/*
 * Date helpers over the yyyy-MM-dd form with the default locale, each building a fresh
 * SimpleDateFormat; parse failures give fallback values instead of exceptions.
 */
package com.meltenex.basemodule.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers of the date pickers.
 */
public class DateUtils {

    private static final String DAY = "yyyy-MM-dd";

    /** Today plus days, as yyyy-MM-dd. */
    public static String getAddDate(int days) {
        Calendar calendar = Calendar.getInstance();
        // Calendar carries over month and year ends, and a negative count goes back in time.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return dateToStr(calendar.getTime(), DAY);
    }

    public static String dateToStr(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Compares two yyyy-MM-dd dates: below 0 when the first is earlier, 0 when equal, above 0
     * when later.
     */
    public static int compareDate(String first, String second) {
        SimpleDateFormat format = new SimpleDateFormat(DAY, Locale.getDefault());
        try {
            // An unparsable date gives 0, the same result as equal dates. Parsing is lenient by
            // default, so a day out of range rolls into the next month.
            return format.parse(first).compareTo(format.parse(second));
        } catch (ParseException e) {
            return 0;
        }
    }

    /** The weekday (星期一 … 星期日) of a yyyy-MM-dd date. */
    public static String getWeek(String date) {
        String[] weeks = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat(DAY, Locale.getDefault()).parse(date));
        } catch (ParseException e) {
            return "";
        }
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes the
        // array starting at 星期日.
        return weeks[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
