package com.dw.baseconfig.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Local-time day arithmetic for the period module. Months are zero-based as in Calendar; a day
 * outside the month rolls over (Calendar is lenient), so day 32 of December is 1 January.
 */
public class DateUtils {
    private static final String[] WEEK_DAYS = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    private static Calendar dayStart(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static Calendar calendarOf(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c;
    }

    /**
     * Midnight at the start of today.
     */
    public static long getTodayTime() {
        return dayStart(Calendar.getInstance()).getTimeInMillis();
    }

    /**
     * Midnight at the start of the given day.
     */
    public static long getSelectTime(int year, int month, int day) {
        Calendar c = dayStart(Calendar.getInstance());
        c.set(year, month, day);
        return c.getTimeInMillis();
    }

    /**
     * {year, month (0-based), day}.
     */
    public static int[] getYearMonthDayFromTime(long time) {
        Calendar c = calendarOf(time);
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)};
    }

    /**
     * {first millisecond, last millisecond} of the month.
     */
    public static long[] getYearMonthDayFromTime(int year, int month) {
        long start = getSelectTime(year, month, 1);
        long end = getSelectTime(year, month + 1, 1) - 1;
        return new long[]{start, end};
    }

    /**
     * {year, month (0-based), day, hour, minute}.
     */
    public static int[] getDayArrayFromTime(long time) {
        Calendar c = calendarOf(time);
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)};
    }

    /**
     * "yyyyMMdd" of {year, month (0-based), day}; the array is left as it is.
     */
    public static String getFormatDate(int[] date) {
        return String.format(Locale.US, "%d%02d%02d", date[0], date[1] + 1, date[2]);
    }

    /**
     * The weekday's short name, e.g. "Mon".
     */
    public static String getDayOfWeek(long time) {
        return WEEK_DAYS[calendarOf(time).get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Calendar.DAY_OF_WEEK of the day: 1 Sunday .. 7 Saturday.
     */
    public static int getDayOfWeek(int year, int month, int day) {
        return calendarOf(getSelectTime(year, month, day)).get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Calendar.DAY_OF_WEEK of the month's first day.
     */
    public static int getFirstDayWeek(int year, int month) {
        return getDayOfWeek(year, month, 1);
    }

    public static int getMonthDays(int year, int month) {
        Calendar c = calendarOf(getSelectTime(year, month, 1));
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static boolean isSameDay(long time1, long time2) {
        int[] a = getYearMonthDayFromTime(time1);
        int[] b = getYearMonthDayFromTime(time2);
        return a[0] == b[0] && a[1] == b[1] && a[2] == b[2];
    }

    /**
     * "HH:mm".
     */
    public static String getHourMinFromTime(long time) {
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(time));
    }

    /**
     * The first day of this month a year ago: the start of the range the calendar shows.
     */
    public static long getPreYearTime() {
        Calendar c = Calendar.getInstance();
        return getSelectTime(c.get(Calendar.YEAR) - 1, c.get(Calendar.MONTH), 1);
    }

    /**
     * The last day of this month a year ahead: the end of the range the calendar shows.
     */
    public static long getNextYearTime() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR) + 1;
        int month = c.get(Calendar.MONTH);
        return getSelectTime(year, month, getMonthDays(year, month));
    }
}
