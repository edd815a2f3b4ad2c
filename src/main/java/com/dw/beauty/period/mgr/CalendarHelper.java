/*
 * Keeps one process-wide cache of period-tracking calendar data and derives from it the markers a
 * calendar view draws and the texts shown for a chosen day. setPeriodList loads recorded days into
 * dateMap and periodList. refreshPeriodInfo then rebuilds, in a fixed order, the period heads and
 * start dots, the predicted heads and days up to nextYearTime, the ovulation days and their
 * ranges, and the recorded days from today on; each step reads lists the earlier one filled.
 * calDateInfo and getDateStatus only read these lists, so they give current answers only after a
 * refresh. A separate tempList of selected days gets its own head list, used while days are being
 * picked.
 */
package com.dw.beauty.period.mgr;

import android.text.TextUtils;
import android.util.LongSparseArray;

import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.utils.DateUtils;
import com.dw.beauty.period.R;
import com.dw.beauty.period.calendar.DateInfo;
import com.dw.beauty.period.calendar.PeriodHeadInfo;
import com.dw.beauty.period.model.PeriodCalendarInfo;
import com.dw.beauty.period.model.PeriodDate;
import com.dw.beauty.period.model.PeriodUserInfoData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * State lives in instance fields shared by every caller of singleton(), and the list getters hand
 * out the live lists, so changes made through them alter what later lookups see.
 */
public class CalendarHelper {
    //备孕
    public static final String DATE_TYPE_OVULATION_PRE = "DATE_TYPE_OVULATION_PRE";
    //排卵
    public static final String DATE_TYPE_OVULATION = "DATE_TYPE_OVULATION";
    //经期
    public static final String DATE_TYPE_PERIOD = "DATE_TYPE_PERIOD";
    /**
     * The DATE_TYPE_* strings fill the third slot of calDateInfo's result: recorded or predicted
     * period days, days counted down to the next period, ovulation days, and range days before
     * ovulation or days counted down to the range.
     */
    public static final String DATE_TYPE_PERIOD_PRE = "DATE_TYPE_PERIOD_PRE";

    /**
     * These match the four days before and one day after the ovulation day that getOvulationRange
     * writes and that calDateInfo subtracts as 4; those methods use literal values rather than
     * these constants.
     */
    public static final int OVULATION_PRE_OFFSET = 4;
    public static final int OVULATION_PRE_NEXT = 1;

    /**
     * The DATE_STATUS_* codes are written into status[2] by getDateStatus; which one is used
     * depends on where a day falls relative to the nearest recorded period head before it and the
     * next one after it.
     */
    public static final int DATE_STATUS_NORMAL = 1000;  //正常
    public static final int DATE_STATUS_DISABLE = 1001; //下一次时间点被禁用
    public static final int DATE_STATUS_CANCEL = 1002;  //时间点不允许被记录
    public static final int DATE_STATUS_DELAY = 1003;  //延后
    public static final int DATE_STATUS_BEFORE = 1004;  //前面的日期不能记录
    public static final int DATE_STATUS_CONTINUE = 1005;

    /**
     * Created lazily by singleton() and set back to null by clear(), so the first singleton() call
     * after clear() builds an empty instance.
     */
    private static CalendarHelper instance;

    /**
     * 该年的总数据集合
     */
    private LongSparseArray<PeriodDate> dateMap = new LongSparseArray<>();
    /**
     * 全局的月经集合
     */
    private List<PeriodDate> periodList = new ArrayList<>();
    /**
     * 月经共有多少个首天
     */
    private List<PeriodHeadInfo> periodHeadList = new ArrayList<>();
    /**
     * 月经的预测首天
     */
    private List<PeriodHeadInfo> periodHeadPredictList = new ArrayList<>();
    /**
     * 预测的经期时间
     */
    private List<Long> periodPredictList = new ArrayList<>();
    /**
     * 本次所有月经预测的排卵日
     */
    private List<Long> ovulationList = new ArrayList<>();
    /**
     * 本次所有月经预测的排卵日期范围,即排卵日前4天和后1天
     */
    private List<Long> ovulationRangeList = new ArrayList<>();

    /**
     * 临时集合
     */
    private List<PeriodDate> tempList = new ArrayList<>();

    /**
     * Heads of runs of consecutive days in tempList, rebuilt by setTempHeadList after each add,
     * remove or clear; unlike periodHeadList, the runs are not split by cycle length.
     */
    private List<PeriodHeadInfo> tempHeadList = new ArrayList<>();

    /**
     * 超出今天的时间
     */
    private List<Long> overTodayList = new ArrayList<>();

    /**
     * 经期开始时间点集合
     */
    private List<Long> periodStartDotList = new ArrayList<>();

    /**
     * 当前的日历日期
     */
    private PeriodDate tempDate = new PeriodDate();

    /**
     * 当前的日历日期
     */
    private DateInfo tempDateInfo = new DateInfo();

    /**
     * Both are set by setPeriodPredictHeadList from DateUtils; nextYearTime is the bound at which
     * addPredictPeriod stops extending predictions.
     */
    private long preYearTime;
    private long nextYearTime;

    public static CalendarHelper singleton() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner one stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (CalendarHelper.class) {
                if (instance == null) {
                    instance = new CalendarHelper();
                }
            }
        }
        return instance;
    }

    private CalendarHelper() {
    }

    /**
     * 年月日时间戳 获取全部数据
     */
    public List<PeriodDate> getAllDataFromDate(int year, int month) {
        // The local tempList shadows the field. This method reads the persisted calendar on each
        // call rather than dateMap, and returns an empty list when there is no calendar or no
        // list.
        List<PeriodDate> tempList = new ArrayList<>();
        if (PeriodEngine.singleton().getPeriodSp().getPeriodCalendar() != null) {
            List<PeriodDate> periodCalendar = PeriodEngine.singleton().getPeriodSp()
                    .getPeriodCalendar().getList();
            if (periodCalendar == null) {
                return tempList;
            }
            // times[0] and times[1] bound the month. Both ends are inclusive in the check below,
            // so a record on either bound is kept.
            long[] times = DateUtils.getYearMonthDayFromTime(year, month);
            for (PeriodDate periodDate : periodCalendar) {
                if (times[0] <= periodDate.getRecordTime() &&
                        periodDate.getRecordTime() <= times[1]) {
                    tempList.add(periodDate);
                }
            }
        }
        return tempList;
    }

    /**
     * 年月日时间戳 获取该月的日期数据
     */
    public List<PeriodDate> getPeriodDataFromDate(int year, int month) {
        List<PeriodDate> tempList = new ArrayList<>();
        if (PeriodEngine.singleton().getPeriodSp().getPeriodCalendar() != null) {
            List<PeriodDate> periodCalendar = PeriodEngine.singleton().getPeriodSp()
                    .getPeriodCalendar().getList();
            if (periodCalendar == null) {
                return tempList;
            }
            long[] times = DateUtils.getYearMonthDayFromTime(year, month);
            for (PeriodDate periodDate : periodCalendar) {
                // Same month filter as getAllDataFromDate, but it keeps only records flagged as
                // period days.
                if (periodDate.getPeriod() && times[0] <= periodDate.getRecordTime() &&
                        periodDate.getRecordTime() <= times[1]) {
                    tempList.add(periodDate);
                }
            }
        }
        return tempList;
    }

    /**
     * Month filter for bare timestamps: keeps the entries of allList that lie inside the inclusive
     * bounds from DateUtils, in their original order. Each entry is unboxed for the comparison, so
     * allList must hold no null entries.
     */
    public List<Long> getDataFromDate(List<Long> allList, int year, int month) {
        List<Long> tempList = new ArrayList<>();
        long[] times = DateUtils.getYearMonthDayFromTime(year, month);
        for (Long l : allList) {
            if (times[0] <= l && l <= times[1]) {
                tempList.add(l);
            }
        }
        return tempList;
    }

    /**
     * 从排卵日集合中查原日期最小的一个
     */
    public long getMinTimeForOvulation(List<Long> list, long time) {
        // Returns the entry nearest to time in either direction, or 0 if none qualifies. div
        // starts at time itself, so an entry wins only when it is closer than that. On equal
        // distance the earlier entry in the list is kept. Example: list {T-3d, T+1d} and time T
        // give T+1d.
        long ovulationTime = 0;
        long div = time;
        for (Long l : list) {
            if (l == null) continue;
            long tempDiv = Math.abs(time - l);
            if (tempDiv < div) {
                div = tempDiv;
                ovulationTime = l;
            }
        }
        return ovulationTime;
    }

    /**
     * 从集合中查出距离原日期差最小的日期
     */
    public long getMinTimeForPeriodDate(List<PeriodDate> list, long time) {
        // Same nearest search, applied to the recordTime of each PeriodDate; it returns the
        // winning recordTime, or 0.
        long minTime = 0;
        long div = time;
        for (PeriodDate l : list) {
            if (l == null) continue;
            long tempDiv = Math.abs(time - l.getRecordTime());
            if (tempDiv < div) {
                div = tempDiv;
                minTime = l.getRecordTime();
            }
        }
        return minTime;
    }

    /**
     * 从集合中查出距离原日期差最小的日期
     */
    public long getMinTimeForSelectedTime(List<Long> list, long time) {
        // Only entries at or before time qualify, and an entry equal to time wins with distance 0.
        // calDateInfo uses this to find the start dot that opens the run containing a day. Returns
        // 0 when every entry lies after time.
        long minTime = 0;
        long div = time;
        for (Long l : list) {
            if (l == null || l > time) continue;
            long tempDiv = time - l;
            if (tempDiv < div) {
                div = tempDiv;
                minTime = l;
            }
        }
        return minTime;
    }

    /**
     * 从月经首天集合中查出滞后天之前的距离原日期差最小的日期
     */
    public PeriodHeadInfo getMinTimeForPrePeriodInfo(List<PeriodHeadInfo> list, long time) {
        // Returns a new PeriodHeadInfo that copies the time and continueCount of the latest head
        // at or before time, so callers never hold an element of the list. If no head qualifies,
        // the fresh object is returned unchanged; getDateStatus takes a time of 0 to mean no head
        // was found.
        PeriodHeadInfo periodHeadInfo = new PeriodHeadInfo();
        try {
            long div = time;
            for (PeriodHeadInfo l : list) {
                if (l == null || l.getTime() > time) continue;
                long tempDiv = time - l.getTime();
                if (tempDiv < div) {
                    div = tempDiv;
                    periodHeadInfo.setTime(l.getTime());
                    periodHeadInfo.setContinueCount(l.getContinueCount());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return periodHeadInfo;
    }

    /**
     * 从月经首天集合中查出滞后天之后的距离原日期差最小的日期
     */
    public PeriodHeadInfo getMinTimeForNextPeriodInfo(List<PeriodHeadInfo> list, long time) {
        // Counterpart of getMinTimeForPrePeriodInfo that finds the earliest head strictly after
        // time; a head on time itself is skipped. It iterates over a copy of list.
        List<PeriodHeadInfo> newList = new ArrayList<>(list);
        PeriodHeadInfo periodHeadInfo = new PeriodHeadInfo();
        long div = time;
        for (PeriodHeadInfo l : newList) {
            if (l == null || l.getTime() <= time) continue;
            long tempDiv = l.getTime() - time;
            if (tempDiv < div) {
                div = tempDiv;
                periodHeadInfo.setTime(l.getTime());
                periodHeadInfo.setContinueCount(l.getContinueCount());
            }
        }
        return periodHeadInfo;
    }


    /**
     * 从集合中查出距离原日期之后差值最小的日期
     */
    public long getMinTimeForBack(List<Long> list, long time) {
        // Only entries at or after time qualify, and an equal one wins with distance 0. It returns
        // 0 when none does, which calDateInfo checks before falling back from recorded start dots
        // to predicted days.
        long minTime = 0;
        long div = time;
        for (Long l : list) {
            if (l == null || l < time) continue;
            long tempDiv = Math.abs(time - l);
            if (tempDiv < div) {
                div = tempDiv;
                minTime = l;
            }
        }
        return minTime;
    }

    /**
     * 获取距离原日期全局范围内最小的原日期
     */
    public long getMinTimeForAll(List<Long> list, long time) {
        // Same search as getMinTimeForOvulation: the nearest entry on either side, or 0 if there
        // is none.
        long minTime = 0;
        long div = time;
        for (Long l : list) {
            if (l == null) continue;
            long tempDiv = Math.abs(time - l);
            if (tempDiv < div) {
                div = tempDiv;
                minTime = l;
            }
        }
        return minTime;
    }

    /**
     * 根据周期间隔天数推算下一次月经开始时间
     */
    public long getPredictTimeForPeriod(long time) {
        // Adds the user's cycle interval, in days, converted to milliseconds. The day count times
        // 86,400 is formed as an int before the 1000L makes it long. Example: an interval of 28
        // moves time forward by 2,419,200,000 ms.
        return time + PeriodEngine.singleton().getPeriodSp().getPeriodUserInfo()
                .getIntervalTime() * 24 * 60 * 60 * 1000L;
    }

    /**
     * 排卵日前4天和后1天的日期
     */
    public void getOvulationRange(long time, List<Long> list) {
        // Appends five timestamps, not including time itself: four days before, in ascending
        // order, then one day after. Example: ovulation day O adds O-4d, O-3d, O-2d, O-1d and
        // O+1d.
        for (int i = 4; i > 0; i--) {
            list.add(time - i * 24 * 60 * 60 * 1000L);
        }
        list.add(time + 24 * 60 * 60 * 1000L);
    }

    /**
     * 绘制日历时的日期数据转换
     */
    public String getFormatDate(int year, int month, int day) {
        // month is zero-based and is shifted by one, and month and day are padded to two digits,
        // so a four-digit year gives yyyyMMdd. Example: month 2 and day 7 give the year followed
        // by 0307.
        String formatMonth = (month + 1) < 10 ? "0" + (month + 1) : (month + 1) + "";
        String formatDay = day < 10 ? "0" + day : day + "";
        return year + formatMonth + formatDay;
    }

    /**
     * date is {year, zero-based month, day}, as DateUtils gives it.
     */
    public String getFormatDate(int[] date) {
        // Same yyyyMMdd output as the three-argument overload, reading year, month and day from
        // indexes 0, 1 and 2.
        int month = date[1] + 1;
        String formatMonth = month < 10 ? "0" + month : month + "";
        String formatDay = date[2] < 10 ? "0" + date[2] : date[2] + "";
        return date[0] + formatMonth + formatDay;
    }

    /**
     * 解析日期,用于界面显示
     *
     * @return year month day
     */
    public int[] parseFormatDate(String date) {
        // Inverse of getFormatDate. It reads the fixed positions 0-4, 4-6 and 6-8, so the string
        // needs at least eight characters with digits there, and the month comes back zero-based.
        // Null or empty input returns {0, 0, 0}. Example: a string ending in 0307 gives month 2
        // and day 7.
        int[] dateInt = new int[3];
        if (TextUtils.isEmpty(date)) {
            return dateInt;
        }
        String year = date.substring(0, 4);
        String month = date.substring(4, 6);
        String day = date.substring(6, 8);
        dateInt[0] = Integer.valueOf(year);
        dateInt[1] = Integer.valueOf(month) - 1;
        dateInt[2] = Integer.valueOf(day);
        return dateInt;
    }

    /**
     * 解析日期,用于界面显示
     */
    public long getStringToDate(String dateString) {
        // Parses yyyyMMdd in the default time zone, so the result is local midnight of that day. A
        // parse failure is logged and returns 0, never the current time held in date.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date();
        try {
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0L;
        }
        return date.getTime();
    }

    /**
     * 按年取全部数据(包含月经和日期扩展信息),并筛选月经数据
     */
    public void setPeriodList(PeriodCalendarInfo calendarInfo) {
        // Replaces both caches from calendarInfo; when its list is null, the method returns with
        // both left empty. A later record with the same recordTime replaces an earlier one in
        // dateMap, but both stay in periodList. The input order is kept, and setPeriodHeadList
        // expects periodList in ascending recordTime order.
        dateMap.clear();
        periodList.clear();
        List<PeriodDate> dataList = calendarInfo.getList();
        if (dataList == null) {
            return;
        }
        for (int i = 0; i < dataList.size(); i++) {
            dateMap.put(dataList.get(i).getRecordTime(), dataList.get(i));
            if (dataList.get(i).getPeriod()) {
                periodList.add(dataList.get(i));
            }
        }
    }

    /**
     * 日期全量数据
     */
    public void setDateRecord(long recordTime, PeriodDate periodDate) {
        // Null is ignored. Otherwise any record already stored for recordTime is replaced;
        // periodList and the derived lists are not touched here.
        if (periodDate == null) {
            return;
        }
        dateMap.put(recordTime, periodDate);
    }

    /**
     * 设置周期开始首天
     */
    public void setPeriodHeadList() {
        PeriodUserInfoData periodUserInfo = PeriodEngine.singleton().getPeriodSp()
                .getPeriodUserInfo();
        // Rebuilds heads and start dots from periodList, which must be sorted ascending. monthDays
        // is the cycle interval, or 28 when no user info or interval is set; a run of recorded
        // days longer than this is split into several heads.
        periodHeadList.clear();
        periodStartDotList.clear();
        int monthDays = 28;
        if (periodUserInfo != null && periodUserInfo.getIntervalTime() != null) {
            monthDays = periodUserInfo.getIntervalTime();
        }
        // n is the length of the current run of days exactly one day (86,400,000 ms) apart. A gap
        // of any other size, including a duplicate time, closes the run at index i.
        int n = 1;
        //双指针法
        for (int i = 0; i < periodList.size() - 1; i++) {
            if (periodList.get(i + 1).getRecordTime() - periodList.get(i).getRecordTime() ==
                    24 * 60 * 60 * 1000) {
                n++;
            } else {
                //计算出到底有多少个开始首天
                if (n >= 1) {
                    // The closed run spans indexes currentPoint to i. It yields (n-1)/monthDays
                    // heads of monthDays days each, then one head for the remainder n % monthDays.
                    // Example with monthDays 28: n = 5 gives one 5-day head; n = 30 gives a 28-day
                    // head at currentPoint and a 2-day head at currentPoint + 28.
                    int currentPoint = i - (n - 1);
                    int count = (n - 1) / monthDays;
                    int wise = n % monthDays;
                    if (count > 0) {
                        for (int j = 0; j < count; j++) {
                            PeriodHeadInfo periodHeadInfo = new PeriodHeadInfo();
                            periodHeadInfo.setTime(periodList.get((monthDays * j) + currentPoint)
                                    .getRecordTime());
                            periodHeadInfo.setContinueCount(monthDays);
                            periodHeadList.add(periodHeadInfo);
                            periodStartDotList.add(periodHeadInfo.getTime());
                        }
                        PeriodHeadInfo periodHeadInfo = new PeriodHeadInfo();
                        periodHeadInfo.setTime(periodList.get(monthDays * count + currentPoint)
                                .getRecordTime());
                        periodHeadInfo.setContinueCount(wise);
                        periodHeadList.add(periodHeadInfo);
                        periodStartDotList.add(periodHeadInfo.getTime());
                    } else {
                        PeriodHeadInfo periodHeadInfo = new PeriodHeadInfo();
                        periodHeadInfo.setTime(periodList.get(currentPoint).getRecordTime());
                        periodHeadInfo.setContinueCount(n);
                        periodHeadList.add(periodHeadInfo);
                        periodStartDotList.add(periodHeadInfo.getTime());
                    }
                }
                // n goes back to 1 because the element at i+1 starts a new run.
                n = 1;
            }
            // On the last pair, the run ending at the last index is closed here, since the loop
            // never sees a break after it; currentPoint = i+2-n. Example: days D, D+1, D+2, D+9
            // give a 3-day head at D when i = 2; n is then 1, and this block adds a 1-day head at
            // D+9.
            if (i == periodList.size() - 2 && n >= 1) {
                int currentPoint = i + 2 - n;
                int count = (n - 1) / monthDays;
                int wise = n % monthDays;
                if (count > 0) {
                    for (int j = 0; j < count; j++) {
                        PeriodHeadInfo periodHeadInfo = new PeriodHeadInfo();
                        periodHeadInfo.setTime(periodList.get((monthDays * j) + currentPoint)
                                .getRecordTime());
                        periodHeadInfo.setContinueCount(monthDays);
                        periodHeadList.add(periodHeadInfo);
                        periodStartDotList.add(periodHeadInfo.getTime());
                    }
                    PeriodHeadInfo periodHeadInfo = new PeriodHeadInfo();
                    periodHeadInfo.setTime(periodList.get(monthDays * count + currentPoint)
                            .getRecordTime());
                    periodHeadInfo.setContinueCount(wise);
                    periodHeadList.add(periodHeadInfo);
                    periodStartDotList.add(periodHeadInfo.getTime());
                } else {
                    PeriodHeadInfo periodHeadInfo = new PeriodHeadInfo();
                    periodHeadInfo.setTime(periodList.get(currentPoint).getRecordTime());
                    periodHeadInfo.setContinueCount(n);
                    periodHeadList.add(periodHeadInfo);
                    periodStartDotList.add(periodHeadInfo.getTime());
                }
            }

        }

        // With exactly one recorded day the loop never runs, so that day becomes a 1-day head and
        // a start dot here. An empty periodList leaves both lists empty.
        if (periodHeadList.isEmpty() && periodList.size() > 0) {
            PeriodHeadInfo periodHeadInfo = new PeriodHeadInfo();
            periodHeadInfo.setTime(periodList.get(0).getRecordTime());
            periodHeadInfo.setContinueCount(1);
            periodHeadList.add(0, periodHeadInfo);
        }

        if (periodStartDotList.isEmpty() && periodList.size() > 0) {
            periodStartDotList.add(0, periodList.get(0).getRecordTime());
        }
    }

    /**
     * 设置预测的月经集合
     */
    public void setPeriodPredictHeadList(PeriodUserInfoData periodUserInfo) {
        // Needs the heads built by setPeriodHeadList. With no heads, the method returns before
        // updating preYearTime, nextYearTime or either prediction list.
        if (periodHeadList.size() == 0) {
            return;
        }
        preYearTime = DateUtils.getPreYearTime();
        nextYearTime = DateUtils.getNextYearTime();
        periodPredictList.clear();
        periodHeadPredictList.clear();
        //获取最新首位月经开头假设该日为该月第一次月经
        long newPeriod = 0;
        // Predictions chain from the last head in the list, which is the latest one when
        // periodList was sorted.
        if (periodHeadList.get(periodHeadList.size() - 1) != null) {
            newPeriod = periodHeadList.get(periodHeadList.size() - 1).getTime();
        }
        // Each predicted period lasts the user's duration, or 5 days without user info.
        addPredictPeriod(newPeriod, periodUserInfo == null ? 5 : periodUserInfo.getDuration());
    }

    /**
     * Recursive. Each call adds one predicted head at time plus the cycle interval, with
     * continueCount days, and adds that many consecutive days to periodPredictList. It then
     * recurses from the new head while that head's last day is at or before nextYearTime. days
     * must be at least 1 so the last element exists. Example: interval 28, duration 5 and last
     * head H give heads at H+28d, H+56d and so on, each adding five days, until a run ends past
     * nextYearTime; that run is still kept.
     */
    private void addPredictPeriod(long time, int days) {
        long newPeriod = getPredictTimeForPeriod(time);
        PeriodHeadInfo periodHeadInfo = new PeriodHeadInfo();
        periodHeadInfo.setTime(newPeriod);
        periodHeadInfo.setContinueCount(days);
        periodHeadPredictList.add(periodHeadInfo);

        for (int i = 0; i < days; i++) {
            periodPredictList.add(newPeriod + i * 24 * 60 * 60 * 1000L);
        }
        if (periodPredictList.get(periodPredictList.size() - 1) <= nextYearTime) {
            addPredictPeriod(newPeriod, days);
        }
    }

    /**
     * 获取所有的排卵日
     */
    public void setOvulationList() {
        // Ovulation days come from both recorded and predicted heads, so this must run after
        // setPeriodPredictHeadList. Each is the head minus 14 days: head H gives ovulation H-14d
        // and range days H-18d to H-15d plus H-13d. Ranges of nearby heads can overlap and repeat
        // times. ovulationList is replaced only at the end.
        ovulationRangeList.clear();
        //(仅是排卵日) = (最新周期开始日期 - 14)-已记录
        List<Long> ovulationDateList = new ArrayList<>();
        for (PeriodHeadInfo date : periodHeadList) {
            if (date == null) continue;
            long ovulationDate = getOvulationTimeForPeriod(date.getTime());
            ovulationDateList.add(ovulationDate);
            //获取排卵日的范围（排卵日前4天和后1天）
            getOvulationRange(ovulationDate, ovulationRangeList);
        }
        for (PeriodHeadInfo date : periodHeadPredictList) {
            if (date == null) continue;
            long ovulationDate = getOvulationTimeForPeriod(date.getTime());
            ovulationDateList.add(ovulationDate);
            //获取排卵日的范围（排卵日前4天和后1天）
            getOvulationRange(ovulationDate, ovulationRangeList);
        }
        ovulationList.clear();
        ovulationList.addAll(ovulationDateList);
    }

    /**
     * 刷新日历月经数据
     */
    public void refreshPeriodInfo() {
        // Marks every recorded period day as a period and makes dateMap agree by adding missing
        // days and flagging existing entries. The derived lists are then rebuilt in dependency
        // order: heads, predictions from those heads, ovulation days from both, and days from
        // today on.
        for (PeriodDate periodDate : periodList) {
            periodDate.setPeriod(true);
            PeriodDate tempDate = dateMap.get(periodDate.getRecordTime());
            if (tempDate == null) {
                dateMap.put(periodDate.getRecordTime(), periodDate);
            } else {
                if (!tempDate.getPeriod()) {
                    tempDate.setPeriod(true);
                }
            }
        }
        PeriodUserInfoData periodUserInfo = PeriodEngine.singleton().getPeriodSp().getPeriodUserInfo();
        setPeriodHeadList();
        setPeriodPredictHeadList(periodUserInfo);
        setOvulationList();
        setOverTodayList();
    }

    /**
     * 获取全局月经
     */
    public List<PeriodDate> getPeriodList() {
        // Returns the live list, which setPeriodList refills in place, so a held reference sees
        // later reloads.
        return periodList;
    }

    /**
     * 获取月经首日
     */
    public List<PeriodHeadInfo> getPeriodHeadList() {
        return periodHeadList;
    }

    /**
     * 获取经期预测，包含今天的预测
     */
    public List<Long> getPeriodPredictList() {
        return periodPredictList;
    }

    /**
     * Predicted heads, each spanning the user's duration; filled by setPeriodPredictHeadList up to
     * nextYearTime.
     */
    public List<PeriodHeadInfo> getPeriodHeadPredictList() {
        return periodHeadPredictList;
    }


    /**
     * 获取排卵日集合
     */
    public List<Long> getOvulationList() {
        return ovulationList;
    }

    /**
     * 获取排卵日范围集合
     */
    public List<Long> getOvulationRangeList() {
        return ovulationRangeList;
    }


    /***
     * 临时选择的日期
     */
    public List<PeriodDate> getTempList() {
        // Sorts tempList in place by ascending recordTime and returns the live list; addNearDate
        // and setTempHeadList rely on this order.
        Collections.sort(tempList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareRecordTime((PeriodDate) o1, (PeriodDate) o2);
            }

            public int compareRecordTime(PeriodDate o1, PeriodDate o2) {
                if (o1.getRecordTime() > o2.getRecordTime()) {
                    return 1;
                } else if (o1.getRecordTime() < o2.getRecordTime()) {
                    return -1;
                }
                return 0;
            }
        });
        return tempList;
    }

    public void addTempDate(PeriodDate periodDate) {
        // The sort must come before setTempHeadList, because its run detection compares
        // neighbouring elements.
        tempList.add(periodDate);
        getTempList();
        setTempHeadList();
    }

    public void removeTempDate(PeriodDate periodDate) {
        // Removal uses PeriodDate.equals and keeps the remaining order, so the heads can be
        // rebuilt without sorting.
        tempList.remove(periodDate);
        setTempHeadList();
    }

    public void clearTempDate() {
        tempList.clear();
        setTempHeadList();
    }

    public void addNearDate(List<Long> list) {
        // Iterates over a snapshot because gap days are appended to this.tempList inside the loop,
        // and iterating the live list would throw ConcurrentModificationException. The snapshot
        // must be sorted, as getTempList leaves it.
        List<PeriodDate> tempList = new ArrayList<>(this.tempList);
        PeriodDate previous = null;
        for (PeriodDate current : tempList) {
            if (previous != null) {
                // gapDays counts the missing whole days between neighbours. It is 0 for
                // consecutive days and negative for unsorted neighbours, and in both cases nothing
                // is added. Gaps of up to five days are filled. Example: previous D and current
                // D+4 give gapDays 3 and add D+1, D+2 and D+3.
                int gapDays = (int) ((current.getRecordTime() - previous.getRecordTime()) / (24 * 60 * 60 * 1000)) - 1;
                //最多5个空隙
                if (gapDays <= 5) {
                    for (int i = 0; i < gapDays; i++) {
                        // Each gap day is a clone of the shared tempDate scratch object, with its
                        // period flag, recordTime and formatTime overwritten.
                        PeriodDate gapDate = tempDate.clone();
                        gapDate.setPeriod(true);
                        gapDate.setRecordTime(previous.getRecordTime() + ((i + 1) * 24 * 60 * 60 * 1000L));
                        int[] times = DateUtils.getYearMonthDayFromTime(gapDate.getRecordTime());
                        gapDate.setFormatTime(singleton().getFormatDate(times));
                        // Gap days are appended at the end, so tempList stays unsorted and
                        // tempHeadList is unchanged until getTempList and setTempHeadList run
                        // again. list, when not null, collects the added times.
                        this.tempList.add(gapDate);
                        if (list != null) {
                            list.add(gapDate.getRecordTime());
                        }

                    }
                }
            }

            previous = current;
        }

    }

    public boolean containTempDate(PeriodDate periodDate) {
        // Membership is decided by PeriodDate.equals.
        return tempList.contains(periodDate);
    }

    public List<PeriodHeadInfo> getTempHeadList() {
        return tempHeadList;
    }

    public List<Long> getTempHeadLongList() {
        // Copies only the start times of the temp heads, in head order.
        List<Long> tempHeadLongList = new ArrayList<>(tempHeadList.size());
        for (PeriodHeadInfo periodHeadInfo : tempHeadList) {
            tempHeadLongList.add(periodHeadInfo.getTime());
        }
        return tempHeadLongList;
    }

    /**
     * 设置临时的周期开始首天
     */
    public void setTempHeadList() {
        // Same run detection as setPeriodHeadList over the sorted tempList, but each run becomes
        // one head whatever its length, starting at index i+1-n. With fewer than two days the loop
        // does not run, so no head is produced. Example: D, D+1, D+5 give a 2-day head at D and a
        // 1-day head at D+5.
        tempHeadList.clear();
        int n = 1;
        //双指针法
        for (int i = 0; i < tempList.size() - 1; i++) {
            if (tempList.get(i + 1).getRecordTime() - tempList.get(i).getRecordTime() ==
                    24 * 60 * 60 * 1000) {
                n++;
            } else {
                //计算出到底有多少个开始首天
                if (n >= 1) {
                    PeriodHeadInfo periodHeadInfo = new PeriodHeadInfo();
                    periodHeadInfo.setTime(tempList.get(i + 1 - n).getRecordTime());
                    periodHeadInfo.setContinueCount(n);
                    tempHeadList.add(periodHeadInfo);
                }
                n = 1;
            }
            if (i == tempList.size() - 2 && n >= 1) {
                PeriodHeadInfo periodHeadInfo = new PeriodHeadInfo();
                periodHeadInfo.setTime(tempList.get(i + 2 - n).getRecordTime());
                periodHeadInfo.setContinueCount(n);
                tempHeadList.add(periodHeadInfo);
            }

        }
    }

    /**
     * 获取经期开始时间点集合
     */
    public List<Long> getPeriodStartDotList() {
        return periodStartDotList;
    }

    /**
     * 判断该日期是否是例假
     */
    public boolean isPeriod(PeriodDate time) {
        // Uses List.contains, so a match depends on PeriodDate.equals; calDateInfo passes its
        // scratch tempDate rather than an element of periodList.
        if (getPeriodList().contains(time)) {
            return true;
        }
        return false;
    }

    /**
     * 判断该日期是否是预测的月经时间
     */
    public boolean isPeriodPredict(DateInfo dateInfo) {
        // Compares exact milliseconds with the predicted times, which share the time of day of the
        // recorded head they were stepped from.
        if (getPeriodPredictList().contains(dateInfo.getTime())) {
            return true;
        }
        return false;
    }

    /**
     * 判断该日期是否是排卵日
     */
    public boolean isOvulation(long time) {
        // Exact time match against ovulationList; isOvulationRange below does the same against the
        // range list.
        if (getOvulationList().contains(time)) {
            return true;
        }
        return false;
    }

    /**
     * 判断该日期是否在排卵日前4天和后1天的范围内
     */
    public boolean isOvulationRange(long time) {
        if (getOvulationRangeList().contains(time)) {
            return true;
        }
        return false;
    }

    /**
     * 计算日历日期信息
     */
    public String[] calDateInfo(DateInfo dateInfo, long todayTime) {
        // Loads the day into the shared tempDate scratch object, which isPeriod and the later
        // lookups use. The result is {tip, cycle text, DATE_TYPE_*}, and the first matching case
        // wins: recorded period, predicted period, the state-1 countdown without ovulation,
        // ovulation day, ovulation range, then a countdown to the next period or range.
        tempDate.setFormatTime(dateInfo.getFormatTime());
        tempDate.setRecordTime(dateInfo.getTime());
        String[] contents = new String[3];
        String tip = "";
        String cycle = "";
        String type = DATE_TYPE_PERIOD;
        if (isPeriod(tempDate)) { //当前时间选择的是月经日期
            tip = BTEngine.singleton().getContext().getString(R.string.home_date_status_period);
            PeriodHeadInfo lastPeriodTime = getMinTimeForPrePeriodInfo(getPeriodHeadList(), tempDate.getRecordTime());
            // For a recorded day, cycle_count becomes its day number inside the period.
            // lastPeriodTime is the head at or before the day, and lastDate is the start dot at or
            // before it. When the two coincide, the count is the days since that start plus one.
            // Example: start D and day D+2 give 3.
            long lastDate = getMinTimeForSelectedTime(getPeriodStartDotList(), tempDate.getRecordTime());
            int count1 = getPeriodStartDotList().indexOf(lastPeriodTime.getTime());
            long count2 = getPeriodStartDotList().indexOf(lastDate);
            long cycle_count = count2 - count1;
            if (lastPeriodTime.getTime() == lastDate) {
                cycle_count += (tempDate.getRecordTime() - lastDate) / (24 * 60 * 60 * 1000L) + 1;
            } else {
                // Otherwise the index difference between the two in the start dot list is added to
                // the head's length and to the days since lastDate.
                cycle_count += lastPeriodTime.getContinueCount() + (tempDate.getRecordTime() - lastDate) / (24 * 60 * 60 * 1000L);
            }
            cycle = String.format(BTEngine.singleton().getContext().getString(R.string.format_date_status_cycle), cycle_count);
        } else if (isPeriodPredict(dateInfo)) { //当前选择的日期是月经预测的日期
            tip = BTEngine.singleton().getContext().getString(R.string.home_date_status_period_future);
            PeriodHeadInfo lastPeriodTime = getMinTimeForPrePeriodInfo(getPeriodHeadPredictList(), tempDate.getRecordTime());
            // Day number inside the predicted period: days since the latest predicted head at or
            // before the day, plus one. Example: head P and day P+1 give 2.
            long cycle_count = Math.abs((tempDate.getRecordTime() - lastPeriodTime.getTime()) / (24 * 60 * 60 * 1000L)) + 1;
            cycle = String.format(BTEngine.singleton().getContext().getString(R.string.format_date_status_cycle), cycle_count);
        } else if (PeriodEngine.singleton().getPeriodSp().getPeriodUserInfo().getState() == 1 &&
                !PeriodEngine.singleton().getPeriodSp().isOpenOvulation()) {
            //状态为1且未开启排卵日计算
            //判断最近的月经
            long periodDay = getMinTimeForBack(getPeriodStartDotList(), tempDate.getRecordTime());
            // periodDay is the next recorded start dot at or after the day, or failing that the
            // next predicted period day. cycle_count is the whole days from the day to periodDay,
            // truncated; example: day D and start D+9 give 9.
            if (periodDay == 0) {
                periodDay = getMinTimeForBack(getPeriodPredictList(), tempDate.getRecordTime());
            }
            tip = BTEngine.singleton().getContext().getString(R.string.home_date_status_period_pre);
            long cycle_count = (periodDay - tempDate.getRecordTime()) / (24 * 60 * 60 * 1000);
            cycle = String.format(BTEngine.singleton().getContext().getString(R.string.format_date_status_normal), cycle_count);
            type = DATE_TYPE_PERIOD_PRE;
        } else {
            // Reached when state is not 1 or the ovulation setting is on; ovulation days and
            // ranges are checked first.
            boolean ovulation = isOvulation(dateInfo.getTime());
            if (ovulation) {    //当前日期是排卵日
                tip = BTEngine.singleton().getContext().getString(R.string.home_date_status_ovulation);
                cycle = BTEngine.singleton().getContext().getString(R.string.format_date_status_ovulation);
                type = DATE_TYPE_OVULATION;
            } else {
                boolean ovulationRange = isOvulationRange(dateInfo.getTime());
                type = DATE_TYPE_OVULATION_PRE;
                if (ovulationRange) { //当前日期在排卵日前4天和后1天的范围内
                    // period here is the nearest ovulation day on either side. A range day before
                    // it keeps DATE_TYPE_OVULATION_PRE, and the one day after switches to
                    // DATE_TYPE_OVULATION. Example: ovulation O and day O-3 give the pre tip and
                    // 3.
                    long period = getMinTimeForOvulation(getOvulationList(), tempDate.getRecordTime());
                    if (tempDate.getRecordTime() < period) {
                        tip = BTEngine.singleton().getContext().getString(R.string.home_date_status_ovulation_pre);
                    } else {
                        tip = BTEngine.singleton().getContext().getString(R.string.home_date_status_ovulation_next);
                        type = DATE_TYPE_OVULATION;
                    }
                    long cycle_count = Math.abs(tempDate.getRecordTime() - period) / (24 * 60 * 60 * 1000);
                    cycle = String.format(BTEngine.singleton().getContext().getString(R.string.format_date_status_normal),
                            cycle_count);
                } else { //当前日期是计算周期的内容
                    //判断最近的月经
                    long periodDay = getMinTimeForBack(getPeriodStartDotList(), tempDate.getRecordTime());
                    // ovulationDay is the next ovulation day at or after the day. When there is
                    // none it falls back to periodDay, so the period countdown below is taken.
                    if (periodDay == 0) {
                        periodDay = getMinTimeForBack(getPeriodPredictList(), tempDate.getRecordTime());
                    }
                    long ovulationDay = getMinTimeForBack(getOvulationList(), tempDate.getRecordTime());
                    if (ovulationDay == 0) {
                        ovulationDay = periodDay;
                    }
                    long cycle_count;
                    // When the next ovulation comes before the next period, the count is the days
                    // to the start of its range, which begins four days earlier. Example: day O-10
                    // gives 10-4 = 6. Otherwise the count is the days to the next period.
                    if (periodDay > ovulationDay) {
                        if (PeriodEngine.singleton().getPeriodSp().getPeriodUserInfo().getState() == 1) {
                            tip = BTEngine.singleton().getContext().getString(R.string.home_date_status_period_next_period);
                        } else {
                            tip = BTEngine.singleton().getContext().getString(R.string.home_date_status_period_next);
                        }
                        cycle_count = (ovulationDay - tempDate.getRecordTime()) / (24 * 60 * 60 * 1000) - 4;
                        type = DATE_TYPE_OVULATION_PRE;
                    } else {
                        tip = BTEngine.singleton().getContext().getString(R.string.home_date_status_period_pre);
                        cycle_count = (periodDay - tempDate.getRecordTime()) / (24 * 60 * 60 * 1000);
                        type = DATE_TYPE_PERIOD_PRE;
                    }
                    cycle = String.format(BTEngine.singleton().getContext().getString(R.string.format_date_status_normal), cycle_count);
                }
            }
        }
        contents[0] = tip;
        contents[1] = cycle;
        contents[2] = type;
        return contents;
    }

    /**
     * 设置日历日期状态
     */
    public void getDateStatus(long time, int[] status) {
        //距离该日期之前最近的月经首天
        PeriodHeadInfo periodHeadInfo = getMinTimeForPrePeriodInfo(periodHeadList, time);
        // Fills status[0] to status[2] from recorded heads only, so status must hold at least
        // three ints. This branch covers days with no head at or before them: a next head within
        // getPeriodDuration()+5 days gives CONTINUE, a farther one gives NORMAL, and with no head
        // at all the array is left as the caller passed it.
        if (periodHeadInfo.getTime() == 0) {
            //距离该日期之后最近的月经首天
            PeriodHeadInfo periodHeadInfoFeature = getMinTimeForNextPeriodInfo(periodHeadList, time);
            if (periodHeadInfoFeature.getTime() != 0) {
                // interval is the whole days to the next head, truncated. Example: duration 5 and
                // a next head 8 days later give 8 <= 10, so CONTINUE.
                int interval = (int) ((periodHeadInfoFeature.getTime() - time) / (24 * 60 * 60 * 1000L));
                if (interval <= PeriodEngine.singleton().getPeriodSp().getPeriodDuration() + 5) {
                    status[0] = 1;
                    status[1] = 2;
                    status[2] = DATE_STATUS_CONTINUE;
                } else {
                    status[0] = 1;
                    status[1] = 2;
                    status[2] = DATE_STATUS_NORMAL;
                }
            }
        } else {
            long startTime = periodHeadInfo.getTime();
            // endTime is the last day of the head's run, continueCount-1 days after its start.
            // Example: head D with 5 days ends at D+4. A one-day head has start equal to end, and
            // the start case below wins.
            long endTime = startTime + (periodHeadInfo.getContinueCount() - 1) * 24 * 60 * 60 * 1000L;
            if (time >= startTime && time <= endTime) {
                //月经日期
                if (time == startTime) {
                    status[0] = 1;
                    status[1] = 1;
                    status[2] = DATE_STATUS_CANCEL;
                } else if (time == endTime) {
                    status[0] = 2;
                    status[1] = 1;
                    status[2] = DATE_STATUS_DISABLE;
                } else {
                    status[0] = 2;
                    status[1] = 2;
                    status[2] = DATE_STATUS_BEFORE;
                }
            } else {
                //距离该日期之后最近的月经首天
                PeriodHeadInfo periodHeadInfoFeature = getMinTimeForNextPeriodInfo(periodHeadList, time);
                // Here time lies past endTime, and afterDay counts whole days beyond it; the day
                // right after the run gives 1.
                int afterDay = (int) ((time - endTime) / (24 * 60 * 60 * 1000L));
                // With a next head within getPeriodDuration()+5 days, days up to 5 after the run
                // get DISABLE and later ones CONTINUE. With a farther next head, days up to 5
                // after get DELAY and later ones NORMAL.
                if (periodHeadInfoFeature.getTime() != 0) {
                    int interval = (int) ((periodHeadInfoFeature.getTime() - time) / (24 * 60 * 60 * 1000L));
                    if (interval <= PeriodEngine.singleton().getPeriodSp().getPeriodDuration() + 5) {
                        status[0] = 1;
                        status[1] = 2;
                        if (afterDay <= 5) {
                            status[2] = DATE_STATUS_DISABLE;
                        } else {
                            status[2] = DATE_STATUS_CONTINUE;
                        }
                    } else {
                        if (afterDay <= 5) {
                            status[0] = 2;
                            status[1] = 2;
                            status[2] = DATE_STATUS_DELAY;
                        } else {
                            status[0] = 1;
                            status[1] = 2;
                            status[2] = DATE_STATUS_NORMAL;
                        }
                    }
                } else {
                    // Without any later head, the DELAY window is one day wider, up to 6 days
                    // after the run. Example: head D of 5 days and day D+10 give afterDay 6, so
                    // DELAY.
                    if (afterDay <= 6) {
                        status[0] = 2;
                        status[1] = 2;
                        status[2] = DATE_STATUS_DELAY;
                    } else {
                        status[0] = 1;
                        status[1] = 2;
                        status[2] = DATE_STATUS_NORMAL;
                    }
                }
            }
        }
    }


    /**
     * 超出今天的时间
     */
    public List<Long> getOverTodayList() {
        // Filled by setOverTodayList during refreshPeriodInfo.
        return overTodayList;
    }

    /**
     * Looks up dateMap by exact recordTime, so a time of day other than the stored one finds
     * nothing and returns null.
     */
    public PeriodDate getCalendarData(long recordTime) {
        return dateMap.get(recordTime);
    }

    public void setOverTodayList() {
        // Collects recorded period days at or after DateUtils.getTodayTime(), in periodList order.
        overTodayList.clear();
        long time = DateUtils.getTodayTime();
        for (PeriodDate date : periodList) {
            if (date.getRecordTime() - time >= 0) {
                overTodayList.add(date.getRecordTime());
            }
        }
    }

    /**
     * 根据周期开始日推算排卵日
     */
    public long getOvulationTimeForPeriod(long time) {
        //排卵期 = 周期开始日 - 14
        return time - 14 * 24 * 60 * 60 * 1000L;
    }

    /**
     * Meaningful only after setPeriodPredictHeadList has run with at least one head.
     */
    public long getPreYearTime() {
        return preYearTime;
    }

    /**
     * 选择的日期信息
     */
    public DateInfo getTempDateInfo() {
        // Always the same DateInfo instance, so every caller sees and changes one shared object.
        return tempDateInfo;
    }

    public void clear() {
        // Empties the caches and drops the singleton. The next singleton() call creates a new,
        // empty instance, while references taken earlier keep pointing at this one.
        periodList.clear();
        periodHeadList.clear();
        periodHeadPredictList.clear();
        periodPredictList.clear();
        ovulationList.clear();
        ovulationRangeList.clear();
        dateMap.clear();
        tempList.clear();
        instance = null;
    }
}
