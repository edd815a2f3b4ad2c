/*
 * Turns a past timestamp into a relative label. It compares the elapsed milliseconds against
 * minute, hour, day and week limits and truncates to whole units. Beyond a week it formats the
 * date and drops the year when it matches the current one.
 */
package com.dw.baseconfig.utils;

import android.content.Context;

import com.dw.baseconfig.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * How long ago a post was made: just now, minutes, hours, days (up to a week), then the date.
 */
public class TimeUtils {
    /**
     * All thresholds are in milliseconds, the same unit as System.currentTimeMillis.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static String getTimeSpan(Context context, Date time) {
        return time == null ? "" : getTimeSpan(context, time.getTime());
    }

    public static String getTimeSpan(Context context, long time) {
        long span = System.currentTimeMillis() - time;
        // A time in the future gives a negative span, so it also shows "just now".
        if (span < MINUTE) {
            return context.getString(R.string.time_span_just_now);
        } else if (span < HOUR) {
            // For example, a span of 150000 ms is 2.5 minutes, which is truncated to 2.
            return context.getString(R.string.time_span_minutes, (int) (span / MINUTE));
        } else if (span < DAY) {
            return context.getString(R.string.time_span_hours, (int) (span / HOUR));
        } else if (span < 7 * DAY) {
            // Truncation means 6 days and 23 hours still shows 6 days. Exactly 7 days falls
            // through to the date.
            return context.getString(R.string.time_span_days, (int) (span / DAY));
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        // The year is compared in the default time zone, so a date from last year shows its year
        // even when it was only 8 days ago.
        String pattern = now.get(Calendar.YEAR) == then.get(Calendar.YEAR) ? "MM-dd" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }
}
