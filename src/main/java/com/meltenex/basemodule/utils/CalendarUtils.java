/*
 * Builds the month-grouped day lists a day picker shows. getMonthMap walks day by day from start
 * to end and files each day as a DateInfo under its month's first day, and getDateByMillisecond
 * formats a key or timestamp back to text.
 */
package com.meltenex.basemodule.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Day lists of the day-picker popup (DatePickerPopupWindow2).
 */
public class CalendarUtils {

    /**
     * Every day from startTime to endTime (yyyy-MM-dd, both included) grouped by month: the key is
     * the month's first day in milliseconds, months in order. Unreadable dates give an empty map.
     */
    public static LinkedHashMap<Long, ArrayList<DateInfo>> getMonthMap(String startTime, String endTime) {
        LinkedHashMap<Long, ArrayList<DateInfo>> map = new LinkedHashMap<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar day = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        try {
            day.setTime(format.parse(startTime));
            end.setTime(format.parse(endTime));
        } catch (ParseException e) {
            return map;
        }
        // A start later than the end skips the loop and gives an empty map. For example, the 28th
        // of a 30-day month to the 2nd of the next gives two keys, holding days labelled 28, 29,
        // 30 and 1, 2.
        while (!day.after(end)) {
            Calendar month = (Calendar) day.clone();
            // Only the day field is reset and the time of day stays as parsed, so every day of a
            // month yields the same key.
            month.set(Calendar.DAY_OF_MONTH, 1);
            ArrayList<DateInfo> days = map.get(month.getTimeInMillis());
            if (days == null) {
                days = new ArrayList<>();
                map.put(month.getTimeInMillis(), days);
            }
            days.add(new DateInfo(day.getTimeInMillis(), String.valueOf(day.get(Calendar.DAY_OF_MONTH))));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return map;
    }

    public static String getDateByMillisecond(long millisecond, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millisecond));
    }
}
