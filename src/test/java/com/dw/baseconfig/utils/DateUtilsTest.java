/*
 * Pins down DateUtils' day arithmetic, with months counted from 0 as in Calendar. Out-of-range
 * days roll into the neighbouring month, a month's bounds run from its first millisecond to one
 * before the next month, and weekdays come back as Calendar constants.
 */
package com.dw.baseconfig.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;

/** Day arithmetic the calendar and period screens rest on, across month and year ends. */
public class DateUtilsTest {

    @Test
    public void daysRollOverMonthAndYearEnds() {
        // Day 32 of December is 1 January; day 0 of March is the last of February.
        assertEquals(DateUtils.getSelectTime(2024, 0, 1), DateUtils.getSelectTime(2023, 11, 32));
        // Day 0 lands on the last day of February: 29 in a leap year, 28 otherwise. The array
        // holds year, month from 0, then day.
        assertArrayEquals(new int[]{2024, 1, 29}, DateUtils.getYearMonthDayFromTime(DateUtils.getSelectTime(2024, 2, 0)));
        assertArrayEquals(new int[]{2023, 1, 28}, DateUtils.getYearMonthDayFromTime(DateUtils.getSelectTime(2023, 2, 0)));
        assertEquals(29, DateUtils.getMonthDays(2024, 1));
        assertEquals(31, DateUtils.getMonthDays(2023, 11));

        long[] december = DateUtils.getYearMonthDayFromTime(2023, 11);
        assertEquals(DateUtils.getSelectTime(2023, 11, 1), december[0]);
        // The end bound is one millisecond short of the next month, so it still falls on day 31,
        // and one millisecond later is a different day.
        assertEquals(DateUtils.getSelectTime(2024, 0, 1) - 1, december[1]);
        assertFalse(DateUtils.isSameDay(december[1], december[1] + 1));
        assertTrue(DateUtils.isSameDay(DateUtils.getSelectTime(2023, 11, 31), december[1]));
        assertEquals("20231231", DateUtils.getFormatDate(DateUtils.getYearMonthDayFromTime(december[1])));
    }

    @Test
    public void weekdaysFollowCalendarNumbering() {
        // 1 January 2024 was a Monday; 1 September 2024 a Sunday.
        assertEquals(Calendar.MONDAY, DateUtils.getDayOfWeek(2024, 0, 1));
        assertEquals(Calendar.SUNDAY, DateUtils.getFirstDayWeek(2024, 8));
        assertEquals("Mon", DateUtils.getDayOfWeek(DateUtils.getSelectTime(2024, 0, 1)));
    }
}
