/*
 * Feeds CalendarHelper a user's duration and interval plus stored period days, and checks what it
 * derives: runs of consecutive days grouped into heads, the predicted next period, the ovulation
 * day and fertile window, and how picked days in its temp list merge and fill gaps. periods()
 * writes everything into the engine's PeriodInfoSp, and the helper's lists are read straight after
 * with no other call. PeriodEnv sets up the engine before each test and releases it after.
 */
package com.dw.beauty.period;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dw.baseconfig.utils.DateUtils;
import com.dw.beauty.period.mgr.CalendarHelper;
import com.dw.beauty.period.mgr.PeriodEngine;
import com.dw.beauty.period.mgr.PeriodInfoSp;
import com.dw.beauty.period.model.PeriodCalendarInfo;
import com.dw.beauty.period.model.PeriodDate;
import com.dw.beauty.period.model.PeriodUserInfoData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The cycle rules the calendar, the ring and the prompts rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarHelperTest {
    /**
     * Milliseconds in a day; every date here is d0 or today plus whole multiples of it.
     */
    private static final long DAY = PeriodEnv.DAY;
    private PeriodEnv env;
    private CalendarHelper helper;
    private long d0;

    @Before
    public void setUp() throws Exception {
        env = new PeriodEnv();
        helper = CalendarHelper.singleton();
        // Sixty days back keeps every recorded offset (at most 40) in the past, while the
        // predicted start d0 + 65 days lands five days after today.
        d0 = DateUtils.getTodayTime() - 60 * DAY;
    }

    @After
    public void tearDown() {
        env.close();
    }

    /**
     * Builds a day the way the stored calendar carries one: the time, the date formatted by
     * CalendarHelper, and the period flag set.
     */
    private static PeriodDate day(long t) {
        PeriodDate d = new PeriodDate();
        d.setRecordTime(t);
        d.setFormatTime(CalendarHelper.singleton().getFormatDate(DateUtils.getYearMonthDayFromTime(t)));
        d.setPeriod(true);
        return d;
    }

    /** A user with these cycle lengths and these period days (offsets from d0). */
    private void periods(int duration, int interval, int... offsets) {
        // State 1 on each test's user; duration and interval are the lengths the helper's
        // predictions use.
        PeriodUserInfoData user = new PeriodUserInfoData();
        user.setDuration(duration);
        user.setIntervalTime(interval);
        user.setState(1);
        PeriodInfoSp sp = PeriodEngine.singleton().getPeriodSp();
        sp.setPeriodUserInfo(user);
        List<PeriodDate> list = new ArrayList<>();
        for (int o : offsets) list.add(day(d0 + o * DAY));
        PeriodCalendarInfo info = new PeriodCalendarInfo();
        info.setList(list);
        sp.setPeriodCalendar(info);
    }

    @Test
    public void periodDaysGiveHeadsThePredictedPeriodAndTheOvulationWindow() {
        // Offsets 0 to 3 make one run of four days, and 40 stands alone as a second head.
        periods(4, 25, 0, 1, 2, 3, 40);
        assertEquals(2, helper.getPeriodHeadList().size());
        assertEquals(4, helper.getPeriodHeadList().get(0).getContinueCount());
        assertEquals(d0 + 40 * DAY, helper.getPeriodHeadList().get(1).getTime());
        // next period: last head + interval, lasting the duration
        long next = d0 + 65 * DAY;
        assertEquals(next, (long) helper.getPeriodPredictList().get(0));
        // A duration of 4 fills indices 0 to 3, so the last predicted day is next + 3 days and
        // next + 4 is absent.
        assertEquals(next + 3 * DAY, (long) helper.getPeriodPredictList().get(3));
        assertFalse(helper.getPeriodPredictList().contains(next + 4 * DAY));
        // ovulation 14 days before each head; fertile: 4 days before, 1 day after
        assertTrue(helper.isOvulation(next - 14 * DAY));
        // Ovulation is also placed 14 days before the first recorded head, not only before the
        // prediction.
        assertTrue(helper.isOvulation(d0 - 14 * DAY));
        // With ovulation at next - 14, the window runs from next - 18 to next - 13, both ends
        // included; -19 and -12 fall just outside.
        assertTrue(helper.isOvulationRange(next - 18 * DAY));
        assertTrue(helper.isOvulationRange(next - 13 * DAY));
        assertFalse(helper.isOvulationRange(next - 19 * DAY));
        assertFalse(helper.isOvulationRange(next - 12 * DAY));
    }

    @Test
    public void aRunLongerThanTheIntervalCountsAsTwoPeriods() {
        int[] run = new int[30];
        // Thirty consecutive days, offsets 0 to 29, longer than the interval of 22.
        for (int i = 0; i < run.length; i++) run[i] = i;
        periods(5, 22, run);
        assertEquals(2, helper.getPeriodHeadList().size());
        // The run splits at the interval: days 0 to 21 form the first head, and the remaining 30 -
        // 22 = 8 days start a second at offset 22.
        assertEquals(22, helper.getPeriodHeadList().get(0).getContinueCount());
        assertEquals(d0 + 22 * DAY, helper.getPeriodHeadList().get(1).getTime());
        assertEquals(8, helper.getPeriodHeadList().get(1).getContinueCount());
    }

    @Test
    public void addNearDateFillsGapsOfFiveDaysOrLess() {
        periods(5, 28);
        // Picked days 0, 6 and 13 leave five empty days (1 to 5) and then six (7 to 12).
        for (int o : new int[]{0, 6, 13}) helper.addTempDate(day(d0 + o * DAY));
        List<Long> added = new ArrayList<>();
        // addNearDate puts the inserted times into the list it is given and adds them to the temp
        // list, taking it from 3 to 8 days.
        helper.addNearDate(added);
        // 1..5 are filled (a gap of five), 7..12 are not (a gap of six)
        assertEquals(5, added.size());
        assertEquals(d0 + DAY, (long) added.get(0));
        assertEquals(8, helper.getTempList().size());
        assertFalse(helper.containTempDate(day(d0 + 7 * DAY)));
    }

    @Test
    public void daysPickedOutOfOrderMakeOneRun() {
        periods(5, 28);
        // Days are picked as 2, 0, 1; the helper still reports a single run starting at d0 with
        // three days, so pick order does not matter.
        for (int o : new int[]{2, 0, 1}) helper.addTempDate(day(d0 + o * DAY));
        assertEquals(1, helper.getTempHeadList().size());
        assertEquals(d0, helper.getTempHeadList().get(0).getTime());
        assertEquals(3, helper.getTempHeadList().get(0).getContinueCount());
    }
}
