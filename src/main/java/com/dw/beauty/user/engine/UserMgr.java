/*
 * Wraps the user-related HTTP calls made through the RPC client inherited from BaseMgr and keeps
 * the locally stored user in step with their results. Each request method builds a response
 * listener, issues a GET or POST to one endpoint and returns the client's request id. Results are
 * written to UserSp through UserEngine's singleton, so UserEngine.init must have run first. Login
 * state, uid and track info are read from that stored user, not fetched from the server.
 * copyUserData builds a field-by-field copy of a UserData.
 */
package com.dw.beauty.user.engine;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.engine.CloudCommand;
import com.dw.baseconfig.model.PeriodRes;
import com.dw.baseconfig.sp.MessageSp;
import com.dw.baseconfig.utils.PwdMaker;
import com.dw.beauty.user.model.InitData;
import com.dw.beauty.user.model.MessagePromptNumModel;
import com.dw.beautyfit.dto.commons.CommonRes;
import com.dw.beautyfit.dto.commons.IntegerRes;
import com.dw.beautyfit.dto.user.PasswordSetParam;
import com.dw.beautyfit.dto.user.UserData;
import com.dw.btime.engine.BaseMgr;
import com.dw.router.QbbRouter;

import java.util.HashMap;

public class UserMgr extends BaseMgr {
    public static final int MAX_AVATAR_WIDTH = 640;
    public static final int MAX_AVATAR_HEIGHT = 640;
    public static final String MALE = "m";
    public static final String FEMALE = "f";

    private Context context;

    public UserMgr() {
        super("RPC-UserMgr");
    }

    @Override
    public void init(Context context) {
        super.init(context);
        this.context = context;
    }

    @Override
    public void unInit() {
        super.unInit();
    }

    public void deleteAll() {

    }



    /**
     * Logged in means a stored user with a uid, a logout flag of false and a status other than 3;
     * the null check on status comes before its value is unboxed for the comparison.
     */
    public boolean isLogin() {
        UserData userData = UserEngine.singleton().getUserSp().getUser();
        // 状态 3 表示账号被封禁
        boolean baned = userData != null && userData.getStatus() != null && userData.getStatus() == 3;
        return userData != null
                && userData.getUID() != null
                && !UserEngine.singleton().getUserSp().isLogout()
                && !baned;
    }

    /**
     * Returns 0 when no user or no uid is stored, and otherwise the stored uid unboxed to a long.
     */
    public long getUID() {
        UserData userData = UserEngine.singleton().getUserSp().getUser();
        if (userData != null && userData.getUID() != null) {
            Long uid = userData.getUID();
            return uid == null ? 0 : uid;
        } else return 0;
    }

    public UserData getUserData() {
        return UserEngine.singleton().getUserSp().getUser();
    }

    /**
     * Null when no user is stored.
     */
    public String getTrackInfo() {
        UserData userData = UserEngine.singleton().getUserSp().getUser();
        return userData != null ? userData.getTrackinfo() : null;
    }

    /**
     * On success, only a non-empty screen name and a non-empty avatar from the sent data are
     * merged into the stored user and saved; other fields sent are not copied locally.
     * afterResponse puts IS_AVATAR into the result bundle on success.
     */
    public int updateUserInfo(final UserData userData, final boolean isAvatar) {
        CloudCommand.OnResponseListener l = new CloudCommand.OnResponseListener() {
            @Override
            public void onResponse(int requestId, int resCode, Object res) {
                if (resCode == 0) {
                    // Precondition: a user is already stored, because the returned object is used
                    // directly without a null check.
                    UserData user = UserEngine.singleton().getUserSp().getUser();
                    if (!TextUtils.isEmpty(userData.getScreenName())) {
                        user.setScreenName(userData.getScreenName());
                    }
                    if (!TextUtils.isEmpty(userData.getAvatar())) {
                        user.setAvatar(userData.getAvatar());
                    }
                    UserEngine.singleton().getUserSp().setUser(user);
                }
            }

            @Override
            public void afterResponse(int requestId, int resCode, Object res, Bundle param) {
                if (resCode == 0) {
                    param.putBoolean("IS_AVATAR", isAvatar);
                }
            }

        };
        return mRPCClient.runPostHttps("/user/profile/update", null,
                userData, CommonRes.class, l);
    }

    /**
     * The password is passed through PwdMaker.encode before it goes into the request body. On code
     * 0, the local has-password flag is set to true.
     */
    public int setNewPwd(final String newPwd) {
        PasswordSetParam passwordSetParam = new PasswordSetParam();
        passwordSetParam.setPwd(PwdMaker.encode(newPwd));

        CloudCommand.OnResponseListener l = new CloudCommand.OnResponseListener() {
            @Override
            public void onResponse(int requestId, int resCode, Object res) {
            }

            @Override
            public void afterResponse(int requestId, int resCode, Object res, Bundle param) {
                if (resCode == 0) {
                    UserEngine.singleton().getUserSp().setUserSetPwd(true);
                }
            }
        };
        return mRPCClient.runPostHttps("/user/password/set", null,
                passwordSetParam, CommonRes.class, l);
    }

    /**
     * Stores the server's answer on whether a password is set. A value of 1 means set, and a null
     * value is treated as 1; any other number means not set. Example: 0 stores false, and null
     * stores true.
     */
    public int getIfUserSetPwd() {
        CloudCommand.OnResponseListener l = new CloudCommand.OnResponseListener() {
            @Override
            public void onResponse(int requestId, int resCode, Object res) {
                if (resCode == 0) {
                    IntegerRes integerRes = (IntegerRes) res;
                    if (integerRes != null) {
                        int isSet = 1;
                        if (integerRes.getValue() != null) {
                            isSet = integerRes.getValue();
                        }
                        UserEngine.singleton().getUserSp().setUserSetPwd(isSet == 1);
                    }
                }
            }

            @Override
            public void afterResponse(int requestId, int resCode, Object res, Bundle param) {

            }
        };
        return mRPCClient.runGetHttps("/user/is/password/set", null,
                IntegerRes.class, l, null);
    }

    /**
     * Before the request is sent, a persisted privacy-dialog flag of 1 is moved to 2 and the
     * privacy confirmation is requested, so that request goes out only while the flag reads 1.
     */
    public int initStatus() {
        BTEngine engine = BTEngine.singleton();
        int isShowDig = engine.getSpMgr().getPersistSp().getIsShowPrivacyDialog();
        if (isShowDig == 1) {
            engine.getSpMgr().getPersistSp().setShowPrivacyDialog(2);
            BTEngine.singleton().getCommonMgr().requestConfirmPrivacyPolicy(0L);

        }

        CloudCommand.OnResponseListener l = new CloudCommand.OnResponseListener() {
            @Override
            public void onResponse(int requestId, int resCode, Object res) {
                if (resCode == 0) {
                    PeriodRes periodRes  = (PeriodRes) res;
                    InitData initData = periodRes.getModel(InitData.class);
                    if (initData != null) {
                        // Stores whether first-time setup is still needed, then passes duration,
                        // interval and state to the period module through the router's setInitData
                        // provider call.
                        UserEngine.singleton().getUserSp().setInitRequire(initData.isNeedInitial());
                        QbbRouter.with(BTEngine.singleton().getContext()).setUrl("qbb6url://period/provider/period")
                                .forProvider().callMethod(BTEngine.singleton().getContext(), "setInitData", Void.class,
                                        initData.getDuration(),
                                        initData.getIntervalTime(),
                                        initData.getState());
                    }
                }
            }

            @Override
            public void afterResponse(int requestId, int resCode, Object res, Bundle param) {

            }
        };
        return mRPCClient.runGetHttps("/period/initial", null,
                PeriodRes.class, l, null);
    }

    /**
     * Loads the profile for the given uid and replaces the stored user with it, whichever uid is
     * passed, then posts REFRESH_USER_INFO on the message looper. If getModel yields null, setUser
     * receives null, which clears the cached and saved user.
     */
    public int getUserDataNew(long uid) {
        HashMap<String, Object> fields = new HashMap<>();
        fields.put("uid", uid);
        CloudCommand.OnResponseListener l = new CloudCommand.OnResponseListener() {
            @Override
            public void onResponse(int requestId, int resCode, Object res) {
                if (resCode == 0) {
                    PeriodRes periodRes = (PeriodRes) res;
                    UserData userData = periodRes.getModel(UserData.class);
                    UserEngine.singleton().getUserSp().setUser(userData);
                    BTEngine.singleton().getMessageLooper().sendMessage("REFRESH_USER_INFO", null);
                }
            }

            @Override
            public void afterResponse(int requestId, int resCode, Object res, Bundle param) {

            }
        };
        return mRPCClient.runGetHttps("/beauty/user/profile", fields,
                PeriodRes.class, l, null);
    }

    /**
     * The counts are handled in afterResponse without checking resCode, so any non-null body
     * carrying the model updates the message and helper counts in MessageSp before
     * MESSAGE_NUM_PROMPT is posted.
     */
    public int getUserMessagePromptNum() {
        HashMap<String, Object> fields = new HashMap<>();
        CloudCommand.OnResponseListener l = new CloudCommand.OnResponseListener() {
            @Override
            public void onResponse(int requestId, int resCode, Object res) {

            }

            @Override
            public void afterResponse(int requestId, int resCode, Object res, Bundle param) {
                PeriodRes remindMessageRes = (PeriodRes) res;
                if (remindMessageRes != null) {
                    MessagePromptNumModel userMessageNumDto = remindMessageRes.getModel(MessagePromptNumModel.class);
                    if (userMessageNumDto != null) {
                        MessageSp messageSp = BTEngine.singleton().getSpMgr().getMessageSp();
                        messageSp.setMessageNum(userMessageNumDto.getMsgCount());
                        messageSp.setHelpNum(userMessageNumDto.getHelperCount());
                        BTEngine.singleton().getMessageLooper().sendMessage("MESSAGE_NUM_PROMPT", null);
                    }
                }
            }
        };
        return mRPCClient.runGetHttps("/beauty/remind", fields, PeriodRes.class, l, null);
    }

    @Nullable
    public static UserData copyUserData(UserData userData) {
        if (userData == null) return null;
        UserData user = new UserData();
        user.setActiNum(userData.getActiNum());
        user.setAccountType(userData.getAccountType());
        user.setAreaCode(userData.getAreaCode());
        user.setAvatar(userData.getAvatar());
        user.setBabyBirthday(userData.getBabyBirthday());
        user.setBabyGender(userData.getBabyGender());
        user.setBabyType(userData.getBabyType());
        user.setBirthday(userData.getBirthday());
        user.setCity(userData.getCity());
        user.setDes(userData.getDes());
        user.setEmail(userData.getEmail());
        user.setGender(userData.getGender());
        user.setGeoEnabled(userData.getGeoEnabled());
        user.setLastLogin(userData.getLastLogin());
        user.setLocation(userData.getLocation());
        user.setMsgNum(userData.getMsgNum());
        user.setMaxSpace(userData.getMaxSpace());
        user.setName(userData.getName());
        user.setPhone(userData.getPhone());
        user.setProvince(userData.getProvince());
        user.setPwd(userData.getPwd());
        user.setRegAppid(userData.getRegAppid());
        user.setRegDeviceid(userData.getRegDeviceid());
        user.setRegTime(userData.getRegTime());
        user.setScreenName(userData.getScreenName());
        user.setSecret(userData.getSecret());
        user.setStatus(userData.getStatus());
        user.setTrackinfo(userData.getTrackinfo());
        user.setUID(userData.getUID());
        user.setUsedSpace(userData.getUsedSpace());

        return user;
    }
}
