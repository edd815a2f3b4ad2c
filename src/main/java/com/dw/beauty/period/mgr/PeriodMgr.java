/*
 * Wraps each period-tracking server endpoint in a method that builds query params or a request
 * body, attaches a CloudCommand listener, and returns the request sequence from the inherited
 * mRPCClient. Responses are handled in two stages: onResponse writes into the period store reached
 * through PeriodEngine's getPeriodSp() or into the local database, and afterResponse puts values
 * into the extData bundle under keys such as DATA_RECORD_FLAG and DATA_RECORD_TIME. The profile
 * saves chain into getPeriodCalendarFromTime for today, so the cached calendar day is re-fetched
 * after the profile changes. Many endpoints leave both callbacks empty, so nothing from them is
 * stored here.
 */
package com.dw.beauty.period.mgr;

import android.os.Bundle;

import com.dw.baseconfig.db.HomeDataHelper;
import com.dw.baseconfig.db.PeriodDataDao;
import com.dw.baseconfig.db.RecordDataObj;
import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.engine.CloudCommand;
import com.dw.baseconfig.engine.Config;
import com.dw.baseconfig.model.PeriodRes;
import com.dw.baseconfig.utils.DateUtils;
import com.dw.beauty.period.model.AppVersionSecretInfoRes;
import com.dw.beauty.period.model.BeautySwitchModel;
import com.dw.beauty.period.model.FeedbackRequest;
import com.dw.beauty.period.model.OvulationTestEditRequest;
import com.dw.beauty.period.model.PeriodCalendarInfo;
import com.dw.beauty.period.model.PeriodCalendarRequest;
import com.dw.beauty.period.model.PeriodDate;
import com.dw.beauty.period.model.PeriodHomeInfo;
import com.dw.beauty.period.model.PeriodRecordRequest;
import com.dw.beauty.period.model.PeriodStatusRequest;
import com.dw.beauty.period.model.PeriodUserInfoData;
import com.dw.beauty.period.model.RecordCycleListData;
import com.dw.beauty.period.model.home.CardLabelRequest;
import com.dw.beauty.period.model.home.SelectInfoCard;
import com.dw.beautyfit.dto.commons.CommonRes;
import com.dw.btime.engine.BaseMgr;
import com.dw.core.utils.RandomUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PeriodMgr extends BaseMgr {
    public PeriodMgr() {
        // Passes its name to BaseMgr; every request method below depends on the mRPCClient field
        // inherited from it.
        super("PeriodMgr");
    }

    /**
     * 上传身体数据
     * @param info
     * @return
     */
    public int savePeriodInfo(PeriodUserInfoData info) {
        // A null info sends nothing and returns 0 instead of a request sequence.
        if (info == null) return 0;

        // The flag tells listeners which value was saved: weight takes precedence over height,
        // giving 1, height alone gives 3, and neither leaves 0. For example, info with both weight
        // 55 and height 160 yields 1.
        int recordFlag = 0;
        if (info.getWeight()!=null) {
            recordFlag = 1;
        } else if (info.getHeight() != null) {
            recordFlag = 3;
        }
        // Copied into a final local so the anonymous listener can capture it.
        final int flag = recordFlag;
        CloudCommand.OnResponseListener listener = new CloudCommand.OnResponseListener() {
            @Override
            public void onResponse(int seq, int code, Object data) {
                if (code == 0) {
                    // Merges only the non-null fields of info into the stored user info. A save
                    // that carries only age keeps the stored interval, duration, weight and
                    // height.
                    PeriodUserInfoData userInfo = PeriodEngine.singleton().getPeriodSp().getPeriodUserInfo();
                    if (info.getAge()!=null) {
                        userInfo.setAge(info.getAge());
                    }
                    if (info.getIntervalTime()!=null) {
                        userInfo.setIntervalTime(info.getIntervalTime());
                    }
                    if (info.getDuration()!=null) {
                        userInfo.setDuration(info.getDuration());
                    }
                    if (info.getWeight()!=null) {
                        userInfo.setWeight(info.getWeight());
                    }
                    if (info.getHeight()!=null) {
                        userInfo.setHeight(info.getHeight());
                    }
                    // Writes the merged profile back, then re-requests today's calendar entry so
                    // the cached day is refreshed after the save.
                    PeriodEngine.singleton().getPeriodSp().setPeriodUserInfo(userInfo);
                    getPeriodCalendarFromTime(DateUtils.getTodayTime());
                }
            }

            @Override
            public void afterResponse(int seq, int code, Object data, Bundle extData) {
                if (code == 0) {
                    // Only a successful save publishes the flag; on failure the bundle gets no
                    // DATA_RECORD_FLAG.
                    extData.putInt("DATA_RECORD_FLAG", flag);
                }
            }
        };
        // Posts info as the body with no query params and parses the reply as CommonRes.
        return mRPCClient.runPostHttps("/period/user/save", null, info, CommonRes.class, listener);
    }

    /**
     * 获取身体数据
     * @return
     */
    public int getPeriodInfo() {

        CloudCommand.OnResponseListener listener = new CloudCommand.OnResponseListener() {
            @Override
            public void onResponse(int seq, int code, Object data) {
                if (code == 0) {
                    // On success the server model replaces the stored user info wholesale, unlike
                    // the field merge in savePeriodInfo; a null model leaves the store unchanged.
                    PeriodUserInfoData userInfo = ((PeriodRes) data).getModel(PeriodUserInfoData.class);
                    if (userInfo != null) {
                        PeriodEngine.singleton().getPeriodSp().setPeriodUserInfo(userInfo);
                    }
                } else {
                    PeriodEngine.singleton().getPeriodSp().getPeriodUserInfo();
                }
            }

            @Override
            public void afterResponse(int seq, int code, Object data, Bundle extData) {

            }
        };
        return mRPCClient.runGetHttps("/period/user/get", null, PeriodRes.class, listener, null);

    }

    /**
     * 获取日历周期列表
     * @param startTime
     * @param endTime
     * @return
     */
    public int getPeriodCalendar(long startTime, long endTime) {
        // The range end is sent under the key stopTime, not endTime; the weight, temperature and
        // ovulation list requests use the same pair of keys.
        HashMap<String, Object> params = new HashMap<>();
        params.put("startTime", startTime);
        params.put("stopTime", endTime);
        CloudCommand.OnResponseListener listener = new CloudCommand.OnResponseListener() {
            @Override
            public void onResponse(int seq, int code, Object data) {

            }

            @Override
            public void afterResponse(int seq, int code, Object data, Bundle extData) {
                // The calendar is stored in afterResponse rather than onResponse; a successful
                // reply with a null model keeps the previous calendar.
                if (code == 0) {
                    PeriodCalendarInfo periodCalendar = ((PeriodRes) data).getModel(PeriodCalendarInfo.class);
                    if (periodCalendar != null) {
                        PeriodEngine.singleton().getPeriodSp().setPeriodCalendar(periodCalendar);
                    }
                }
            }
        };
        return mRPCClient.runGetHttps("/period/cycle/date/list", params, PeriodRes.class, listener, null);
    }

    /**
     * 获取item数据
     * @param recordTime
     * @return
     */
    public int getPeriodCalendarFromTime(long recordTime) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("recordTime", recordTime);
        CloudCommand.OnResponseListener listener = new CloudCommand.OnResponseListener() {
            @Override
            public void onResponse(int seq, int code, Object data) {
                // Only a successful reply with a non-null data payload updates the store.
                if (code == 0) {
                    PeriodRes period = (PeriodRes) data;
                    if (period.getData() != null) {
                        PeriodDate periodDate = period.getModel(PeriodDate.class);
                        // The parsed day is stamped with the requested recordTime and a display
                        // date built from its year, month and day, then replaces that day in the
                        // cached calendar.
                        periodDate.setRecordTime(recordTime);
                        periodDate.setFormatTime(CalendarHelper.singleton().getFormatDate(DateUtils.getYearMonthDayFromTime(recordTime)));
                        PeriodEngine.singleton().getPeriodSp().updatePeriodCalendar(recordTime, periodDate);
                    }
                }
            }

            @Override
            public void afterResponse(int seq, int code, Object data, Bundle extData) {
                // Set on every response, success or failure, so listeners can tell which day's
                // request finished.
                extData.putLong("DATA_RECORD_TIME", recordTime);

            }
        };
        return mRPCClient.runGetHttps("/period/cycle/date/get", params, PeriodRes.class, listener, null);
    }

    /**
     * 保存日历周期
     * @param param
     * @return
     */
    public int savePeriodCalendar(PeriodCalendarRequest param) {
        CloudCommand.OnResponseListener listener = new CloudCommand.OnResponseListener() {
            @Override
            public void onResponse(int seq, int code, Object data) {

            }

            @Override
            public void afterResponse(int seq, int code, Object data, Bundle extData) {
                if (code == 0) {
                    // The reply is not read: the stored calendar's period list is replaced with
                    // the list CalendarHelper holds at that moment, so the helper must already
                    // contain the edited periods when the save succeeds.
                    PeriodCalendarInfo oldPeriodInfo = PeriodEngine.singleton().getPeriodSp().getPeriodCalendar();
                    oldPeriodInfo.setPeriodList(CalendarHelper.singleton().getPeriodList());
                    PeriodEngine.singleton().getPeriodSp().setPeriodCalendar(oldPeriodInfo);
                }
            }
        };
        return mRPCClient.runPostHttps("/period/cycle/save", null, param, CommonRes.class, listener);
    }

    /**
     * 获取首页record 信息
     * @return
     */
    public int getPeriodHomeDate(long recordTime) {
        // recordTime is both the query parameter and, captured by the listener, the key of the
        // database row.
        HashMap<String, Object> params = new HashMap<>();
        params.put("recordTime", recordTime);
        CloudCommand.OnResponseListener listener = new CloudCommand.OnResponseListener() {
            @Override
            public void onResponse(int seq, int code, Object data) {
                if (code == 0) {
                    PeriodHomeInfo periodHome = ((PeriodRes) data).getModel(PeriodHomeInfo.class);
                    if (periodHome != null) {
                        // Wraps the day's cards in a RecordDataObj, then updates the row for
                        // recordTime when HomeDataHelper reports the record exists and inserts it
                        // otherwise.
                        RecordDataObj homeData = new RecordDataObj(recordTime, periodHome.getCards());
                        if (HomeDataHelper.Instance().isExistRecord(homeData)) {
                            PeriodDataDao.Instance().updatePeriodData(recordTime, homeData);
                        } else {
                            PeriodDataDao.Instance().insertPeriodData(homeData);
                        }
                    }
                } else {
                    PeriodEngine.singleton().getPeriodSp().getPeriodCalendar();
                }
            }

            @Override
            public void afterResponse(int seq, int code, Object data, Bundle extData) {

            }
        };
        return mRPCClient.runGetHttps("/period/record/home/get", params, PeriodRes.class, listener, null);
    }

    /**
     * 获取首页信息
     * @return
     */
    public int getHomeInfo() {
        // Sent with an empty params map and empty callbacks, so the home info is not stored here.
        HashMap<String, Object> params = new HashMap<>();
        CloudCommand.OnResponseListener listener = new CloudCommand.OnResponseListener() {
            @Override
            public void onResponse(int seq, int code, Object data) {

            }

            @Override
            public void afterResponse(int seq, int code, Object data, Bundle extData) {

            }
        };
        return mRPCClient.runGetHttps("/period/cycle/home/get", params, PeriodRes.class, listener, null);

    }

    /**
     * 保存当前状态
     * @param param
     * @return
     */
    public int savePeriodStatus(PeriodStatusRequest param) {
        CloudCommand.OnResponseListener listener = new CloudCommand.OnResponseListener() {
            @Override
            public void onResponse(int seq, int code, Object data) {

            }

            @Override
            public void afterResponse(int seq, int code, Object data, Bundle extData) {

            }
        };
        // Both callbacks are empty, so the saved status is not mirrored into the local store.
        return mRPCClient.runPostHttps("/period/cycle/status/save", null, param, CommonRes.class, listener);
    }

    /**
     * 保存体温和体重数据
     * @param param
     * @return
     */
    public int savePeriodRecord(PeriodRecordRequest param , int recordFlag, int refreshFlag) {
        CloudCommand.OnResponseListener listener = new CloudCommand.OnResponseListener() {
            @Override
            public void onResponse(int seq, int code, Object data) {
                if (code == 0) {
                    // Only a record whose recordTime falls on the current day updates the cached
                    // profile; records for other days only publish bundle values.
                    if (DateUtils.isSameDay(param.getRecordTime(), System.currentTimeMillis())) {
                        // Null or non-positive heights and weights are skipped, so a
                        // temperature-only record leaves both unchanged.
                        if (param.getHeight()!=null && param.getHeight()>0) {
                            PeriodEngine.singleton().getPeriodSp().getPeriodUserInfo().setHeight(param.getHeight());
                        }
                        if (param.getWeight()!=null && param.getWeight()>0) {
                            PeriodEngine.singleton().getPeriodSp().getPeriodUserInfo().setWeight(param.getWeight());
                        }
                        // The setters above change the object returned by getPeriodUserInfo; it is
                        // passed back to setPeriodUserInfo to store the change, and today's
                        // calendar entry is then re-fetched.
                        PeriodEngine.singleton().getPeriodSp().setPeriodUserInfo(PeriodEngine.singleton().getPeriodSp().getPeriodUserInfo());
                        getPeriodCalendarFromTime(DateUtils.getTodayTime());
                    }
                }
            }

            @Override
            public void afterResponse(int seq, int code, Object data, Bundle extData) {
                if (code == 0) {
                    // recordFlag picks the value placed under DATA_RECORD_DATA: 2 sends
                    // temperature, 1 weight, 3 height, and any other flag omits that key. For
                    // example, recordFlag 1 with weight 56 stores 56.
                    extData.putInt("DATA_REFRESH_FLAG", refreshFlag);
                    extData.putInt("DATA_RECORD_FLAG", recordFlag);
                    extData.putLong("DATA_RECORD_TIME", param.getRecordTime());
                    if (recordFlag == 2) {
                        extData.putInt("DATA_RECORD_DATA", param.getTemperature());
                    } else if (recordFlag == 1) {
                        extData.putInt("DATA_RECORD_DATA", param.getWeight());
                    } else if (recordFlag == 3) {
                        extData.putInt("DATA_RECORD_DATA", param.getHeight());
                    }
                }
            }
        };
        // Unlike the other saves, the reply is parsed as PeriodRes.
        return mRPCClient.runPostHttps("/period/record/save", null, param, PeriodRes.class, listener);
    }

    /**
     * 获取体重数据列表
     * @return
     */
    public int getWeightCycleList(long start, long end) {
        // Same startTime/stopTime range keys as getPeriodCalendar.
        HashMap<String, Object> params = new HashMap<>();
        params.put("startTime", start);
        params.put("stopTime", end);
        CloudCommand.OnResponseListener listener = new CloudCommand.OnResponseListener() {
            @Override
            public void onResponse(int seq, int code, Object data) {
                if (code == 0) {
                    RecordCycleListData weightList = ((PeriodRes) data).getModel(RecordCycleListData.class);
                }
            }

            @Override
            public void afterResponse(int seq, int code, Object data, Bundle extData) {

            }
        };
        return mRPCClient.runGetHttps("/period/record/weight/list", params, PeriodRes.class, listener, null);
    }

    /**
     * 获取体温数据列表
     * @return
     */
    public int getTemperCycleList(long start, long end) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("startTime", start);
        params.put("stopTime", end);
        CloudCommand.OnResponseListener listener = new CloudCommand.OnResponseListener() {
            @Override
            public void onResponse(int seq, int code, Object data) {
                if (code == 0) {
                    RecordCycleListData temperList = ((PeriodRes) data).getModel(RecordCycleListData.class);
                }
            }

            @Override
            public void afterResponse(int seq, int code, Object data, Bundle extData) {

            }
        };
        return mRPCClient.runGetHttps("/period/record/temperature/list", params, PeriodRes.class, listener, null);
    }

    /**
     * 获取周期列表
     * @param size
     * @param numTime
     * @return
     */
    public int getPeriodCycleList(int size, long numTime) {
        // Paged request: size is the page length and numTime is sent as the cursor.
        HashMap<String, Object> params = new HashMap<>();
        params.put("size", size);
        params.put("cursor", numTime);
        CloudCommand.OnResponseListener listener = new CloudCommand.OnResponseListener() {
            @Override
            public void onResponse(int seq, int code, Object data) {

            }

            @Override
            public void afterResponse(int seq, int code, Object data, Bundle extData) {

            }
        };
        return mRPCClient.runGetHttps("/period/cycle/list", params, PeriodRes.class, listener, null);
    }

    /**
     * 获取排卵试纸列表
     * @param start
     * @param end
     * @return
     */
    public int getOvulationTestList(long start, long end) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("startTime", start);
        params.put("stopTime", end);
        CloudCommand.OnResponseListener listener = new CloudCommand.OnResponseListener() {
            @Override
            public void onResponse(int seq, int code, Object data) {

            }

            @Override
            public void afterResponse(int seq, int code, Object data, Bundle extData) {

            }
        };
        return mRPCClient.runGetHttps("/period/ovulate/list", params, PeriodRes.class, listener, null);
    }

    /**
     * 修改排卵试纸
     * @param editVo
     * @return
     */
    public int editOvulationTest(OvulationTestEditRequest editVo) {
        // A request without an id is posted as a new ovulation test; one with an id updates that
        // record.
        String path;
        if (editVo.getId() == null) {
            path = "/period/ovulate/add";
        } else {
            path = "/period/ovulate/update";
        }
        CloudCommand.OnResponseListener listener = new CloudCommand.OnResponseListener() {
            @Override
            public void onResponse(int seq, int code, Object data) {

            }

            @Override
            public void afterResponse(int seq, int code, Object data, Bundle extData) {
                // The record time goes into the bundle on every response, success or not.
                extData.putLong("OVULATION_EDIT_TIME", editVo.getRecordTime());
            }
        };
        return mRPCClient.runPostHttps(path, null, editVo, CommonRes.class, listener);
    }

    /**
     * 获取用户记录item
     * @return
     */
    public int getUserRecordLabel() {
        HashMap<String, Object> params = new HashMap<>();
        CloudCommand.OnResponseListener listener = new CloudCommand.OnResponseListener() {
            @Override
            public void onResponse(int seq, int code, Object data) {

            }

            @Override
            public void afterResponse(int seq, int code, Object data, Bundle extData) {

            }
        };
        return mRPCClient.runGetHttps("/beauty/user/record/config/get", params, PeriodRes.class, listener, null);
    }

    /**
     * Sends the ids of the cards marked selected, together with the state from the cached user
     * info read at call time.
     */
    public int updateUserRecordLabel(List<SelectInfoCard> selectList) {
        CardLabelRequest editVo = new CardLabelRequest();
        List<Integer> configIds = new ArrayList<>();
        for (SelectInfoCard highlight : selectList) {
            // A null select counts as unselected; a list with nothing selected sends an empty
            // config list.
            if (highlight.getSelect() != null && highlight.getSelect()) {
                configIds.add(Integer.valueOf(highlight.getId()));
            }
        }
        editVo.setConfig(configIds);
        editVo.setState(PeriodEngine.singleton().getPeriodSp().getPeriodUserInfo().getState());
        CloudCommand.OnResponseListener listener = new CloudCommand.OnResponseListener() {
            @Override
            public void onResponse(int seq, int code, Object data) {

            }

            @Override
            public void afterResponse(int seq, int code, Object data, Bundle extData) {

            }
        };
        return mRPCClient.runPostHttps("/beauty/user/record/config/update", null, editVo, CommonRes.class, listener);
    }

    public int setFeedback(String text) {
        FeedbackRequest editVo = new FeedbackRequest();
        // The text is the only field set on the request body; both callbacks are empty.
        editVo.setText(text);
        CloudCommand.OnResponseListener listener = new CloudCommand.OnResponseListener() {
            @Override
            public void onResponse(int seq, int code, Object data) {

            }

            @Override
            public void afterResponse(int seq, int code, Object data, Bundle extData) {

            }
        };
        return mRPCClient.runPostHttps("/feedback/add/with/image", null, editVo, CommonRes.class, listener);
    }

    public int verifyAppInfo() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("appName", Config.APP_NAME);
        String appSign = null;
        // A fresh 10-character random string is signed natively, and the signature and the random
        // string are sent together with the app name.
        String random = RandomUtils.getRandomString(10);
        // If signing throws, the exception is printed and encryptStr is sent as null rather than
        // the request being dropped.
        try {
            appSign = BTEngine.singleton().native_getSignedUrl(random);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("encryptStr", appSign);
        params.put("random", random);
        CloudCommand.OnResponseListener listener = new CloudCommand.OnResponseListener() {
            @Override
            public void onResponse(int seq, int code, Object data) {

            }

            @Override
            public void afterResponse(int seq, int code, Object data, Bundle extData) {

            }
        };
        return mRPCClient.runGetHttps("/commons/check/version/info", params, AppVersionSecretInfoRes.class, listener, null);
    }

    /**
     * 编辑用户类型设置
     * @return
     */
    public int updateUserSwitchConfig() {
        // Sends the switch model as the period store holds it when this method runs.
        BeautySwitchModel model = PeriodEngine.singleton().getPeriodSp().getBeautySwitchModel();
        CloudCommand.OnResponseListener listener = new CloudCommand.OnResponseListener() {
            @Override
            public void onResponse(int seq, int code, Object data) {

            }

            @Override
            public void afterResponse(int seq, int code, Object data, Bundle extData) {

            }
        };
        return mRPCClient.runPostHttps("/beauty/user/config/update", null, model, CommonRes.class, listener);
    }

    /**
     * 获取用户类型设置
     * @return
     */
    public int getUserSwitchConfig() {
        HashMap<String, Object> params = new HashMap<>();
        CloudCommand.OnResponseListener listener = new CloudCommand.OnResponseListener() {
            @Override
            public void onResponse(int seq, int code, Object data) {

            }

            @Override
            public void afterResponse(int seq, int code, Object data, Bundle extData) {
                // On success with a non-null model, stores it and then sends REFRESH_CALENDAR with
                // no payload through BTEngine's message looper; a null model sends nothing.
                if (code == 0) {
                    BeautySwitchModel beautySwitchModel =((PeriodRes) data).getModel(BeautySwitchModel.class);
                    if (beautySwitchModel != null) {
                        PeriodEngine.singleton().getPeriodSp().setBeautySwitchModel(beautySwitchModel);
                        BTEngine.singleton().getMessageLooper().sendMessage("REFRESH_CALENDAR", null);
                    }
                }
            }
        };
        return mRPCClient.runGetHttps("/beauty/user/config/get", params, PeriodRes.class, listener, null);
    }
}
