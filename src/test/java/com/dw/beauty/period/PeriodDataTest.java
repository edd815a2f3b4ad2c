/*
 * Sends PeriodMgr requests to the local server and checks where the results land: CalendarHelper,
 * PeriodInfoSp, HomeDataHelper and PeriodDataDao. It covers body data and period days saved with
 * the profile, a day's records, and a status save that starts a period. Every request is followed
 * by env.await on its reply path. The calendar is reloaded before CalendarHelper's lists are read.
 */
package com.dw.beauty.period;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dw.baseconfig.db.HomeDataHelper;
import com.dw.baseconfig.db.PeriodDataDao;
import com.dw.baseconfig.model.PeriodHomeCard;
import com.dw.baseconfig.model.PeriodRes;
import com.dw.baseconfig.utils.DateUtils;
import com.dw.beauty.period.mgr.CalendarHelper;
import com.dw.beauty.period.mgr.PeriodEngine;
import com.dw.beauty.period.mgr.PeriodMgr;
import com.dw.beauty.period.model.HomeInfoModel;
import com.dw.beauty.period.model.PeriodCalendarRequest;
import com.dw.beauty.period.model.PeriodDate;
import com.dw.beauty.period.model.PeriodRecordRequest;
import com.dw.beauty.period.model.PeriodStatusRequest;
import com.dw.beauty.period.model.PeriodUserInfoData;
import com.dw.beauty.period.model.home.HomePeriodSelectCard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The period data side through PeriodMgr, the backend stand-in and CalendarHelper.
 */
@RunWith(RobolectricTestRunner.class)
public class PeriodDataTest {
    private PeriodEnv env;
    private PeriodMgr mgr;
    private long today;

    @Before
    public void setUp() throws Exception {
        env = new PeriodEnv();
        mgr = PeriodEngine.singleton().getPeriodMgr();
        today = DateUtils.getTodayTime();
    }

    /** As the home tab does at its start. */
    private void loadCalendar() throws Exception {
        // Loads the calendar range up to 30 days past today, as the home tab does.
        mgr.getPeriodCalendar(1, today + 30 * PeriodEnv.DAY);
        env.await("/period/cycle/date/list");
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void bodyDataAndPeriodDaysComeBackInTheCalendar() throws Exception {
        PeriodUserInfoData info = new PeriodUserInfoData();
        info.setAge(30);
        info.setDuration(5);
        info.setIntervalTime(30);
        info.setState(1);
        info.setWeight(55000);
        List<Long> days = new ArrayList<>();
        // Counting i down from 12 to 8 gives five days, today - 12 through today - 8, oldest
        // first.
        for (int i = 12; i > 7; i--) days.add(today - i * PeriodEnv.DAY);
        info.setPeriodTimeList(days);
        // The profile is put in the local store as well as sent to the server.
        PeriodEngine.singleton().getPeriodSp().setPeriodUserInfo(info);
        mgr.savePeriodInfo(info);
        // The profile save is followed by a calendar fetch, whose reply on date/get carries a
        // PeriodRes.
        assertTrue(PeriodRes.class.isInstance(env.await("/period/cycle/date/get").obj));

        loadCalendar();
        CalendarHelper helper = CalendarHelper.singleton();
        assertEquals(5, helper.getPeriodList().size());
        long head = today - 12 * PeriodEnv.DAY;
        assertEquals(head, helper.getPeriodHeadList().get(0).getTime());
        // the next period 30 days on, ovulation 14 days before it
        assertEquals(head + 30 * PeriodEnv.DAY, (long) helper.getPeriodPredictList().get(0));
        // Ovulation falls 30 - 14 = 16 days after the head.
        assertTrue(helper.isOvulation(head + 16 * PeriodEnv.DAY));
        // The weight saved with the profile shows up on today's calendar day.
        assertEquals(55000, helper.getCalendarData(today).getWeight());

        // Fetches the profile back from the server; the PeriodInfoSp values asserted next come
        // from that reply.
        mgr.getPeriodInfo();
        env.await("/period/user/get");
        assertEquals(30, (int) PeriodEngine.singleton().getPeriodSp().getPeriodUserInfo().getIntervalTime());
        assertEquals(5, PeriodEngine.singleton().getPeriodSp().getPeriodDuration());
    }

    @Test
    public void aDaysRecordsAreSavedAndReadBack() throws Exception {
        loadCalendar();
        PeriodRecordRequest request = new PeriodRecordRequest();
        request.setRecordTime(today);
        request.setVolume(2);
        request.setLive(0);
        request.setSymptomList(Arrays.asList(1, 3));
        mgr.savePeriodRecord(request, 0, 0);
        env.await("/period/record/save");
        // Saving a record is followed by a calendar fetch; the asserts read today's day that this
        // fetch stored.
        env.await("/period/cycle/date/get");
        PeriodDate day = CalendarHelper.singleton().getCalendarData(today);
        assertEquals(2, day.getVolume());
        assertEquals("中", day.getVolumeName());
        assertEquals(0, day.getLive());
        assertTrue(day.getShowHeart());
        // The second symptom, for id 3 in the request, comes back with this text.
        assertEquals("乳房胀痛", day.getSymptomList().get(1).getText());

        mgr.getPeriodHomeDate(today);
        env.await("/period/record/home/get");
        PeriodHomeCard flow = null;
        // Scans today's home cards from the record/home/get reply and keeps the last card of type
        // 13.
        for (PeriodHomeCard card : HomeDataHelper.Instance().getRecordData(today).getCards()) {
            if (card.getType() == 13) flow = card;
        }
        assertTrue(flow.getModel(HomePeriodSelectCard.class).getTemplateList().get(1).getSelect());
        // kept in the DayDataDb table
        assertEquals(today, PeriodDataDao.Instance().queryPeriodData().get(0).getRecordTime());
    }

    @Test
    public void statusSaveStartsThePeriodAndAnswersThePrompt() throws Exception {
        PeriodCalendarRequest last = new PeriodCalendarRequest();
        // A single period day 30 days ago; after the calendar load the home info must ask the
        // period question, card type 1.
        last.setAddList(Arrays.asList(today - 30 * PeriodEnv.DAY));
        last.setDeleteList(new ArrayList<Long>());
        mgr.savePeriodCalendar(last);
        env.await("/period/cycle/save");
        loadCalendar();
        mgr.getHomeInfo();
        HomeInfoModel before = ((PeriodRes) env.await("/period/cycle/home/get").obj).getModel(HomeInfoModel.class);
        assertEquals(1, before.getComeCardType());

        PeriodStatusRequest status = new PeriodStatusRequest();
        status.setRecordTime(today);
        // Status 1 at today is saved; afterwards the question's title comes back empty.
        status.setStatus(1);
        mgr.savePeriodStatus(status);
        assertEquals(0, env.await("/period/cycle/status/save").arg1);
        mgr.getHomeInfo();
        HomeInfoModel after = ((PeriodRes) env.await("/period/cycle/home/get").obj).getModel(HomeInfoModel.class);
        assertEquals("", after.getComeCardTitle());
        // Refetches the days around today so the helper holds today's day with its period flag.
        mgr.getPeriodCalendarFromTime(today);
        env.await("/period/cycle/date/get");
        assertTrue(CalendarHelper.singleton().getCalendarData(today).getPeriod());
        assertFalse(CalendarHelper.singleton().getCalendarData(today).getShowRight());
    }
}
