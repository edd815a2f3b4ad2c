/*
 * Talks to the account server for phone checks, verification codes, registration, password login,
 * logout, password reset and password change. It also runs one 60-second resend countdown that is
 * tied to one phone number. Every request builds a parameter map or a DTO, runs phone numbers,
 * codes and passwords through PwdMaker.encode, and posts it with mRPCClient.runPostHttps together
 * with a response listener. Login-style listeners that see resultCode 0 store the returned
 * UserData and clear the logout flag in the user preferences, while logout tears engine state down
 * after its response. startTimer, stopTimer, isCountDownFinish and deleteAll share the countdown
 * fields, and a UI observes ticks through the one registered listener.
 */
package com.dw.beauty.user.engine;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.dw.baseconfig.callback.CountDownTimerListener;
import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.engine.CloudCommand;
import com.dw.baseconfig.utils.PwdMaker;
import com.dw.beautyfit.dto.commons.CommonRes;
import com.dw.beautyfit.dto.identification.IIdentification;
import com.dw.beautyfit.dto.identification.IdentUserDataRes;
import com.dw.beautyfit.dto.identification.IdentValidationCodeRes;
import com.dw.beautyfit.dto.identification.IdentificationPhoneValidationRes;
import com.dw.beautyfit.dto.user.LoginParam;
import com.dw.beautyfit.dto.user.LoginRes;
import com.dw.beautyfit.dto.user.PasswordParam;
import com.dw.beautyfit.dto.user.UserData;
import com.dw.btime.engine.BTExecutorService;
import com.dw.btime.engine.BaseMgr;
import com.dw.btime.module.qbb_fun.farm.FarmMgr;
import com.dw.core.utils.RandomUtils;

import java.util.HashMap;

public class LoginMgr extends BaseMgr {
    private Context appContext;
    /**
     * Non-null only while a countdown runs. startTimer creates it, and onFinish or stopTimer set
     * it back to null, which is what lets the next startTimer build a fresh timer.
     */
    private CountDownTimer countDownTimer;
    /**
     * Single listener slot. Registering replaces the previous listener, and ticks are dropped
     * while the slot is null.
     */
    private CountDownTimerListener timerListener;
    //当前倒计时的手机号
    private String currentPhone;
    /**
     * False only from the start of a countdown until its onFinish. It starts true, so a fresh
     * manager reports every phone as free to request a code.
     */
    private boolean countDownFinished = true;

    public LoginMgr() {
        super("LoginMgr");
    }

    @Override
    public void init(Context context) {
        super.init(context);
        this.appContext = context;
    }

    @Override
    public void unInit() {
        super.unInit();
    }

    /**
     * Answers whether a code may be resent for this phone. Only the phone currently tracked can be
     * blocked; any other phone, or null, gets true. Example: 10 s after startTimer("A"),
     * isCountDownFinish("A") is false and isCountDownFinish("B") is true.
     */
    public boolean isCountDownFinish(String phone) {
        if (phone != null && phone.equals(currentPhone)) {
            return countDownFinished;
        }
        return true;
    }

    /**
     * A different phone cancels the running timer first. The same phone keeps its running timer,
     * so a repeat call does not restart the 60 s. After onFinish the timer is null, so the same
     * phone starts a new countdown.
     */
    public void startTimer(String phone) {
        if (phone == null) {
            return;
        }
        if (!phone.equals(currentPhone)) {
            stopTimer();
        }
        currentPhone = phone;
        if (countDownTimer == null) {
            // 60000 ms in total with a tick every 500 ms, so the listener receives roughly 120
            // onTick calls, each carrying the remaining milliseconds.
            countDownTimer = new CountDownTimer(60 * 1000, 500) {
                @Override
                public void onTick(long l) {
                    if (timerListener != null) {
                        timerListener.onTick(l);
                    }
                }

                @Override
                public void onFinish() {
                    countDownFinished = true;
                    if (timerListener != null) {
                        timerListener.onFinish();
                    }
                    // Clearing the reference lets startTimer build a new timer. currentPhone stays
                    // set, so isCountDownFinish for that phone now reads the true flag.
                    countDownTimer = null;
                }
            };
            // Set before start so that isCountDownFinish reports false as soon as startTimer
            // returns.
            countDownFinished = false;
            countDownTimer.start();
        }
    }

    /**
     * Cancels the running countdown and forgets its phone. countDownFinished is left as it is, but
     * with currentPhone null isCountDownFinish returns true for every phone. When no timer exists
     * this does nothing, so after a natural finish the phone stays tracked.
     */
    public void stopTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
            currentPhone = null;
        }
    }

    public void registerTimerListener(CountDownTimerListener countDownTimerListener) {
        this.timerListener = countDownTimerListener;
    }

    /**
     * The timer keeps counting after this, and its onFinish still sets countDownFinished.
     */
    public void unRegisterTimerListener() {
        this.timerListener = null;

    }

    /**
     * 验证手机号码
     */
    public int validatePhoneFromServer(String phone, String areaCode) {
        // Checks a phone for the registration flow. The response listener is empty, so this call
        // changes no local state.
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", PwdMaker.encode(phone));
        params.put("simple", 0);
        // areaCode is sent only when non-empty; null and "" leave the key out. The other requests
        // follow the same rule.
        if (!TextUtils.isEmpty(areaCode)) {
            params.put("areaCode", areaCode);
        }
        params.put("validateType", IIdentification.PhoneValidateType.registe);
        CloudCommand.OnResponseListener respListener = new CloudCommand.OnResponseListener() {
            @Override
            public void onResponse(int requestCode, int resultCode, Object listResponse) {

            }

            @Override
            public void afterResponse(int requestCode, int resultCode, Object listResponse, Bundle addParams) {

            }
        };
        String postUrl = "/identification/phone/validate";
        return mRPCClient.runPostHttps(postUrl, params, null, IdentificationPhoneValidationRes.class, respListener);
    }

    /**
     * isLogin picks the send type and the simple flag. true sends VALIDATION_PHONE_LOGIN with
     * simple 0, and false sends VALIDATION_PHONE_ALL with simple 1. This method does not start the
     * countdown; that is done separately with startTimer.
     */
    public int requestSendVerifyCode(String phone, String areaCode, boolean isLogin) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", PwdMaker.encode(phone));
        if (isLogin) {
            params.put("sendType", IIdentification.VALIDATION_PHONE_LOGIN);
            params.put("simple", 0);
        } else {
            params.put("sendType", IIdentification.VALIDATION_PHONE_ALL);
            params.put("simple", 1);
        }
        if (!TextUtils.isEmpty(areaCode)) {
            params.put("areaCode", areaCode);
        }
        params.put("source", 2);
        CloudCommand.OnResponseListener respListener = new CloudCommand.OnResponseListener() {
            @Override
            public void onResponse(int requestCode, int resultCode, Object listResponse) {

            }

            @Override
            public void afterResponse(int requestCode, int resultCode, Object listResponse, Bundle addParams) {

            }
        };
        String postUrl = "/identification/phone/cert/code/send";
        return mRPCClient.runPostHttps(postUrl, params, null, IdentValidationCodeRes.class, respListener);
    }

    /**
     * Checks a code for the registration flow. The response is parsed as IdentUserDataRes and
     * nothing is stored locally, unlike checkLoginVerifyCode.
     */
    public int checkRegisterVerifyCode(String phone, String code, String areaCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", PwdMaker.encode(phone));
        params.put("code", PwdMaker.encode(code));
        if (!TextUtils.isEmpty(areaCode)) {
            params.put("areaCode", areaCode);
        }
        CloudCommand.OnResponseListener respListener = new CloudCommand.OnResponseListener() {
            @Override
            public void onResponse(int requestCode, int resultCode, Object listResponse) {

            }

            @Override
            public void afterResponse(int requestCode, int resultCode, Object listResponse, Bundle addParams) {

            }
        };
        String postUrl = "/identification/phone/cert/code/check";
        return mRPCClient.runPostHttps(postUrl, params, null, IdentUserDataRes.class, respListener);
    }


    /**
     * Code login. It sends the same parameters as checkRegisterVerifyCode to a different endpoint,
     * and a successful response logs the user in locally.
     */
    public int checkLoginVerifyCode(String phone, String code, String areaCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", PwdMaker.encode(phone));
        params.put("code", PwdMaker.encode(code));
        if (!TextUtils.isEmpty(areaCode)) {
            params.put("areaCode", areaCode);
        }
        CloudCommand.OnResponseListener respListener = new CloudCommand.OnResponseListener() {
            @Override
            public void onResponse(int requestCode, int resultCode, Object listResponse) {
                // resultCode 0 is treated as success. The returned UserData then becomes the
                // stored user, the logout flag is cleared, and the client config is refreshed.
                if (resultCode == 0) {
                    LoginRes res = (LoginRes) listResponse;
                    if (res != null) {
                        UserData user = res.getUserData();
                        UserEngine.singleton().getUserSp().setUser(user);
                        UserEngine.singleton().getUserSp().setLogout(false);
                        BTEngine.singleton().getCommonMgr().refreshGetClientConfig();
                    }
                }

            }

            @Override
            public void afterResponse(int requestCode, int resultCode, Object listResponse, Bundle addParams) {

            }
        };
        String postUrl = "/identification/phone/cert/code/login";
        return mRPCClient.runPostHttps(postUrl, params, null, LoginRes.class, respListener);
    }

    /**
     * The first argument is used as the phone number. The UserData DTO goes in the body slot
     * (third argument of runPostHttps), and the map goes in the parameter slot.
     */
    public int register(String userNickName, String area, String validationCode) {
        UserData user = new UserData();
        user.setPhone(PwdMaker.encode(userNickName));
        user.setAreaCode(area);
        // Default screen name: 5 random letters and 4 random digits shuffled together into 9
        // characters. For example, "qwert" + "4821" could come out as "w4rq82te1".
        user.setScreenName(RandomUtils.shuffleString(RandomUtils.getRandomLetterString(5) + RandomUtils.getRandomNumString(4)));
        HashMap<String, Object> params = new HashMap<>();
        params.put("simple", 0);
        params.put("checkCode", true);
        // The code is sent only when non-empty, and it is encoded the same way as the phone.
        if (!TextUtils.isEmpty(validationCode)) {
            params.put("validationCode", PwdMaker.encode(validationCode));
        }
        CloudCommand.OnResponseListener respListener = new CloudCommand.OnResponseListener() {
            @Override
            public void onResponse(int requestCode, int resultCode, Object listResponse) {
                // Same success handling as checkLoginVerifyCode: store the user, clear the logout
                // flag, refresh the client config.
                if (resultCode == 0) {
                    LoginRes res = (LoginRes) listResponse;
                    if (res != null) {
                        UserData user = res.getUserData();
                        UserEngine.singleton().getUserSp().setUser(user);
                        UserEngine.singleton().getUserSp().setLogout(false);
                        BTEngine.singleton().getCommonMgr().refreshGetClientConfig();
                    }
                }
            }

            @Override
            public void afterResponse(int requestCode, int resultCode, Object listResponse, Bundle addParams) {

            }
        };
        String postUrl = "/user/reg";
        return mRPCClient.runPostHttps(postUrl, params, user, LoginRes.class, respListener);
    }

    /**
     * Password login. Unlike the code-based calls, everything travels in the LoginParam body and
     * the parameter map is null.
     */
    public int login(String userNameOrPhone, String password, String areaCode) {
            LoginParam param = new LoginParam();
            param.setAccount(PwdMaker.encode(userNameOrPhone));
            param.setPwd(PwdMaker.encode(password));
            param.setAccountType(0);
            if (!TextUtils.isEmpty(areaCode)) {
                param.setAreaCode(areaCode);
            }
            CloudCommand.OnResponseListener respListener = new CloudCommand.OnResponseListener() {
                @Override
                public void onResponse(int requestCode, int resultCode, Object listResponse) {
                    if (resultCode == 0) {
                        LoginRes res = (LoginRes) listResponse;
                        if (res != null) {
                            UserData user = res.getUserData();
                            UserEngine.singleton().getUserSp().setUser(user);
                            UserEngine.singleton().getUserSp().setLogout(false);
                            BTEngine.singleton().getCommonMgr().refreshGetClientConfig();

                        }
                    }
                }

                @Override
                public void afterResponse(int requestCode, int resultCode, Object listResponse, Bundle addParams) {

                }
            };
            String postUrl = "/user/login";
            return mRPCClient.runPostHttps(postUrl, null, param, LoginRes.class, respListener);
        }

        /**
         * Local teardown runs in afterResponse without checking resultCode, so the session is
         * cleared even when the server reports an error.
         */
        public int logout () {
            CloudCommand.OnResponseListener respListener = new CloudCommand.OnResponseListener() {
                @Override
                public void onResponse(int requestCode, int resultCode, Object listResponse) {


                }

                @Override
                public void afterResponse(int requestCode, int resultCode, Object listResponse, Bundle addParams) {
                    // Executor, engine data, token and farm data are all cleared before LOGOUT is
                    // posted, so handlers of that message see an already logged-out app.
                    BTExecutorService.shutDown();
                    // Goes through the engine's LoginMgr instance to reset its countdown tracking.
                    UserEngine.singleton().getLoginMgr().deleteAll();
                    UserEngine.singleton().getUserSp().setLogout(true);
                    BTEngine.singleton().deleteAll();
                    BTEngine.singleton().release();
                    BTEngine.singleton().getSpMgr().getLauncherSp().setToken(null);
                    FarmMgr.getInstance().deleteAll();
                    // The message carries the server's result code, request code and response, so
                    // receivers can still check how the call ended.
                    BTEngine.singleton().getMessageLooper().sendMessage("LOGOUT", CloudCommand.makeMessage(resultCode, requestCode, listResponse));

                }
            };
            String posUrl = "/user/logout";
            return mRPCClient.runPostHttps(posUrl, null, null, CommonRes.class, respListener);
        }


        /**
         * Resets the password with a verification code and logs in from the response. password and
         * confirmPassword are both encoded and sent as given, with no local check that they match.
         */
        public int resetPwdandLogin (String phone, String code, String password, String confirm, String areaCode){
            HashMap<String, Object> params = new HashMap<>();
            params.put("phone", PwdMaker.encode(phone));
            params.put("code", PwdMaker.encode(code));
            if (!TextUtils.isEmpty(areaCode)) {
                params.put("areaCode", areaCode);
            }
            params.put("password", PwdMaker.encode(password));
            params.put("confirmPassword", PwdMaker.encode(confirm));
            CloudCommand.OnResponseListener respListener = new CloudCommand.OnResponseListener() {
                @Override
                public void onResponse(int requestCode, int resultCode, Object listResponse) {

                }

                @Override
                public void afterResponse(int requestCode, int resultCode, Object listResponse, Bundle addParams) {
                    // Unlike the other login paths, this works in afterResponse and stores the
                    // user only when UserData is non-null. It also clears the offline-kept user
                    // data and does not refresh the client config.
                    if (resultCode == 0) {
                        LoginRes res = (LoginRes) listResponse;
                        if (res != null && res.getUserData() != null) {
                            UserData user = res.getUserData();
                            UserEngine.singleton().getUserSp().setUser(user);
                            UserEngine.singleton().getUserSp().setLogout(false);
                            UserEngine.singleton().getUserSp().clearOfflineKeepingUserData();
                        }
                        if (res != null) {
                            res.getCancellationDate();

                        }
                    }
                }
            };
            String postUrl = "/identification/phone/pwdreset/login";
            return mRPCClient.runPostHttps(postUrl, params, null, LoginRes.class, respListener);
        }

        /**
         * 更新用户登录密码
         *
         * @param oldPwd 用户原密码
         * @param newPwd 用户新密码
         */
        public int changePwd (String oldPwd, String newPwd){
            // Both passwords travel encoded in the PasswordParam body, with no parameter map.
            PasswordParam param = new PasswordParam();
            param.setOldPwd(PwdMaker.encode(oldPwd));
            param.setNewPwd(PwdMaker.encode(newPwd));

            CloudCommand.OnResponseListener respListener = new CloudCommand.OnResponseListener() {
                @Override
                public void onResponse(int requestCode, int resultCode, Object listResponse) {


                }

                @Override
                public void afterResponse(int requestCode, int resultCode, Object listResponse, Bundle addParams) {
                    // On success the user preferences record that a password is set. None of the
                    // other calls in this class set that flag.
                    if (resultCode == 0) {
                        UserEngine.singleton().getUserSp().setUserSetPwd(true);
                    }
                }
            };
            String postUrl = "/user/password/change";
            return mRPCClient.runPostHttps(postUrl, null, param, CommonRes.class, respListener);
        }


        /**
         * Resets only the countdown bookkeeping and leaves any running timer and the listener in
         * place. With currentPhone null, isCountDownFinish returns true for every phone, and the
         * next startTimer call cancels the leftover timer, because no phone equals null.
         */
        public void deleteAll () {
            this.currentPhone = null;
            this.countDownFinished = true;
        }

    }
