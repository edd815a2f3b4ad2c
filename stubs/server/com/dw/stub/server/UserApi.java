package com.dw.stub.server;

import com.dw.baseconfig.utils.PwdMaker;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Function;

import static com.dw.stub.server.CommonApi.map;

/**
 * Stands in for the backend's account service (the /identification and /user APIs and the user
 * parts of /beauty and /period): accounts, SMS codes (written to the server's log instead of being
 * sent), passwords, and tokens bound to the account at login. Phone, code and password values
 * arrive PwdMaker-encoded and are decoded with the app's own codec.
 */
public final class UserApi {
    static final int RC_NOT_LOGGED_IN = 1006;
    static final int RC_LOGIN_FAILED = 1004;
    static final int RC_BAD_PARAM = 2000;
    static final int RC_PHONE_INVALID = 2001;
    static final int RC_CODE_WRONG = 2002;
    static final int RC_NOT_REGISTERED = 2003;
    static final int RC_PWD_WRONG = 2006;
    static final int RC_PWD_RULE = 2007;
    static final int RC_PWD_ALREADY_SET = 2010;
    static final int RC_OLD_PWD_WRONG = 2011;
    static final int RC_REGISTERED = 2012;

    static final long CODE_TTL = 5 * 60 * 1000L;
    static final long CANCEL_DELAY = 7 * 24 * 3600 * 1000L;

    private static final Map<BackendServer, UserApi> APIS = Collections.synchronizedMap(new WeakHashMap<>());

    static final class Account {
        long uid;
        String phone, areaCode, pwd, screenName, avatar;
        Long cancellationDate;
    }

    /** A code or identification token: what it is for and until when. */
    private static final class Pending {
        final String value;
        final long expires;

        Pending(String value) {
            this.value = value;
            this.expires = System.currentTimeMillis() + CODE_TTL;
        }
    }

    private final BackendServer s;
    private final SecureRandom random = new SecureRandom();
    private final Map<Long, Account> accounts = new HashMap<>();
    /** "areaCode phone" -> the last SMS code sent there. */
    private final Map<String, Pending> smsCodes = new HashMap<>();
    /** identification token (from code/check) -> "areaCode phone". */
    private final Map<String, Pending> identTokens = new HashMap<>();
    private final Map<Long, String> pushTokens = new HashMap<>();
    private long nextUid = 10001;
    private Function<Long, JsonObject> periodInfo = uid -> null;
    private Function<Long, int[]> remindCounts = uid -> new int[2];

    private UserApi(BackendServer s) {
        this.s = s;
    }

    public static void register(BackendServer s) {
        UserApi api = new UserApi(s);
        APIS.put(s, api);
        s.post("/identification/phone/validate", api::validate);
        s.post("/identification/phone/cert/code/send", api::sendCode);
        s.post("/identification/phone/cert/code/check", api::checkCode);
        s.post("/identification/phone/cert/code/login", api::codeLogin);
        s.post("/identification/phone/pwdreset/login", api::resetPwdLogin);
        s.post("/user/reg", api::reg);
        s.post("/user/login", api::login);
        s.post("/user/logout", c -> {
            s.bindToken(c.token(), 0);
            return null;
        });
        s.post("/user/password/change", api::changePwd);
        s.post("/user/password/set", api::setPwd);
        s.get("/user/is/password/set", c -> map("value", api.me(c).pwd != null ? 1 : 0));
        s.post("/user/profile/update", api::updateProfile);
        s.post("/user/cancellation", api::cancellation);
        s.get("/beauty/user/profile", api::profile);
        s.get("/beauty/remind", api::remind);
        s.get("/period/initial", api::initial);
        s.post("/push/union/on", api::pushOn);
    }

    /** A user's public data ({UID, screenName, avatar}) for other modules; null if no such user. */
    public static JsonObject publicUser(BackendServer s, long uid) {
        UserApi api = APIS.get(s);
        Account a = api == null ? null : api.accounts.get(uid);
        return a == null ? null : map("UID", a.uid, "screenName", a.screenName, "avatar", a.avatar);
    }

    /** The period module hands in a user's saved {duration, intervalTime, state}; null = not set up. */
    public static void setPeriodInfo(BackendServer s, Function<Long, JsonObject> f) {
        APIS.get(s).periodInfo = f;
    }

    /** The question module hands in a user's unread {messages, helper items} for /beauty/remind. */
    public static void setRemindCounts(BackendServer s, Function<Long, int[]> f) {
        APIS.get(s).remindCounts = f;
    }

    /** The plain value of a PwdMaker-encoded field; null when it is missing or not encoded. */
    private static String dec(String v) {
        return v == null ? null : PwdMaker.decode(v);
    }

    private static String areaCode(String a) {
        return a == null || a.isEmpty() ? "86" : a.replace("+", "");
    }

    /** "areaCode phone" of the request's phone field, refused unless it is a number. */
    private static String phoneKey(String areaCode, String phone) {
        if (phone == null || !phone.matches("\\d{6,15}")) {
            throw new ApiException(RC_PHONE_INVALID, "invalid phone number");
        }
        return areaCode(areaCode) + " " + phone;
    }

    private static String phoneKey(Call c) {
        return phoneKey(c.q("areaCode"), dec(c.q("phone")));
    }

    private Account find(String key) {
        for (Account a : accounts.values()) {
            if (key.equals(a.areaCode + " " + a.phone)) {
                if (a.cancellationDate != null && a.cancellationDate < System.currentTimeMillis()) {
                    accounts.remove(a.uid);
                    return null;
                }
                return a;
            }
        }
        return null;
    }

    private Account me(Call c) {
        Account a = accounts.get(c.uid());
        if (a == null) {
            throw new ApiException(RC_NOT_LOGGED_IN, "not logged in");
        }
        return a;
    }

    /** Takes a pending value if it is there, unexpired and equal; it is used up only then. */
    private static boolean take(Map<String, Pending> m, String key, String value) {
        Pending p = m.get(key);
        if (p == null || p.expires < System.currentTimeMillis() || !p.value.equals(value)) {
            return false;
        }
        m.remove(key);
        return true;
    }

    private static void checkPwdRule(String pwd) {
        if (pwd == null || pwd.length() < 6) {
            throw new ApiException(RC_PWD_RULE, "the password needs at least 6 characters");
        }
    }

    private JsonObject userData(Account a) {
        return map("UID", a.uid, "phone", a.phone, "areaCode", a.areaCode,
                "screenName", a.screenName, "avatar", a.avatar, "status", 0);
    }

    /** Binds the device's token to the account: from now on the token is this user's session. */
    private Object loggedIn(Call c, Account a) {
        s.bindToken(c.token(), a.uid);
        JsonObject res = map("userData", userData(a));
        if (a.cancellationDate != null) {
            res.addProperty("cancellationDate", a.cancellationDate);
        }
        return res;
    }

    private Object validate(Call c) {
        if (find(phoneKey(c)) != null) {
            throw new ApiException(RC_REGISTERED, "phone already registered");
        }
        return null;
    }

    private Object sendCode(Call c) {
        String key = phoneKey(c);
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(key, new Pending(code));
        s.log("SMS to +" + key + ": verification code " + code);
        return null;
    }

    private Object checkCode(Call c) {
        String key = phoneKey(c);
        if (!take(smsCodes, key, dec(c.q("code")))) {
            throw new ApiException(RC_CODE_WRONG, "wrong or expired verification code");
        }
        String ident = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        identTokens.put(ident, new Pending(key));
        return map("code", ident);
    }

    private Object codeLogin(Call c) {
        String key = phoneKey(c);
        Account a = find(key);
        if (a == null) {
            throw new ApiException(RC_NOT_REGISTERED, "phone not registered");
        }
        if (!take(smsCodes, key, dec(c.q("code")))) {
            throw new ApiException(RC_CODE_WRONG, "wrong or expired verification code");
        }
        return loggedIn(c, a);
    }

    private Object reg(Call c) {
        JsonObject body = c.json();
        String key = phoneKey(str(body, "areaCode"), dec(str(body, "phone")));
        if (find(key) != null) {
            throw new ApiException(RC_REGISTERED, "phone already registered");
        }
        if (!take(identTokens, dec(c.q("validationCode")), key)) {
            throw new ApiException(RC_CODE_WRONG, "phone not verified");
        }
        Account a = new Account();
        a.uid = nextUid++;
        a.areaCode = key.substring(0, key.indexOf(' '));
        a.phone = key.substring(key.indexOf(' ') + 1);
        a.screenName = str(body, "screenName");
        accounts.put(a.uid, a);
        s.log("registered uid " + a.uid + " for +" + key);
        return loggedIn(c, a);
    }

    private Object login(Call c) {
        JsonObject body = c.json();
        String account = dec(str(body, "account"));
        Account a = null;
        if (account != null && account.matches("\\d{6,15}")) {
            a = find(phoneKey(str(body, "areaCode"), account));
        }
        if (a == null) {
            throw new ApiException(RC_LOGIN_FAILED, "login failed");
        }
        if (a.pwd == null || !a.pwd.equals(dec(str(body, "pwd")))) {
            throw new ApiException(RC_PWD_WRONG, "wrong password");
        }
        return loggedIn(c, a);
    }

    private Object resetPwdLogin(Call c) {
        String key = phoneKey(c);
        String pwd = dec(c.q("password"));
        if (pwd == null || !pwd.equals(dec(c.q("confirmPassword")))) {
            throw new ApiException(RC_PWD_RULE, "the passwords differ");
        }
        checkPwdRule(pwd);
        Account a = find(key);
        if (a == null) {
            throw new ApiException(RC_NOT_REGISTERED, "phone not registered");
        }
        if (!take(identTokens, dec(c.q("code")), key)) {
            throw new ApiException(RC_CODE_WRONG, "phone not verified");
        }
        a.pwd = pwd;
        return loggedIn(c, a);
    }

    private Object changePwd(Call c) {
        Account a = me(c);
        JsonObject body = c.json();
        if (a.pwd == null || !a.pwd.equals(dec(str(body, "oldPwd")))) {
            throw new ApiException(RC_OLD_PWD_WRONG, "wrong old password");
        }
        String pwd = dec(str(body, "newPwd"));
        checkPwdRule(pwd);
        a.pwd = pwd;
        return null;
    }

    private Object setPwd(Call c) {
        Account a = me(c);
        if (a.pwd != null) {
            throw new ApiException(RC_PWD_ALREADY_SET, "a password is set already");
        }
        String pwd = dec(str(c.json(), "pwd"));
        checkPwdRule(pwd);
        a.pwd = pwd;
        return null;
    }

    private Object updateProfile(Call c) {
        Account a = me(c);
        JsonObject body = c.json();
        String name = str(body, "screenName");
        String avatar = str(body, "avatar");
        if (name != null && !name.trim().isEmpty()) {
            a.screenName = name;
        }
        if (avatar != null && !avatar.isEmpty()) {
            a.avatar = avatar;
        }
        return null;
    }

    /** Account deletion: the account goes when the cool-off date has passed. */
    private Object cancellation(Call c) {
        Account a = me(c);
        a.cancellationDate = System.currentTimeMillis() + CANCEL_DELAY;
        s.log("uid " + a.uid + " deleted after " + a.cancellationDate);
        return map("cancellationDate", a.cancellationDate);
    }

    private Object profile(Call c) {
        String q = c.q("uid");
        long uid = q == null ? c.uid() : Long.parseLong(q);
        Account a = accounts.get(uid);
        if (a == null) {
            throw new ApiException(RC_NOT_REGISTERED, "no such user");
        }
        return BackendServer.data(uid == c.uid() ? userData(a) : publicUser(s, uid));
    }

    private Object remind(Call c) {
        int[] n = remindCounts.apply(me(c).uid);
        return BackendServer.data(map("msgCount", n[0], "helperCount", n[1]));
    }

    private Object initial(Call c) {
        JsonObject p = periodInfo.apply(me(c).uid);
        JsonObject d = map("needInitial", p == null);
        if (p != null) {
            for (String k : new String[]{"duration", "intervalTime", "state"}) {
                d.add(k, p.get(k));
            }
        }
        return BackendServer.data(d);
    }

    private Object pushOn(Call c) {
        Account a = me(c);
        String token = c.q("deviceToken");
        if (token == null || token.isEmpty()) {
            throw new ApiException(RC_BAD_PARAM, "no device token");
        }
        pushTokens.put(a.uid, c.q("sender") + ":" + token);
        s.log("push on for uid " + a.uid + " via sender " + c.q("sender"));
        return null;
    }

    private static String str(JsonObject o, String name) {
        return o == null || !o.has(name) || o.get(name).isJsonNull() ? null : o.get(name).getAsString();
    }
}
