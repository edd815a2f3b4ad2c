/*
 * Drives HomeFragment, CalendarActivity and OvulationTestEditActivity against the local
 * BackendServer that PeriodEnv starts, and checks what the home tab shows. Each test saves data
 * through PeriodMgr and waits on the save's reply path before opening the home tab with
 * showHome(). showHome() registers the home tab's two load paths before adding the fragment, so
 * replies posted during the add are kept. Views are read by id, and expected text comes from app
 * resources or fixed strings.
 */
package com.dw.beauty.period;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.baseconfig.utils.DateUtils;
import com.dw.baseconfig.view.CustomToolbar;
import com.dw.beauty.period.adapter.CalendarAdapter;
import com.dw.beauty.period.calendar.PeriodCalendarView;
import com.dw.beauty.period.controller.CalendarActivity;
import com.dw.beauty.period.controller.OvulationTestEditActivity;
import com.dw.beauty.period.mgr.CalendarHelper;
import com.dw.beauty.period.mgr.PeriodEngine;
import com.dw.beauty.period.mgr.PeriodMgr;
import com.dw.beauty.period.model.PeriodCalendarRequest;
import com.dw.beauty.period.model.PeriodRecordRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The home tab: cycle ring and day, the day's records, the status window, the period prompt, and
 * the calendar it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private static final long DAY = PeriodEnv.DAY;
    private PeriodEnv env;
    private PeriodMgr mgr;
    private long today;

    @Before
    public void setUp() throws Exception {
        env = new PeriodEnv();
        mgr = PeriodEngine.singleton().getPeriodMgr();
        today = DateUtils.getTodayTime();
    }

    @After
    public void tearDown() {
        env.close();
    }

    /**
     * Saves one request that adds the given number of consecutive days starting at start and
     * deletes none. It waits for the save reply so a later load sees the days.
     */
    private void savePeriod(long start, int days) throws Exception {
        List<Long> add = new ArrayList<>();
        for (int i = 0; i < days; i++) add.add(start + i * DAY);
        PeriodCalendarRequest request = new PeriodCalendarRequest();
        request.setAddList(add);
        request.setDeleteList(Collections.<Long>emptyList());
        mgr.savePeriodCalendar(request);
        env.await("/period/cycle/save");
    }

    private AppCompatActivity showHome() throws Exception {
        // Watching before the fragment is added matters because adding it sends both loads. A
        // reply posted before watch() registers its receiver is not kept, so await would fail.
        env.watch("/period/cycle/date/list", "/period/cycle/home/get");
        AppCompatActivity host = env.open(AppCompatActivity.class, null);
        // commitNow attaches the fragment at once, so its views exist when this method returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, HomeFragment.newInstance()).commitNow();
        env.await("/period/cycle/date/list");
        env.await("/period/cycle/home/get");
        // Runs UI work the fragment posted after the replies arrived, before callers read its
        // views.
        ProfileScreenTest.idle();
        return host;
    }

    @Test
    public void homeShowsTheCycleDayAndTheDaysRecords() throws Exception {
        // A five-day period from yesterday makes today its second day, which the prompt text
        // asserted below reports.
        savePeriod(today - DAY, 5);
        PeriodRecordRequest record = new PeriodRecordRequest();
        // The record is put five days back, not today, so today's list stays at its header plus
        // the nothing-recorded row.
        record.setRecordTime(today - 5 * DAY);
        record.setVolume(3);
        mgr.savePeriodRecord(record, 0, 0);
        env.await("/period/record/save");
        AppCompatActivity host = showHome();
        assertEquals(host.getString(R.string.home_date_status_period) + "第2天", ProfileScreenTest.text(host, R.id.tv_date_prompt));
        RecyclerView records = host.findViewById(R.id.rv_content);
        // today: the header and the "nothing recorded" row
        assertEquals(2, records.getAdapter().getItemCount());
        assertEquals(host.getString(R.string.home_date_add_record_no),
                ((TextView) records.getLayoutManager().findViewByPosition(1).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void statusWindowSavesTheNewState() throws Exception {
        AppCompatActivity host = showHome();
        // The click opens the status window. idle() lets it appear, and its views are then looked
        // up through the decor view.
        host.findViewById(R.id.status_view).performClick();
        ProfileScreenTest.idle();
        View window = ((ViewGroup) host.getWindow().getDecorView()).findViewById(R.id.tv_status_pregnancy);
        // Registered before the click, because saving the status is followed by a calendar reload
        // on this path.
        env.watch("/period/cycle/date/get");
        window.performClick();
        assertEquals(0, env.await("/period/user/save").arg1);
        env.await("/period/cycle/date/get");
        ProfileScreenTest.idle();
        assertEquals(host.getString(R.string.user_status_pregnancy), ProfileScreenTest.text(host, R.id.tv_status));
        // after a restart the home tab reads the stored profile
        PeriodEngine.singleton().init(env.context);
        host = showHome();
        assertEquals(host.getString(R.string.user_status_pregnancy), ProfileScreenTest.text(host, R.id.tv_status));
    }

    @Test
    public void aSavedOvulationTestShowsInTheHomeDaysRecords() throws Exception {
        AppCompatActivity host = showHome();
        env.watch("/period/cycle/date/get");
        OvulationTestEditActivity edit = env.open(OvulationTestEditActivity.class,
                OvulationTestEditActivity.buildIntent(env.context, 0, System.currentTimeMillis(), -1, 0, 0));
        ((RecyclerView) edit.findViewById(R.id.rv_result)).getLayoutManager().findViewByPosition(2).performClick();
        edit.findViewById(R.id.tv_save).performClick();
        // The date/get watch was placed before the edit screen opened, so the reload after this
        // add is not missed.
        assertEquals(0, env.await("/period/ovulate/add").arg1);
        env.await("/period/cycle/date/get");
        ProfileScreenTest.idle();
        RecyclerView records = host.findViewById(R.id.rv_content);
        View row = records.getLayoutManager().findViewByPosition(1);
        assertEquals(host.getString(R.string.card_title_ovulation), ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("阳性", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void periodCamePromptRecordsTheStart() throws Exception {
        // A five-day period that started 30 days ago is what makes the home tab open with the
        // question asserted next.
        savePeriod(today - 30 * DAY, 5);
        AppCompatActivity host = showHome();
        assertEquals("月经来了吗？", ProfileScreenTest.text(host, R.id.tv_period_status_prompt));
        env.watch("/period/cycle/status/save", "/period/cycle/save");
        // Yes opens a window whose save button is found through the decor view, and saving sends
        // both the status and the cycle save.
        host.findViewById(R.id.tv_select_yes).performClick();
        ProfileScreenTest.idle();
        host.getWindow().getDecorView().findViewById(R.id.tv_save).performClick();
        env.await("/period/cycle/status/save");
        env.await("/period/cycle/save");
        // Reloads the calendar up to 30 days ahead so CalendarHelper holds the saved days before
        // the asserts.
        mgr.getPeriodCalendar(1, today + 30 * DAY);
        env.await("/period/cycle/date/list");
        // Ten days are the five saved earlier plus five now starting today, which makes today the
        // second head.
        assertEquals(10, CalendarHelper.singleton().getPeriodList().size());
        assertEquals(today, CalendarHelper.singleton().getPeriodHeadList().get(1).getTime());
    }

    @Test
    public void periodDaysMarkedInTheCalendarShowOnTheHomeRing() throws Exception {
        // The calendar is loaded first so CalendarActivity opens with the helper already filled.
        mgr.getPeriodCalendar(1, today + 30 * DAY);
        env.await("/period/cycle/date/list");
        CalendarActivity calendar = env.open(CalendarActivity.class, CalendarActivity.buildIntent(env.context, false, today));
        ((CustomToolbar) calendar.findViewById(R.id.title_bar)).getRightText().performClick();
        RecyclerView months = calendar.findViewById(R.id.rv_calendar);
        CalendarAdapter adapter = (CalendarAdapter) months.getAdapter();
        ProfileScreenTest.idle();
        // Only the month page at today's index holds today, so both taps go through its view.
        PeriodCalendarView month = months.getLayoutManager().findViewByPosition(adapter.getTodayIndex()).findViewById(R.id.calendar);
        // a future day can't be marked
        month.clickEdit(ProfileScreenTest.dateInfo(today + 2 * DAY));
        assertTrue(CalendarHelper.singleton().getTempList().isEmpty());
        // One tap on yesterday is enough for the home tab, after the save, to report today as the
        // period's second day.
        month.clickEdit(ProfileScreenTest.dateInfo(today - DAY));
        calendar.findViewById(R.id.tv_edit_save).performClick();
        assertEquals(0, env.await("/period/cycle/save").arg1);
        assertFalse(adapter.isEdit());

        // Clearing the helper makes the home tab rebuild from what the server returns, not from
        // the calendar screen's state.
        CalendarHelper.singleton().clear();
        AppCompatActivity host = showHome();
        assertEquals(host.getString(R.string.home_date_status_period) + "第2天", ProfileScreenTest.text(host, R.id.tv_date_prompt));
        host.findViewById(R.id.tv_calendar).performClick();
        // The start is checked on the shadow's next started intent, so CalendarActivity is never
        // actually launched.
        assertEquals(CalendarActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
