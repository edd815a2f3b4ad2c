/*
 * Runs onboarding, health info, the mine tab, the settings, push and feedback screens against the
 * server PeriodEnv starts, and checks the stored profile and switches. The static helpers
 * dateInfo, idle, dialog, pick and text are shared with HomeScreenTest. Clicks are followed by
 * idle() so posted UI work runs before the next step, and server effects are awaited by reply
 * path. Wheel choices go through pick(), which scrolls, releases and lets the wheel settle before
 * checking the chosen index.
 */
package com.dw.beauty.period;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dw.baseconfig.utils.DateUtils;
import com.dw.baseconfig.view.CustomToolbar;
import com.dw.beauty.period.adapter.CalendarAdapter;
import com.dw.beauty.period.calendar.DateInfo;
import com.dw.beauty.period.calendar.PeriodCalendarView;
import com.dw.beauty.period.controller.HealthInfoActivity;
import com.dw.beauty.period.init.InitInfoActivity;
import com.dw.beauty.period.mgr.CalendarHelper;
import com.dw.beauty.period.mgr.PeriodEngine;
import com.dw.beauty.period.mgr.PeriodInfoSp;
import com.dw.beauty.period.model.PeriodUserInfoData;
import com.dw.beauty.period.setting.FeedbackActivity;
import com.dw.beauty.period.setting.SettingsActivity;
import com.dw.beauty.period.setting.UserPushActivity;
import com.dw.beauty.period.view.wheel.WheelView;
import com.dw.router.QbbRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Onboarding, health info, the mine tab and the settings, through their screens and the backend
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreenTest {
    private PeriodEnv env;

    @Before
    public void setUp() throws Exception {
        env = new PeriodEnv();
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void onboardingSavesStatusAgeLengthsAndPeriodDays() throws Exception {
        // what the login does with /period/initial's reply for a new user
        QbbRouter.with(env.context).setUrl("qbb6url://period/provider/period").forProvider()
                .callMethod(env.context, "setInitData", Void.class, 0, 0, 0);
        InitInfoActivity activity = env.open(InitInfoActivity.class, InitInfoActivity.buildIntent(env.context));
        activity.findViewById(R.id.view_period).performClick();
        // Three next clicks, each followed by idle(), must leave the pager on page 4, the
        // period-day calendar.
        for (int page = 1; page < 4; page++) {
            activity.findViewById(R.id.iv_next).performClick();
            idle();
        }
        ViewPager pager = activity.findViewById(R.id.vp);
        assertEquals(4, pager.getCurrentItem());
        RecyclerView calendar = pager.findViewById(R.id.rv_calendar);
        CalendarAdapter adapter = (CalendarAdapter) calendar.getAdapter();
        PeriodCalendarView month = calendar.getLayoutManager().findViewByPosition(adapter.getTodayIndex())
                .findViewById(R.id.calendar);
        // A single tap on three days ago is enough: the later asserts find five period days
        // starting there, matching the saved duration of 5.
        long start = DateUtils.getTodayTime() - 3 * PeriodEnv.DAY;
        month.clickEdit(dateInfo(start));
        activity.findViewById(R.id.btn_next).performClick();
        env.await("/period/user/save");

        PeriodUserInfoData saved = PeriodEngine.singleton().getPeriodSp().getPeriodUserInfo();
        // The untouched age page saves the current year minus 2000; in year Y that is Y - 2000.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 2000, (int) saved.getAge());
        assertEquals(5, (int) saved.getDuration());
        assertEquals(28, (int) saved.getIntervalTime());
        // Loads 60 days past the start so the helper holds the days saved by onboarding.
        PeriodEngine.singleton().getPeriodMgr().getPeriodCalendar(1, start + 60 * PeriodEnv.DAY);
        env.await("/period/cycle/date/list");
        assertEquals(5, CalendarHelper.singleton().getPeriodList().size());
        assertEquals(start, CalendarHelper.singleton().getPeriodHeadList().get(0).getTime());
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds the DateInfo a calendar cell carries (time, year-month-day array and formatted date),
     * so clickEdit can be called as a tap on that day.
     */
    static DateInfo dateInfo(long time) {
        DateInfo info = new DateInfo();
        info.setTime(time);
        info.setDateArray(DateUtils.getYearMonthDayFromTime(time));
        info.setFormatTime(DateUtils.getFormatDate(info.getDateArray()));
        return info;
    }

    /**
     * Runs only the tasks due now on the main looper and leaves delayed ones waiting.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void healthInfoSavesTheCycleLengthAndRefusesAWeightOutOfRange() throws Exception {
        // The profile is fetched first so the screen's intent carries the values currently stored.
        PeriodEngine.singleton().getPeriodMgr().getPeriodInfo();
        env.await("/period/user/get");
        PeriodUserInfoData info = PeriodEngine.singleton().getPeriodSp().getPeriodUserInfo();
        HealthInfoActivity activity = env.open(HealthInfoActivity.class, HealthInfoActivity.buildIntent(env.context, info));
        RecyclerView list = activity.findViewById(R.id.rv_content);
        View intervalRow = list.getLayoutManager().findViewByPosition(3);
        intervalRow.performClick();
        idle();
        WheelView wheel = dialog(activity).getDialog().findViewById(R.id.wheel);
        // The interval wheel opens on index 6 for the stored 28, and picking index 8 saves 30;
        // index i stands for i + 22 days.
        assertEquals(6, wheel.getSelectedIndex());
        pick(wheel, 8);
        dialog(activity).getDialog().findViewById(R.id.tv_ensure).performClick();
        env.await("/period/user/save");
        idle();
        assertEquals("30", ((TextView) intervalRow.findViewById(R.id.tv_content)).getText().toString());
        // what the app reads after a restart
        assertEquals(30, (int) new PeriodInfoSp(env.context).getPeriodUserInfo().getIntervalTime());

        // the age wheel, left where it opened, saves the age shown
        list.getLayoutManager().findViewByPosition(2).performClick();
        idle();
        dialog(activity).getDialog().findViewById(R.id.tv_ensure).performClick();
        assertEquals(0, env.await("/period/user/save").arg1);
        // The age wheel, left where it opened, saves 25.
        assertEquals(25, (int) PeriodEngine.singleton().getPeriodSp().getPeriodUserInfo().getAge());

        list.getLayoutManager().findViewByPosition(0).performClick();
        idle();
        View weightDialog = dialog(activity).getDialog().getWindow().getDecorView();
        ((EditText) weightDialog.findViewById(R.id.et_input)).setText("12");
        weightDialog.findViewById(R.id.tv_save).performClick();
        assertEquals(activity.getString(R.string.error_weight),
                ((TextView) weightDialog.findViewById(R.id.tv_error_toast)).getText().toString());
        assertTrue(dialog(activity).isAdded());
    }

    /**
     * Returns the last DialogFragment the activity's fragment manager lists, or null when none is
     * showing.
     */
    static DialogFragment dialog(FragmentActivity activity) {
        DialogFragment dialog = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) dialog = (DialogFragment) f;
        }
        return dialog;
    }

    /** A finger that scrolls the wheel to a row and lets go. */
    static void pick(WheelView wheel, int index) throws InterruptedException {
        // Scrolls by index rows, with wheel_item_selected_width as the row size. The ACTION_UP
        // then makes the wheel settle, and three 60 ms idles give it time to finish.
        wheel.scrollTo(0, index * wheel.getResources().getDimensionPixelSize(R.dimen.wheel_item_selected_width));
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper(60, TimeUnit.MILLISECONDS);
        }
        assertEquals(index, wheel.getSelectedIndex());
    }

    @Test
    public void mineTabShowsTheSavedBodyDataAndOpensHealthInfo() throws Exception {
        PeriodUserInfoData info = new PeriodUserInfoData();
        info.setHeight(1650);
        info.setDuration(6);
        info.setIntervalTime(31);
        info.setState(3);
        // The profile is saved before the mine tab opens, and the tab fetches it on start; that
        // reply is awaited below.
        PeriodEngine.singleton().getPeriodMgr().savePeriodInfo(info);
        env.await("/period/user/save");
        AppCompatActivity host = env.open(AppCompatActivity.class, null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, MineFragment.newInstance(1)).commitNow();
        env.await("/period/user/get");
        idle();
        // A stored height of 1650 is shown as 165.0, divided by ten.
        assertEquals("165.0", text(host, R.id.tv_height_content));
        assertEquals("31", text(host, R.id.tv_day_interval_content));
        assertEquals("6", text(host, R.id.tv_day_duration_content));
        // State 3 is shown with the contraception label.
        assertEquals(host.getString(R.string.user_status_contraception), text(host, R.id.tv_status));
        host.findViewById(R.id.cv_info_bg).performClick();
        assertEquals(HealthInfoActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsSwitchTurnsOvulationOffOnTheServer() throws Exception {
        SettingsActivity activity = env.open(SettingsActivity.class, null);
        RecyclerView userList = activity.findViewById(R.id.rv_user_info);
        Switch ovulation = userList.getLayoutManager().findViewByPosition(0).findViewById(R.id.sw_switch);
        assertTrue(ovulation.isChecked());
        // The switch is marked pressed before the click, as a finger would leave it.
        ovulation.setPressed(true);
        ovulation.performClick();
        assertEquals(0, env.await("/beauty/user/config/update").arg1);

        // The local flag is turned back on, so only the server's stored off value can turn it off
        // again on the fetch.
        PeriodEngine.singleton().getPeriodSp().setOvulationSwitch(true);
        PeriodEngine.singleton().getPeriodMgr().getUserSwitchConfig();
        env.await("/beauty/user/config/get");
        assertFalse(PeriodEngine.singleton().getPeriodSp().isOpenOvulation());
    }

    @Test
    public void thePushSwitchKeepsOvulationTurnedOffInAnEarlierRun() throws Exception {
        // A fresh PeriodInfoSp writes ovulation off as an earlier run would have left it. After
        // the push toggle, the server must still report it off.
        new PeriodInfoSp(env.context).setOvulationSwitch(false);
        UserPushActivity activity = env.open(UserPushActivity.class, null);
        Switch push = activity.findViewById(R.id.sw_switch);
        push.setPressed(true);
        push.performClick();
        assertEquals(0, env.await("/beauty/user/config/update").arg1);

        PeriodEngine.singleton().getPeriodMgr().getUserSwitchConfig();
        env.await("/beauty/user/config/get");
        assertFalse(PeriodEngine.singleton().getPeriodSp().isOpenOvulation());
    }

    @Test
    public void feedbackIsSent() throws Exception {
        FeedbackActivity activity = env.open(FeedbackActivity.class, null);
        ((EditText) activity.findViewById(R.id.et_content)).setText("日历很好用");
        CustomToolbar toolbar = activity.findViewById(R.id.title_bar);
        // The toolbar's right text sends the typed feedback, and the reply must carry arg1 0.
        toolbar.getRightText().performClick();
        assertEquals(0, env.await("/feedback/add/with/image").arg1);
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
