package com.elbetec.praxis_app.utils;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import app.util.DateUtils;

/**
 * The app's date calls, handed on to app.util.DateUtils. Without a locale or time zone, dates are
 * read and written with the POSIX locale in the device time zone; "TS" is the yyyyMMddHHmmss
 * timestamp in UTC that forms and events store.
 */
public class DateHelper {

    public static final Locale locale_en_US_POSIX = DateUtils.POSIX_LOCALE;
    public static final TimeZone timezone_UTC = DateUtils.UTC_ZONE;

    private static final String TS_PATTERN = "yyyyMMddHHmmss";

    public static String format(Date date, String pattern) {
        return DateUtils.format(date, pattern, TimeZone.getDefault());
    }

    /** A null time zone is the device time zone. */
    public static String format(Date date, String pattern, Locale locale, TimeZone timeZone) {
        return DateUtils.format(date, pattern, locale, timeZone != null ? timeZone : TimeZone.getDefault());
    }

    public static Date parse(String value, String pattern) {
        return DateUtils.parse(value, pattern, locale_en_US_POSIX, TimeZone.getDefault());
    }

    public static Date parse(String value, String pattern, Locale locale, TimeZone timeZone) {
        return DateUtils.parse(value, pattern, locale, timeZone != null ? timeZone : TimeZone.getDefault());
    }

    public static String formatAsTS(Date date) {
        return DateUtils.formatUtc(date, TS_PATTERN);
    }

    public static Date parseAsTS(String value) {
        return DateUtils.parseUtc(value, TS_PATTERN);
    }

    public static Date addDays(Date date, int days) {
        return DateUtils.addDays(date, days, TimeZone.getDefault());
    }

    public static Date minusDays(Date date, int days) {
        return addDays(date, -days);
    }

    public static Date addMonths(Date date, int months) {
        return DateUtils.addMonths(date, months, TimeZone.getDefault());
    }

    public static Date addSeconds(Date date, int seconds) {
        return DateUtils.addSeconds(date, seconds);
    }

    /** Midnight of the date's day in the device time zone. */
    public static Date clearTime(Date date) {
        return DateUtils.startOfDay(date, TimeZone.getDefault());
    }

    public static long getDateDiff(Date from, Date to, TimeUnit unit) {
        return DateUtils.diff(from, to, unit);
    }
}
