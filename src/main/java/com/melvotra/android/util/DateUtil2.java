/*
 * Formats dates and times, checks them against a fixed cutoff time and reports the local timezone
 * offset. Every format is obtained through getFormat, which keeps one ThreadLocal SimpleDateFormat
 * per pattern, because a single SimpleDateFormat instance is not safe to share between threads.
 * Failures are logged and turned into "", false or null instead of being thrown.
 */
package com.melvotra.android.util;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DateUtil2 {
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * Keyed by pattern only and read and written only inside the synchronized getFormat.
     */
    private static Map<String, ThreadLocal<SimpleDateFormat>> formatCache = new HashMap<>();

    /**
     * DateFormat.format(Object) accepts a Number and treats it as epoch milliseconds. An empty or
     * null pattern falls back to DATE_TIME_FORMAT.
     */
    public static String formatMillis(long millis, String format) {
        if (TextUtils.isEmpty(format)) {
            format = DATE_TIME_FORMAT;
        }
        String formatStr = "";
        SimpleDateFormat sdf = getFormat(format, Locale.getDefault());
        if (sdf == null) {
            return formatStr;
        }
        try {
            formatStr = sdf.format(millis);
        } catch (IllegalArgumentException e) {
            AppLog.logStackTrace(e);
        }
        return formatStr;
    }

    private final static String mDateTimeCutoffString = "2015-05-15 10:24:00.000";

    /**
     * Parses the cutoff string in the default timezone on every call. The date must not be null,
     * and a date equal to the cutoff returns false.
     */
    public static boolean isAfterCutoff(Date date) {
        try {
            final DateFormat df = getFormat(DATE_TIME_FORMAT, Locale.getDefault());
            final Date cutoffDate = df.parse(mDateTimeCutoffString);
            return date.after(cutoffDate);
        } catch (ParseException e) {
            AppLog.logStackTrace(e);
        }
        return false;
    }

    public static String formatDate(Date date) {
        return formatDateWithPattern(date, DATE_TIME_FORMAT);
    }

    public static String formatDateWithPattern(Date date, String format) {
        return formatDateWithPatternAndLocale(date, format, Locale.getDefault());
    }

    public static String formatDateWithLocale(Date date, Locale locale) {
        return formatDateWithPatternAndLocale(date, DATE_TIME_FORMAT, locale);
    }

    public static String formatDateWithPatternAndLocale(Date date, String format, Locale locale) {
        if (TextUtils.isEmpty(format)) {
            format = DATE_TIME_FORMAT;
        }
        String formatStr = "";
        SimpleDateFormat sdf = getFormat(format, locale);
        if (sdf == null) {
            return formatStr;
        }
        try {
            formatStr = sdf.format(date);
        } catch (IllegalArgumentException e) {
            AppLog.logStackTrace(e);
        }
        return formatStr;
    }

    /**
     * True only when millis is strictly later than the cutoff instant.
     */
    public static boolean isAfterCutoffMillis(long millis) {
        try {
            final DateFormat df = getFormat(DATE_TIME_FORMAT, Locale.getDefault());
            final Date cutoffDate = df.parse(mDateTimeCutoffString);
            if (null == cutoffDate) {
                return false;
            }
            return cutoffDate.getTime() < millis;
        } catch (ParseException e) {
            AppLog.logStackTrace(e);
        }
        return false;
    }

    /**
     * Replaces each Date value in place with its DATE_TIME_FORMAT string, requesting Locale.CHINA.
     * The same object is returned, and null gives a new empty object.
     */
    public static JSONObject formatDates(JSONObject obj) {
        if (null == obj) {
            return new JSONObject();
        }
        try {
            Iterator<String> iter = obj.keys();
            String key;
            Object value;
            Date dateValue;
            while (iter.hasNext()) {
                key = iter.next();
                value = obj.get(key);
                if (value instanceof Date) {
                    dateValue = (Date) value;
                    obj.put(key, formatDateWithLocale(dateValue, Locale.CHINA));
                }
            }
        } catch (JSONException e) {
            AppLog.logStackTrace(e);
        }
        return obj;
    }

    /**
     * Negates the zone plus daylight-saving offset and converts it to minutes. For UTC+8 with no
     * DST, 28,800,000 ms gives -480. Returns null if the calendar lookup throws.
     */
    public static Integer getTimezoneOffsetMinutes() {
        Integer timezoneOffsetMinutes = null;
        try {
            final Calendar localCalendar = Calendar.getInstance(Locale.getDefault());
            int localTimeOffsetMillis =
                    localCalendar.get(Calendar.ZONE_OFFSET) + localCalendar.get(Calendar.DST_OFFSET);
            timezoneOffsetMinutes = -localTimeOffsetMillis / (60 * 1000);
        } catch (Exception e) {
            AppLog.logStackTrace(e);
        }
        return timezoneOffsetMinutes;
    }

    /**
     * A new pattern's ThreadLocal captures the locale of that first call. Because the cache key
     * ignores locale, later calls with the same pattern get formats built with that captured
     * locale in every thread. A pattern that fails to build yields null and is not cached, so
     * callers return their empty fallback.
     */
    private static synchronized SimpleDateFormat getFormat(final String format, final Locale locale) {
        ThreadLocal<SimpleDateFormat> tls = formatCache.get(format);
        if (tls == null) {
            tls = new ThreadLocal<SimpleDateFormat>() {
                protected SimpleDateFormat createFormat() {
                    SimpleDateFormat sdf = null;
                    try {
                        if (null == locale) {
                            sdf = new SimpleDateFormat(format, Locale.getDefault());
                        } else {
                            sdf = new SimpleDateFormat(format, locale);
                        }
                    } catch (Exception e) {
                        AppLog.logStackTrace(e);
                    }
                    return sdf;
                }

                @Override
                protected SimpleDateFormat initialValue() {
                    return createFormat();
                }
            };

            if (tls.get() != null) {
                formatCache.put(format, tls);
            }
        }

        return tls.get();
    }
}
