/*
 * Keeps the user's period info, calendar and two switches in a private preference file, each
 * behind an in-memory cache that getters fill lazily and setters overwrite before writing JSON or
 * booleans back. Calendar writes go through the CalendarHelper singleton, which rebuilds its
 * derived lists from the period list and from the cached user info. That user info is null unless
 * getPeriodUserInfo or setPeriodUserInfo ran first. deleteAll empties the file, the helper and
 * every cache, so later getters fall back to defaults.
 */
package com.dw.beauty.period.mgr;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dw.baseconfig.utils.DateUtils;
import com.dw.baseconfig.utils.GsonUtil;
import com.dw.beauty.period.model.BeautySwitchModel;
import com.dw.beauty.period.model.PeriodCalendarInfo;
import com.dw.beauty.period.model.PeriodDate;
import com.dw.beauty.period.model.PeriodUserInfoData;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PeriodInfoSp {
    private SharedPreferences sharedPreferences;

    private PeriodUserInfoData periodUserInfo = null;
    private PeriodCalendarInfo periodCalendar = null;
    private BeautySwitchModel beautySwitchModel = null;
    private Boolean ovulationSwitch = null;
    private Boolean periodPushSwitch = null;
    /**
     * Mirrors the user info's duration when that is non-null; 0 until user info is read or set,
     * and again after deleteAll.
     */
    private int periodDuration;

    public PeriodInfoSp(Context context) {
        // The application context keeps this long-lived object from holding on to the caller's
        // context.
        this.sharedPreferences =
                context.getApplicationContext().getSharedPreferences("period_info", Context.MODE_PRIVATE);
    }


    /**
     * Returns the cache once read, so changes made to it (state, merged saves) are kept; reads the
     * preference the first time. Bad JSON yields an empty object rather than an exception.
     */
    public PeriodUserInfoData getPeriodUserInfo() {
        if (null != periodUserInfo) {
            return periodUserInfo;
        }
        // A missing key yields the empty default, which takes the empty-object branch.
        String periodData = sharedPreferences.getString("user_period_data", "");
        if (periodData.length() <= 0) {
            periodUserInfo = new PeriodUserInfoData();
        } else {
            Gson gson = GsonUtil.createGson();
            try {
                periodUserInfo = gson.fromJson(periodData, PeriodUserInfoData.class);
                // The JSON text null makes fromJson return null, so this call throws and the catch
                // leaves an empty object.
                if (periodUserInfo.getDuration() != null) {
                    periodDuration = periodUserInfo.getDuration();
                }
            } catch (Exception ignored) {
                periodUserInfo = new PeriodUserInfoData();
                ignored.printStackTrace();
            }
        }
        return periodUserInfo;
    }

    public void setPeriodUserInfo(PeriodUserInfoData userInfo) {
        this.periodUserInfo = userInfo;

        // A user info without a duration keeps the previous periodDuration.
        if (periodUserInfo.getDuration() != null) {
            periodDuration = periodUserInfo.getDuration();
        }

        String periodUserInfo = "";
        if (userInfo != null) {
            Gson gson = GsonUtil.createGson();
            periodUserInfo = gson.toJson(userInfo);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("user_period_data", periodUserInfo);
        // apply writes in the background, while the calendar setters use commit.
        editor.apply();
    }

    /**
     * Set by setPeriodUserInfo and when the stored user data is read.
     */
    public int getPeriodDuration(){
        return periodDuration;

    }

    public PeriodCalendarInfo getPeriodCalendar() {
        if (null != periodCalendar) {
            return periodCalendar;
        }
        String periodCalendarJson = sharedPreferences.getString("user_period_calendar", "");
        // Missing or empty JSON gives an empty calendar, and bad JSON falls back to one in the
        // catch.
        if (TextUtils.isEmpty(periodCalendarJson)) {
            periodCalendar = new PeriodCalendarInfo();
        } else {
            Gson gson = GsonUtil.createGson();
            try {
                periodCalendar = gson.fromJson(periodCalendarJson, PeriodCalendarInfo.class);
            } catch (Exception ignored) {
                periodCalendar = new PeriodCalendarInfo();
                ignored.printStackTrace();
            }
        }
        return periodCalendar;
    }

    public synchronized void setPeriodCalendar(PeriodCalendarInfo calendarInfo) {
        this.periodCalendar = calendarInfo;

        // An empty incoming list hands the whole calendar to the helper. Otherwise the helper's
        // list is refilled, unless the caller passed that very list, since clearing it first would
        // empty the source too.
        if (calendarInfo.getPeriodList() == null || calendarInfo.getPeriodList().size() == 0) {
            CalendarHelper.singleton().setPeriodList(periodCalendar);
        } else if (calendarInfo.getPeriodList() != CalendarHelper.singleton().getPeriodList()) {
            CalendarHelper.singleton().getPeriodList().clear();
            CalendarHelper.singleton().getPeriodList().addAll(calendarInfo.getPeriodList());
        }

        // Rebuilds the helper's derived lists; the prediction step takes the cached user info.
        CalendarHelper.singleton().setPeriodHeadList();
        CalendarHelper.singleton().setPeriodPredictHeadList(periodUserInfo);
        CalendarHelper.singleton().setOvulationList();
        CalendarHelper.singleton().setOverTodayList();

        // The helper's list is put back on the calendar so the JSON saved below includes it.
        periodCalendar.setPeriodList(CalendarHelper.singleton().getPeriodList());

        String periodCalendar = "";
        if (calendarInfo != null) {
            Gson gson = GsonUtil.createGson();
            periodCalendar = gson.toJson(calendarInfo);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("user_period_calendar", periodCalendar);
        // commit writes synchronously while the method still holds the lock.
        editor.commit();
    }

    /**
     * Toggles one day: a null bean removes an existing record for recordTime, and an existing bean
     * is replaced in place. Otherwise a non-null bean is added and the list re-sorted by
     * recordTime.
     */
    public synchronized void updatePeriodCalendar(long recordTime, PeriodDate bean) {
        // Nothing changes or is saved until the calendar cache has been loaded or set.
        if (null == periodCalendar || null == periodCalendar.getList()) {
            return;
        }
        int recordIndex;
        PeriodDate compareData = null;
        if (bean == null) {
            // The probe carries the record time and its formatted day, so indexOf finds whatever
            // entry PeriodDate's equals treats as the same day.
            compareData = new PeriodDate();
            compareData.setRecordTime(recordTime);
            int[] recordTimeStr = DateUtils.getYearMonthDayFromTime(recordTime);
            String formatDay = CalendarHelper.singleton().getFormatDate(recordTimeStr);
            compareData.setFormatTime(formatDay);
            recordIndex = periodCalendar.getList().indexOf(compareData);
        } else {
            recordIndex = periodCalendar.getList().indexOf(bean);
        }

        if (recordIndex != -1) {
            if (null != compareData) { //存在，点同一天了：
                periodCalendar.getList().remove(compareData);
            } else {
                // Replacing in place keeps the list's order, so no sort is needed here.
                periodCalendar.getList().set(recordIndex, bean);
            }
        } else if (bean != null) {
            periodCalendar.getList().add(bean);
            // Sorts ascending by recordTime. Comparing with less-than instead of subtracting longs
            // keeps the int result from overflowing; times 100 and 200 give -1.
            Collections.sort(periodCalendar.getList(), new Comparator() {
                @Override
                public int compare(Object object1, Object object2) {
                    return compareRecordTime((PeriodDate) object1, (PeriodDate) object2);
                }

                public int compareRecordTime(PeriodDate dateA, PeriodDate dateB) {
                    if (dateA.getRecordTime() < dateB.getRecordTime()) {
                        return -1;
                    } else if (dateA.getRecordTime() > dateB.getRecordTime()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        }

        // The helper gets the same recordTime and bean, which is null on removal, before its lists
        // are rebuilt.
        CalendarHelper.singleton().setDateRecord(recordTime, bean);

        CalendarHelper.singleton().setPeriodHeadList();
        CalendarHelper.singleton().setPeriodPredictHeadList(periodUserInfo);
        CalendarHelper.singleton().setOvulationList();
        CalendarHelper.singleton().setOverTodayList();

        periodCalendar.setPeriodList(CalendarHelper.singleton().getPeriodList());

        String periodCalendar = "";
        // The early return makes the field non-null here, so the calendar is always serialized.
        // The local String shadows the field, hence this.
        if (this.periodCalendar != null) {
            Gson gson = GsonUtil.createGson();
            periodCalendar = gson.toJson(this.periodCalendar);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("user_period_calendar", periodCalendar);
        editor.commit();
    }

    public boolean isOpenOvulation() {
        if (null == ovulationSwitch) {
            // Defaults to on when nothing is stored.
            ovulationSwitch = sharedPreferences.getBoolean("user_switch_ovulation", true);
        }
        return ovulationSwitch;
    }

    public void setOvulationSwitch(boolean open) {
        // The cache is updated at once, so reads see the new value before the background write
        // finishes.
        this.ovulationSwitch = open;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("user_switch_ovulation", open);
        editor.apply();
    }

    public boolean isOpenPeriodPush() {
        if (null == periodPushSwitch) {
            periodPushSwitch =
                    sharedPreferences.getBoolean("push_switch_period", true);
        }
        return periodPushSwitch;
    }

    public void setPeriodPushSwitch(boolean open) {
        this.periodPushSwitch = open;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("push_switch_period", open);
        editor.apply();
    }

    /**
     * Rebuilt on each call from the switches. A switch never read this session is read from the
     * preference first, so one stored off is listed.
     */
    public BeautySwitchModel getBeautySwitchModel() {
        if (beautySwitchModel == null) {
            beautySwitchModel = new BeautySwitchModel();

        }
        if (beautySwitchModel.getOffItems() == null) {
            beautySwitchModel.setOffItems(new ArrayList<>());
        }

        if (beautySwitchModel.getNoticeItems() == null) {
            beautySwitchModel.setNoticeItems(new ArrayList<>());
        }

        // The same model object is returned on each call, so its lists are cleared to reflect only
        // the current switches.
        beautySwitchModel.getOffItems().clear();
        beautySwitchModel.getNoticeItems().clear();

        if (!isOpenOvulation()) {
            // The item "1" in the off list marks ovulation as off, the form setBeautySwitchModel
            // reads back.
            beautySwitchModel.getOffItems().add("1");
        }
        if (!isOpenPeriodPush()) {
            beautySwitchModel.getNoticeItems().add("1");
        }
        return beautySwitchModel;
    }

    public void setBeautySwitchModel(BeautySwitchModel beauty) {
        this.beautySwitchModel = beauty;

        List<String> listOff = beauty.getOffItems();

        // A null or empty list only sets the cached switch to true and writes nothing. A stored
        // false is read again only after deleteAll resets the cache.
        if (listOff == null || listOff.size() == 0) {
            ovulationSwitch = true;
        } else {
            for (String item : listOff) {
                if (TextUtils.isEmpty(item)) {
                    continue;
                }
                // Only the item "1" is acted on; any other non-empty item leaves the switch as it
                // was.
                if ("1".equals(item)) {
                    setOvulationSwitch(false);
                }
            }
        }

        List<String> listNotice = beauty.getNoticeItems();
        if (listNotice == null || listNotice.size() == 0) {
            periodPushSwitch = true;
        } else {
            for (String item : listNotice) {
                if (TextUtils.isEmpty(item)) {
                    continue;
                }
                if ("1".equals(item)) {
                    // Writes the off state both to the cache and to the preference.
                    setPeriodPushSwitch(false);
                }
            }
        }
    }

    public void deleteAll() {
        // The helper is cleared first so its lists do not outlive the stored data.
        CalendarHelper.singleton().clear();

        sharedPreferences.edit().clear().apply();
        // Nulling the caches makes the next getters re-read the now empty file and return
        // defaults.
        periodUserInfo = null;
        periodCalendar = null;
        beautySwitchModel = null;
        ovulationSwitch = null;
        periodPushSwitch = null;
        periodDuration = 0;

    }
}
