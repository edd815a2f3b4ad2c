package com.dw.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Stands in for the backend's period service (/period/*), the user's switch and record-card
 * configuration (/beauty/user/config, /beauty/user/record/config) and /feedback: it keeps each
 * user's profile, period days, day records and ovulation tests, and computes from them what the
 * app reads (calendar days, record cards, the home prompt and the pregnancy chances, which follow
 * the app's own ovulation model: ovulation 14 days before each period head, fertile days -4..+1).
 * Days are local midnights in ms; weight in g, height in cm x 10, temperature in degrees C x 10.
 */
public final class PeriodApi {
    static final int RC_BAD_PARAM = 2000;
    static final long DAY = 24 * 60 * 60 * 1000L;

    /** Record cards: type -> title; select cards also carry their options (1-based ids). */
    static final Map<Integer, String> TITLES = new HashMap<>();
    static final Map<Integer, String[]> OPTIONS = new HashMap<>();
    static final String[] OVULATE_NAMES = {"阴性", "弱阳", "阳性", "强阳", "强阳转弱", "转阴", "无效", "看不清"};
    /** The default order of the cards for states 1 (period), 2 (trying) and 3 (contraception). */
    static final int[][] DEFAULT_CARDS = {
            {13, 12, 11, 5, 6, 3, 4, 10, 9, 2},
            {2, 4, 5, 6, 9, 3, 13, 12, 11, 10},
            {5, 10, 13, 12, 11, 6, 3, 4, 9, 2}};

    static {
        TITLES.put(2, "排卵试纸");
        TITLES.put(3, "体重");
        TITLES.put(4, "体温");
        TITLES.put(5, "爱爱");
        TITLES.put(6, "白带");
        TITLES.put(9, "验孕试纸");
        TITLES.put(10, "避孕药");
        TITLES.put(11, "症状");
        TITLES.put(12, "痛经");
        TITLES.put(13, "流量");
        OPTIONS.put(5, new String[]{"无措施", "避孕套", "体外"});
        OPTIONS.put(6, new String[]{"干燥", "黏稠", "乳状", "蛋清状"});
        OPTIONS.put(9, new String[]{"阴性", "弱阳", "阳性"});
        OPTIONS.put(10, new String[]{"短效避孕药", "紧急避孕药"});
        OPTIONS.put(11, new String[]{"头痛", "腰酸", "乳房胀痛", "痘痘", "失眠", "腹胀"});
        OPTIONS.put(12, new String[]{"无", "轻微", "中度", "严重"});
        OPTIONS.put(13, new String[]{"少", "中", "多"});
    }

    /** One day's records; select values are 1-based option ids (0 = none), live is 0-based (-1 = none). */
    static final class Day {
        int weight, temperature, cervicalMucus, pregnancy, pill, volume, pain;
        int live = -1;
        List<Integer> symptoms = new ArrayList<>();
    }

    static final class Ovulate {
        long id, recordTime;
        int ovulateType;
        String picUrl;
    }

    static final class User {
        Integer age, weight, height, intervalTime, duration;
        int state = 1;
        final TreeSet<Long> periodDays = new TreeSet<>();
        final TreeMap<Long, Day> days = new TreeMap<>();
        final List<Ovulate> ovulates = new ArrayList<>();
        /** day -> the last answer to the period came/ended prompt (status 1..4). */
        final Map<Long, Integer> answers = new HashMap<>();
        List<String> offItems = new ArrayList<>(), noticeItems = new ArrayList<>();
        /** state -> the shown cards in order. */
        final Map<Integer, List<Integer>> cards = new HashMap<>();
        final List<String> feedback = new ArrayList<>();

        int duration() {
            return duration == null ? 5 : duration;
        }

        int interval() {
            return intervalTime == null ? 28 : intervalTime;
        }
    }

    private final BackendServer s;
    private final Map<Long, User> users = new HashMap<>();
    private long nextOvulateId = 1;

    private PeriodApi(BackendServer s) {
        this.s = s;
    }

    public static void register(BackendServer s) {
        PeriodApi api = new PeriodApi(s);
        UserApi.setPeriodInfo(s, api::initialInfo);
        s.get("/period/user/get", api::userGet);
        s.post("/period/user/save", api::userSave);
        s.post("/period/cycle/save", api::cycleSave);
        s.post("/period/cycle/status/save", api::statusSave);
        s.get("/period/cycle/list", api::cycleList);
        s.get("/period/cycle/date/list", api::dateList);
        s.get("/period/cycle/date/get", c -> BackendServer.data(api.periodDate(api.user(c), dayOf(c, "recordTime"))));
        s.get("/period/cycle/home/get", api::homeGet);
        s.post("/period/record/save", api::recordSave);
        s.get("/period/record/home/get", api::recordHome);
        s.get("/period/record/weight/list", c -> api.recordList(c, true));
        s.get("/period/record/temperature/list", c -> api.recordList(c, false));
        s.get("/period/ovulate/list", api::ovulateList);
        s.post("/period/ovulate/add", c -> api.ovulateEdit(c, true));
        s.post("/period/ovulate/update", c -> api.ovulateEdit(c, false));
        s.get("/beauty/user/config/get", api::switchGet);
        s.post("/beauty/user/config/update", api::switchUpdate);
        s.get("/beauty/user/record/config/get", api::cardConfigGet);
        s.post("/beauty/user/record/config/update", api::cardConfigUpdate);
        s.post("/feedback/add/with/image", api::feedback);
        s.serve("/static/pregnant.html", p -> new BackendServer.StaticFile(
                "<html><body><h3>怀孕了</h3></body></html>".getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8"));
    }

    private User user(Call c) {
        return users.computeIfAbsent(c.uid(), k -> new User());
    }

    static long dayStart(long t) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(t);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    static String formatTime(long day) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(day);
        return String.format("%04d%02d%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
    }

    private static long num(Call c, String name, long def) {
        String v = c.q(name);
        if (v == null || v.isEmpty()) {
            return def;
        }
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            throw new ApiException(RC_BAD_PARAM, "bad " + name);
        }
    }

    private static long dayOf(Call c, String name) {
        if (c.q(name) == null) {
            throw new ApiException(RC_BAD_PARAM, name + " missing");
        }
        return dayStart(num(c, name, 0));
    }

    private static JsonObject body(Call c) {
        JsonObject o = c.json();
        if (o == null) {
            throw new ApiException(RC_BAD_PARAM, "body missing");
        }
        return o;
    }

    private static Integer optInt(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsInt();
    }

    private static List<Long> longs(JsonObject o, String name) {
        List<Long> list = new ArrayList<>();
        JsonElement e = o.get(name);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                list.add(x.getAsLong());
            }
        }
        return list;
    }

    private static void range(String name, Integer v, int min, int max) {
        if (v != null && (v < min || v > max)) {
            throw new ApiException(RC_BAD_PARAM, name + " out of range");
        }
    }

    // ---- profile ----

    private Object userGet(Call c) {
        User u = user(c);
        JsonObject o = new JsonObject();
        o.addProperty("uid", c.uid());
        o.addProperty("age", u.age);
        o.addProperty("weight", u.weight);
        o.addProperty("height", u.height);
        o.addProperty("intervalTime", u.interval());
        o.addProperty("duration", u.duration());
        o.addProperty("state", u.state);
        return BackendServer.data(o);
    }

    /** The user's saved {duration, intervalTime, state}, null while onboarding was not done. */
    JsonObject initialInfo(long uid) {
        User u = users.get(uid);
        if (u == null || u.duration == null || u.intervalTime == null) {
            return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("duration", u.duration);
        o.addProperty("intervalTime", u.intervalTime);
        o.addProperty("state", u.state);
        return o;
    }

    private Object userSave(Call c) {
        JsonObject b = body(c);
        Integer age = optInt(b, "age"), weight = optInt(b, "weight"), height = optInt(b, "height");
        Integer interval = optInt(b, "intervalTime"), duration = optInt(b, "duration"), state = optInt(b, "state");
        range("age", age, 0, 150);
        range("weight", weight, 1, 1000000);
        range("height", height, 1, 10000);
        range("intervalTime", interval, 22, 60);
        range("duration", duration, 1, 15);
        range("state", state, 1, 4);
        User u = user(c);
        if (age != null) u.age = age;
        if (height != null) u.height = height;
        if (interval != null) u.intervalTime = interval;
        if (duration != null) u.duration = duration;
        if (state != null) u.state = state;
        if (weight != null) {
            // Body data entered today is also today's weight record.
            u.weight = weight;
            u.days.computeIfAbsent(dayStart(System.currentTimeMillis()), k -> new Day()).weight = weight;
        }
        for (long t : longs(b, "periodTimeList")) {
            u.periodDays.add(dayStart(t));
        }
        return null;
    }

    // ---- period days ----

    private Object cycleSave(Call c) {
        JsonObject b = body(c);
        User u = user(c);
        for (long t : longs(b, "deleteList")) {
            u.periodDays.remove(dayStart(t));
        }
        for (long t : longs(b, "addList")) {
            u.periodDays.add(dayStart(t));
        }
        return null;
    }

    /** 1 = came on recordTime, 2 = not yet, 3 = ended on recordTime, 4 = not ended yet. */
    private Object statusSave(Call c) {
        JsonObject b = body(c);
        Integer status = optInt(b, "status");
        range("status", status, 1, 4);
        if (status == null || !b.has("recordTime")) {
            throw new ApiException(RC_BAD_PARAM, "status and recordTime needed");
        }
        User u = user(c);
        long day = dayStart(b.get("recordTime").getAsLong());
        if (b.get("recordTime").getAsLong() <= 0) {
            throw new ApiException(RC_BAD_PARAM, "recordTime missing");
        }
        if (status == 1) {
            u.periodDays.add(day);
        } else if (status == 3) {
            // The run that holds the day ends there.
            for (long t = day + DAY; u.periodDays.remove(t); t += DAY) {
            }
        }
        u.answers.put(dayStart(System.currentTimeMillis()), status);
        return null;
    }

    /** Runs of consecutive period days as {start, length}, oldest first. */
    static List<long[]> runs(TreeSet<Long> periodDays) {
        List<long[]> runs = new ArrayList<>();
        long[] run = null;
        for (long t : periodDays) {
            if (run != null && t - (run[0] + (run[1] - 1) * DAY) == DAY) {
                run[1]++;
            } else {
                run = new long[]{t, 1};
                runs.add(run);
            }
        }
        return runs;
    }

    /** Period heads as the app counts them: each run's first day, runs split every interval days. */
    static List<Long> heads(TreeSet<Long> periodDays, int interval) {
        List<Long> heads = new ArrayList<>();
        for (long[] run : runs(periodDays)) {
            for (long i = 0; i < run[1]; i += interval) {
                heads.add(run[0] + i * DAY);
            }
        }
        return heads;
    }

    private JsonObject periodDate(User u, long day) {
        Day d = u.days.get(day);
        boolean period = u.periodDays.contains(day);
        JsonObject o = new JsonObject();
        o.addProperty("formatTime", formatTime(day));
        o.addProperty("recordTime", day);
        o.addProperty("isPeriod", period);
        o.addProperty("isStart", period && !u.periodDays.contains(day - DAY));
        o.addProperty("isGo", period && !u.periodDays.contains(day + DAY));
        Ovulate ov = lastOvulate(u, day);
        boolean other = ov != null;
        if (ov != null) {
            o.addProperty("ovulate", ov.ovulateType);
            o.addProperty("ovulateTime", ov.recordTime);
            o.addProperty("ovulateName", OVULATE_NAMES[ov.ovulateType - 1]);
        }
        if (d != null) {
            o.addProperty("weight", d.weight);
            o.addProperty("temperature", d.temperature);
            o.addProperty("live", d.live);
            if (d.live >= 0) o.addProperty("liveName", OPTIONS.get(5)[d.live]);
            select(o, "cervicalMucus", 6, d.cervicalMucus);
            select(o, "pregnancy", 9, d.pregnancy);
            select(o, "pill", 10, d.pill);
            select(o, "volume", 13, d.volume);
            select(o, "pain", 12, d.pain);
            JsonArray symptoms = new JsonArray();
            for (int id : d.symptoms) {
                JsonObject sym = new JsonObject();
                sym.addProperty("id", id);
                sym.addProperty("text", OPTIONS.get(11)[id - 1]);
                sym.addProperty("select", true);
                symptoms.add(sym);
            }
            o.add("symptomList", symptoms);
            o.addProperty("isShowHeart", d.live >= 0);
            other |= d.weight > 0 || d.temperature > 0 || d.cervicalMucus > 0 || d.pregnancy > 0 || d.pill > 0
                    || d.volume > 0 || d.pain > 0 || !d.symptoms.isEmpty();
        } else {
            o.addProperty("live", -1);
            o.addProperty("isShowHeart", false);
        }
        o.addProperty("isShowRight", other);
        return o;
    }

    private static void select(JsonObject o, String name, int card, int value) {
        o.addProperty(name, value);
        if (value > 0) {
            o.addProperty(name + "Name", OPTIONS.get(card)[value - 1]);
        }
    }

    private Ovulate lastOvulate(User u, long day) {
        Ovulate last = null;
        for (Ovulate ov : u.ovulates) {
            if (dayStart(ov.recordTime) == day && (last == null || ov.recordTime >= last.recordTime)) {
                last = ov;
            }
        }
        return last;
    }

    private Object dateList(Call c) {
        User u = user(c);
        long start = num(c, "startTime", 0), stop = num(c, "stopTime", Long.MAX_VALUE);
        TreeSet<Long> days = new TreeSet<>(u.periodDays);
        days.addAll(u.days.keySet());
        for (Ovulate ov : u.ovulates) {
            days.add(dayStart(ov.recordTime));
        }
        JsonArray list = new JsonArray();
        for (long day : days.subSet(dayStart(start), true, stop, true)) {
            list.add(periodDate(u, day));
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("firstTime", u.periodDays.isEmpty() ? 0 : u.periodDays.first());
        return BackendServer.data(o);
    }

    /** Cycles newest first: each from a head to the day before the next head. */
    private Object cycleList(Call c) {
        User u = user(c);
        int size = (int) num(c, "size", 10);
        long cursor = num(c, "cursor", 0);
        List<Long> heads = heads(u.periodDays, u.interval());
        JsonArray list = new JsonArray();
        for (int i = heads.size() - 1; i >= 0 && list.size() < size; i--) {
            long start = heads.get(i);
            if (cursor > 0 && start >= cursor) {
                continue;
            }
            long stop = i + 1 < heads.size() ? heads.get(i + 1) - DAY : dayStart(System.currentTimeMillis());
            JsonObject cycle = new JsonObject();
            JsonArray days = new JsonArray();
            for (long t : u.periodDays.subSet(start, true, stop, true)) {
                days.add(t);
            }
            cycle.addProperty("startTime", start);
            cycle.addProperty("stopTime", stop);
            cycle.addProperty("dayCount", (stop - start) / DAY + 1);
            cycle.addProperty("periodCount", days.size());
            cycle.add("periodList", days);
            list.add(cycle);
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        return BackendServer.data(o);
    }

    // ---- home ----

    /** Pregnancy chance in tenths of a percent by the day's offset from an ovulation day. */
    static int chance(long day, List<Long> ovulations, boolean period) {
        if (period) {
            return 5;
        }
        int best = 20;
        int[] byOffset = {120, 180, 240, 280, 300, 200};
        for (long ov : ovulations) {
            long off = Math.round((day - ov) / (double) DAY);
            if (off >= -4 && off <= 1) {
                best = Math.max(best, byOffset[(int) off + 4]);
            }
        }
        return best;
    }

    private Object homeGet(Call c) {
        User u = user(c);
        long today = dayStart(System.currentTimeMillis());
        int interval = u.interval(), duration = u.duration();
        List<Long> heads = heads(u.periodDays, interval);
        TreeSet<Long> predicted = new TreeSet<>();
        List<Long> ovulations = new ArrayList<>();
        for (long h : heads) {
            ovulations.add(h - 14 * DAY);
        }
        if (!heads.isEmpty()) {
            long h = heads.get(heads.size() - 1);
            for (int k = 0; k < 14; k++) {
                h += interval * DAY;
                ovulations.add(h - 14 * DAY);
                for (int i = 0; i < duration; i++) {
                    predicted.add(h + i * DAY);
                }
            }
        }
        JsonArray chances = new JsonArray();
        for (long day = today - 60 * DAY; day <= today + 60 * DAY; day += DAY) {
            JsonObject ch = new JsonObject();
            ch.addProperty("time", day);
            ch.addProperty("chance", chance(day, ovulations,
                    u.periodDays.contains(day) || (day > today && predicted.contains(day))));
            chances.add(ch);
        }
        JsonObject o = new JsonObject();
        o.add("pregnancyChanceList", chances);
        o.addProperty("pregnantUrl", s.baseUrl() + "/static/pregnant.html");

        String phase;
        if (u.periodDays.contains(today)) {
            phase = "经期";
            o.addProperty("tips", "经期注意保暖，避免生冷食物和剧烈运动。");
        } else if (chance(today, ovulations, false) > 20) {
            phase = "排卵期";
            o.addProperty("tips", "排卵期前后白带增多，注意个人卫生。");
        } else {
            phase = "安全期";
            o.addProperty("tips", "保持规律作息，记录身体变化。");
        }
        o.addProperty("tipsTitle", phase);

        // The came/ended prompt: asked once a day, once a period is known and not while pregnant.
        String title = "";
        int type = 0;
        List<long[]> runs = runs(u.periodDays);
        long[] last = runs.isEmpty() ? null : runs.get(runs.size() - 1);
        if (u.state != 4 && !u.answers.containsKey(today)) {
            if (last != null && today >= last[0] && today <= last[0] + last[1] * DAY && last[1] >= duration) {
                title = "月经结束了吗？";
                type = 2;
            } else if (last != null && today > last[0] + last[1] * DAY && today >= last[0] + interval * DAY) {
                title = "月经来了吗？";
                type = 1;
            }
        }
        o.addProperty("comeCardTitle", title);
        o.addProperty("comeCardType", type);
        return BackendServer.data(o);
    }

    // ---- day records ----

    private Object recordSave(Call c) {
        JsonObject b = body(c);
        if (!b.has("recordTime")) {
            throw new ApiException(RC_BAD_PARAM, "recordTime missing");
        }
        long day = dayStart(b.get("recordTime").getAsLong());
        Integer weight = optInt(b, "weight"), height = optInt(b, "height"), temper = optInt(b, "temperature");
        range("temperature", temper, 0, 500);
        Integer live = optInt(b, "live");
        range("live", live, -1, OPTIONS.get(5).length - 1);
        User u = user(c);
        Day d = u.days.computeIfAbsent(day, k -> new Day());
        if (weight != null) d.weight = Math.max(weight, 0);
        if (temper != null) d.temperature = temper;
        if (live != null) d.live = live;
        d.cervicalMucus = option(b, "cervicalMucus", 6, d.cervicalMucus);
        d.pregnancy = option(b, "pregnancy", 9, d.pregnancy);
        d.pill = option(b, "pill", 10, d.pill);
        d.volume = option(b, "volume", 13, d.volume);
        d.pain = option(b, "pain", 12, d.pain);
        if (b.has("symptomList") && b.get("symptomList").isJsonArray()) {
            d.symptoms.clear();
            for (JsonElement e : b.getAsJsonArray("symptomList")) {
                int id = e.getAsInt();
                range("symptom", id, 1, OPTIONS.get(11).length);
                if (!d.symptoms.contains(id)) d.symptoms.add(id);
            }
        }
        if (day == dayStart(System.currentTimeMillis())) {
            if (height != null && height > 0) u.height = height;
            if (weight != null && weight > 0) u.weight = weight;
        }
        return null;
    }

    /** A select value: the option id, -1 (or 0) clears it, null keeps the old one. */
    private static int option(JsonObject b, String name, int card, int old) {
        Integer v = optInt(b, name);
        if (v == null) {
            return old;
        }
        range(name, v, -1, OPTIONS.get(card).length);
        return Math.max(v, 0);
    }

    private List<Integer> cardOrder(User u) {
        List<Integer> order = u.cards.get(u.state);
        if (order == null) {
            order = new ArrayList<>();
            for (int t : DEFAULT_CARDS[Math.min(Math.max(u.state, 1), 3) - 1]) {
                order.add(t);
            }
        }
        return order;
    }

    private Object recordHome(Call c) {
        User u = user(c);
        long day = dayOf(c, "recordTime");
        Day d = u.days.getOrDefault(day, new Day());
        JsonArray cards = new JsonArray();
        for (int type : cardOrder(u)) {
            JsonObject data = new JsonObject();
            data.addProperty("title", TITLES.get(type));
            if (type == 2) {
                Ovulate ov = lastOvulate(u, day);
                data.addProperty("subTitle", "");
                data.addProperty("ovulateTime", ov == null ? 0 : ov.recordTime);
                data.addProperty("ovulateType", ov == null ? 0 : ov.ovulateType);
                data.addProperty("ovulateName", ov == null ? "" : OVULATE_NAMES[ov.ovulateType - 1]);
            } else if (type == 3 || type == 4) {
                JsonArray values = new JsonArray();
                int v = type == 3 ? d.weight : d.temperature;
                if (v > 0) values.add(v);
                data.add(type == 3 ? "weightList" : "temperatureList", values);
            } else {
                String[] options = OPTIONS.get(type);
                int chosen = type == 5 ? d.live + 1 : type == 6 ? d.cervicalMucus : type == 9 ? d.pregnancy
                        : type == 10 ? d.pill : type == 12 ? d.pain : type == 13 ? d.volume : 0;
                data.addProperty("subTitle", type == 6 ? "观察白带的状态" : "");
                JsonArray templates = new JsonArray();
                for (int i = 0; i < options.length; i++) {
                    JsonObject opt = new JsonObject();
                    opt.addProperty("id", i + 1);
                    opt.addProperty("text", options[i]);
                    opt.addProperty("select", type == 11 ? d.symptoms.contains(i + 1) : chosen == i + 1);
                    templates.add(opt);
                }
                data.add("templateList", templates);
            }
            JsonObject card = new JsonObject();
            card.addProperty("type", type);
            card.add("data", data);
            cards.add(card);
        }
        JsonObject o = new JsonObject();
        o.add("cards", cards);
        List<Long> heads = heads(u.periodDays, u.interval());
        o.addProperty("nextPeriodTime", heads.isEmpty() ? 0 : heads.get(heads.size() - 1) + u.interval() * DAY);
        return BackendServer.data(o);
    }

    private Object recordList(Call c, boolean weight) {
        User u = user(c);
        long start = num(c, "startTime", 0), stop = num(c, "stopTime", Long.MAX_VALUE);
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, Day> e : u.days.subMap(dayStart(start), true, stop, true).entrySet()) {
            int v = weight ? e.getValue().weight : e.getValue().temperature;
            if (v > 0) {
                JsonObject r = new JsonObject();
                r.addProperty("uid", c.uid());
                r.addProperty("recordTime", e.getKey());
                r.addProperty(weight ? "weight" : "temperature", v);
                list.add(r);
            }
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        return BackendServer.data(o);
    }

    // ---- ovulation tests ----

    private Object ovulateList(Call c) {
        User u = user(c);
        long start = num(c, "startTime", 0), stop = num(c, "stopTime", Long.MAX_VALUE);
        List<Ovulate> found = new ArrayList<>();
        for (Ovulate ov : u.ovulates) {
            if (ov.recordTime >= start && ov.recordTime <= stop) {
                found.add(ov);
            }
        }
        found.sort((a, b) -> Long.compare(a.recordTime, b.recordTime));
        JsonArray list = new JsonArray();
        for (Ovulate ov : found) {
            JsonObject o = new JsonObject();
            o.addProperty("id", ov.id);
            o.addProperty("recordTime", ov.recordTime);
            o.addProperty("ovulateType", ov.ovulateType);
            o.addProperty("ovulateName", OVULATE_NAMES[ov.ovulateType - 1]);
            o.addProperty("picUrl", ov.picUrl);
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        return BackendServer.data(o);
    }

    private Object ovulateEdit(Call c, boolean add) {
        JsonObject b = body(c);
        Integer type = optInt(b, "ovulateType");
        if (type == null || !b.has("recordTime")) {
            throw new ApiException(RC_BAD_PARAM, "ovulateType and recordTime needed");
        }
        range("ovulateType", type, 1, OVULATE_NAMES.length);
        User u = user(c);
        Ovulate ov = null;
        if (add) {
            ov = new Ovulate();
            ov.id = nextOvulateId++;
            u.ovulates.add(ov);
        } else {
            Integer id = optInt(b, "id");
            for (Ovulate x : u.ovulates) {
                if (id != null && x.id == id) ov = x;
            }
            if (ov == null) {
                throw new ApiException(RC_BAD_PARAM, "no such ovulation test");
            }
        }
        ov.ovulateType = type;
        ov.recordTime = b.get("recordTime").getAsLong();
        // An update without a photo keeps the one the test has.
        JsonElement pic = b.get("picUrl");
        if (pic != null && !pic.isJsonNull()) {
            ov.picUrl = pic.getAsString();
        }
        return null;
    }

    // ---- switches, cards, feedback ----

    private Object switchGet(Call c) {
        User u = user(c);
        JsonObject o = new JsonObject();
        o.add("offItems", BackendServer.GSON.toJsonTree(u.offItems));
        o.add("noticeItems", BackendServer.GSON.toJsonTree(u.noticeItems));
        return BackendServer.data(o);
    }

    private Object switchUpdate(Call c) {
        JsonObject b = body(c);
        User u = user(c);
        u.offItems = strings(b, "offItems");
        u.noticeItems = strings(b, "noticeItems");
        return null;
    }

    private static List<String> strings(JsonObject o, String name) {
        List<String> list = new ArrayList<>();
        JsonElement e = o.get(name);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                list.add(x.getAsString());
            }
        }
        return list;
    }

    /** Every card: the shown ones in the user's order first, then the hidden ones. */
    private Object cardConfigGet(Call c) {
        User u = user(c);
        List<Integer> shown = cardOrder(u);
        List<Integer> all = new ArrayList<>(shown);
        for (int t : DEFAULT_CARDS[0]) {
            if (!all.contains(t)) all.add(t);
        }
        JsonArray list = new JsonArray();
        for (int t : all) {
            JsonObject o = new JsonObject();
            o.addProperty("id", t);
            o.addProperty("text", TITLES.get(t));
            o.addProperty("select", shown.contains(t));
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        return BackendServer.data(o);
    }

    private Object cardConfigUpdate(Call c) {
        JsonObject b = body(c);
        User u = user(c);
        Integer state = optInt(b, "state");
        List<Integer> config = new ArrayList<>();
        for (long id : longs(b, "config")) {
            if (!TITLES.containsKey((int) id)) {
                throw new ApiException(RC_BAD_PARAM, "no such card " + id);
            }
            if (!config.contains((int) id)) config.add((int) id);
        }
        u.cards.put(state == null ? u.state : state, config);
        return null;
    }

    private Object feedback(Call c) {
        JsonObject b = body(c);
        JsonElement text = b.get("text");
        if (text == null || text.isJsonNull() || text.getAsString().trim().isEmpty()) {
            throw new ApiException(RC_BAD_PARAM, "feedback text empty");
        }
        user(c).feedback.add(text.getAsString());
        s.log("feedback from " + c.uid() + ": " + text.getAsString());
        return null;
    }
}
