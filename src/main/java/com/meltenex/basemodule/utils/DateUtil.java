/*
 * Thin wrappers over SimpleDateFormat with the default locale, each call making a new formatter.
 * The string parser never throws and falls back to the current time, and isThisMonth and
 * isThisYear build on it.
 */
package com.meltenex.basemodule.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formatting and parsing of dates by pattern.
 */
public class DateUtil {

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String formatDate(long millis, String pattern) {
        return formatDate(new Date(millis), pattern);
    }

    /** Today as "yyyy-MM-dd", the form the date fields show and send. */
    public static String getFullDate_() {
        return formatDate(new Date(), "yyyy-MM-dd");
    }

    /**
     * Parses the text by the pattern; now when it does not parse.
     */
    public static Date formatDate(String text, String pattern) {
        // A null text or pattern is caught like a parse failure, so the caller cannot tell bad
        // input apart from the current time.
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException | NullPointerException e) {
            return new Date();
        }
    }

    /** Whether the date ("yyyy-MM-dd…") is in the current month. */
    public static boolean isThisMonth(String date) {
        return isThis(date, Calendar.MONTH);
    }

    /** Whether the date ("yyyy-MM-dd…") is in the current year. */
    public static boolean isThisYear(String date) {
        return isThis(date, Calendar.YEAR);
    }

    private static boolean isThis(String date, int field) {
        if (date == null || date.length() < 10) {
            return false;
        }
        Calendar given = Calendar.getInstance();
        // Only the first ten characters are parsed, so any time part is ignored; if they do not
        // parse, the fallback is now, and the check then returns true.
        given.setTime(formatDate(date.substring(0, 10), "yyyy-MM-dd"));
        Calendar now = Calendar.getInstance();
        boolean sameYear = given.get(Calendar.YEAR) == now.get(Calendar.YEAR);
        return field == Calendar.YEAR ? sameYear : sameYear && given.get(Calendar.MONTH) == now.get(Calendar.MONTH);
    }
}
