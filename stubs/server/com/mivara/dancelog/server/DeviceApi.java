// Part of the replacement of the app's API server (stubs/server): smart shoes and the training dashboard.
package com.mivara.dancelog.server;

import static com.mivara.dancelog.server.Endpoints.answer;
import static com.mivara.dancelog.server.Endpoints.fail;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivara.dancelog.server.ApiServer.Req;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

/**
 * Handlers of this area; its data is the seed's "device" section (store.section("device")):
 * "devices" bound to users (mac lower case without colons), "training" per user id (vip, last
 * week's ranks, "days": [dance value, seconds, jumps, explosive moves] per day, today first),
 * "levels", "ads", "province_names" and "coin_records" (dance-coin records; "points" the dance
 * value an exchange spent). A user's dance value is the one the group area ranks ("dancers").
 * A sync adds what the shoe counted since the last sync of the day: one dance point a minute, one
 * per ten jumps and one per explosive move.
 */
final class DeviceApi extends Area {
    private static final int FAILED = Endpoints.FAILED;
    /** Dance value one dance coin costs (the config's dance_num_coin_message says so). */
    private static final int POINTS_PER_COIN = 1000;
    private static final String[] FIELDS = {"dance_num", "time_num", "bounce_num", "explosion_num"};

    DeviceApi(Store store, String base) {
        super(store, base);
    }

    @Override
    void register(Map<String, Endpoints.Handler> routes) {
        Endpoints.Handler deviceList = op(this::deviceList);
        routes.put("v1/App/Device/getlist", r -> {                        // DEVICE_GET_LIST, DEVICE_GETLIST
            if (r.param("token").equals(store.visitorToken())) answer(r, deviceList(r, null)); // a visitor has none
            else deviceList.handle(r);
        });
        routes.put("v1/App/Device/add", op(this::deviceAdd));           // DEVICE_ADD
        routes.put("v1/App/Device/getBymac", op(this::deviceByMac));    // DEVICE_GETBYMAC
        routes.put("v1/App/Device/del", op(this::deviceDel));           // DEVICE_DEL
        routes.put("v1/App/Device/update", op(this::deviceUpdate));     // DEVICE_UPDATE
        routes.put("v1/App/Device/sync", op(this::deviceSync));         // DEVICE_SYNC
        routes.put("v1/App/Index/index", op(this::index));              // INDEX_INDEX
        routes.put("v1/App/Index/report", op(this::report));            // INDEX_REPORT
        routes.put("v1/App/Index/secondScreenData", op(this::secondScreen)); // INDEX_SECONDSCREENDATA
        routes.put("v2/api/home/exchange-dance-coin", op(this::exchange));   // EXCHANGE_DANCE_COIN
        routes.put("v2/api/home/get-exchange-record", op(this::coinRecords)); // GET_EXCHANGE_RECORD
    }

    private JSONArray list(String name) {
        JSONArray a = store.section("device").getJSONArray(name);
        if (a == null) store.section("device").put(name, a = new JSONArray());
        return a;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- shoes ----

    /** The user's shoe with this mac (any case, colons left out), or null. */
    private JSONObject device(JSONObject user, String mac) {
        String m = mac.replace(":", "").toLowerCase();
        for (Object o : list("devices")) {
            JSONObject d = (JSONObject) o;
            if (d.getIntValue("user_id") == user.getIntValue("id") && d.getString("mac").equals(m)) return d;
        }
        return null;
    }

    private static JSONObject info(JSONObject d) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"device_id", "mac", "battery_num", "createdate", "status", "name"}) o.put(k, d.getString(k));
        return o;
    }

    /** DEVICE_GET_LIST: the user's shoes, the last bound first (none for a visitor, user null). */
    private JSONObject deviceList(Req r, JSONObject user) {
        JSONArray out = new JSONArray();
        for (Object o : list("devices")) {
            if (user != null && ((JSONObject) o).getIntValue("user_id") == user.getIntValue("id")) out.add(0, info((JSONObject) o));
        }
        JSONObject a = Endpoints.ok();
        a.put("list", out);
        return a;
    }

    /** DEVICE_ADD (mac, name): binds the shoe; a shoe bound to someone else is refused. */
    private JSONObject deviceAdd(Req r, JSONObject user) {
        String mac = r.param("mac").replace(":", "").toLowerCase();
        if (mac.isEmpty()) return fail(FAILED, "mac is required");
        JSONObject d = device(user, mac);
        if (d == null) {
            for (Object o : list("devices")) {
                if (((JSONObject) o).getString("mac").equals(mac)) return fail(FAILED, "该设备已被其他账号绑定");
            }
            d = new JSONObject(true);
            int id = 0;
            for (Object o : list("devices")) id = Math.max(id, ((JSONObject) o).getIntValue("device_id"));
            d.put("device_id", String.valueOf(id + 1));
            d.put("user_id", user.getIntValue("id"));
            d.put("mac", mac);
            d.put("name", r.param("name"));
            d.put("battery_num", "");
            d.put("createdate", now());
            d.put("status", "1");
            list("devices").add(d);
        }
        JSONObject a = Endpoints.ok();
        a.put("device_id", d.getLongValue("device_id"));
        return a;
    }

    /** DEVICE_GETBYMAC (mac): the user's shoe with that mac, obj null when not bound. */
    private JSONObject deviceByMac(Req r, JSONObject user) {
        JSONObject d = device(user, r.param("mac"));
        JSONObject a = Endpoints.ok();
        a.put("obj", d == null ? null : info(d));
        return a;
    }

    /** DEVICE_DEL (mac): unbinds the user's shoe. */
    private JSONObject deviceDel(Req r, JSONObject user) {
        JSONObject d = device(user, r.param("mac"));
        if (d == null) return fail(FAILED, "该设备未绑定");
        list("devices").remove(d);
        return Endpoints.ok();
    }

    /** DEVICE_UPDATE (device_id, name): renames the user's shoe. */
    private JSONObject deviceUpdate(Req r, JSONObject user) {
        String name = r.param("name").trim();
        if (name.isEmpty()) return fail(FAILED, "请输入设备名称");
        for (Object o : list("devices")) {
            JSONObject d = (JSONObject) o;
            if (d.getString("device_id").equals(r.param("device_id")) && d.getIntValue("user_id") == user.getIntValue("id")) {
                d.put("name", name);
                return Endpoints.ok();
            }
        }
        return fail(FAILED, "该设备未绑定");
    }

    /**
     * The numbers of one notification the app forwards as text ("01 05 dc"): its first byte must
     * be command, the rest are big-endian numbers of the given byte sizes; null when it isn't so.
     */
    static int[] packet(String text, int command, int... sizes) {
        String hex = text.replace(" ", "");
        int len = 2;
        for (int s : sizes) len += 2 * s;
        if (hex.length() != len || !hex.matches("[0-9a-fA-F]+") || Integer.parseInt(hex.substring(0, 2), 16) != command) return null;
        int[] out = new int[sizes.length];
        for (int i = 0, at = 2; i < sizes.length; at += 2 * sizes[i], i++) out[i] = Integer.parseInt(hex.substring(at, at + 2 * sizes[i]), 16);
        return out;
    }

    /**
     * DEVICE_SYNC (mac, time_num, bounce_num, battery_num, explosion_num: the shoe's 01..04
     * answers): the shoe counts the day's seconds, jumps and explosive moves; what is new since
     * the last sync of the day is added to the user's training, the battery kept on the shoe.
     * Answers the dance value gained (Synsinfo).
     */
    private JSONObject deviceSync(Req r, JSONObject user) {
        JSONObject d = device(user, r.param("mac"));
        if (d == null) return fail(FAILED, "该设备未绑定");
        int[] time = packet(r.param("time_num"), 1, 2), jumps = packet(r.param("bounce_num"), 2, 2),
                battery = packet(r.param("battery_num"), 3, 1), moves = packet(r.param("explosion_num"), 4, 2, 2);
        if (time == null || jumps == null || battery == null || moves == null) return fail(FAILED, "数据格式错误");
        int[] counted = {time[0], jumps[0], moves[1]};
        JSONArray last = LocalDate.now().toString().equals(d.getString("synced_day")) ? d.getJSONArray("synced") : null;
        int[] fresh = new int[3];
        for (int i = 0; i < 3; i++) {
            int before = last == null ? 0 : last.getIntValue(i);
            fresh[i] = counted[i] >= before ? counted[i] - before : counted[i]; // a smaller count: the shoe started again
        }
        int gained = fresh[0] / 60 + fresh[1] / 10 + fresh[2];
        d.put("synced_day", LocalDate.now().toString());
        d.put("synced", numbers(counted));
        d.put("battery_num", String.valueOf(battery[0]));
        JSONArray today = days(user.getIntValue("id")).getJSONArray(0);
        int[] add = {gained, fresh[0], fresh[1], fresh[2]};
        for (int i = 0; i < 4; i++) today.set(i, today.getIntValue(i) + add[i]);
        JSONObject dancer = dancer(user.getIntValue("id"));
        for (String k : new String[]{"dance_num", "week_dance_num", "month_dance_num"}) dancer.put(k, dancer.getIntValue(k) + gained);
        JSONObject a = Endpoints.ok();
        a.put("dance_num", gained);
        a.put("sync_time", System.currentTimeMillis() / 1000);
        return a;
    }

    // ---- the training dashboard ----

    private JSONObject training(int userId) {
        JSONObject t = store.section("device").getJSONObject("training");
        if (t == null) store.section("device").put("training", t = new JSONObject(true));
        JSONObject u = t.getJSONObject(String.valueOf(userId));
        if (u == null) t.put(String.valueOf(userId), u = new JSONObject(true));
        return u;
    }

    /** The user's days, today first, at least one. */
    private JSONArray days(int userId) {
        JSONObject t = training(userId);
        JSONArray days = t.getJSONArray("days");
        if (days == null) t.put("days", days = new JSONArray());
        if (days.isEmpty()) days.add(numbers(new int[4]));
        return days;
    }

    private static JSONArray numbers(int[] values) {
        JSONArray a = new JSONArray();
        for (int v : values) a.add(v);
        return a;
    }

    /** The dancer's entry in the group area's ranking (shared with group), created at 0. */
    private JSONObject dancer(int userId) {
        JSONArray dancers = store.section("group").getJSONArray("dancers");
        if (dancers == null) store.section("group").put("dancers", dancers = new JSONArray());
        for (Object o : dancers) {
            if (((JSONObject) o).getIntValue("id") == userId) return (JSONObject) o;
        }
        JSONObject d = new JSONObject(true);
        d.put("id", userId);
        dancers.add(d);
        return d;
    }

    /** Sum of field i over the first n days. */
    private int sum(int userId, int i, int n) {
        JSONArray days = days(userId);
        int s = 0;
        for (int k = 0; k < n && k < days.size(); k++) s += days.getJSONArray(k).getIntValue(i);
        return s;
    }

    private static String hours(int seconds) {
        return String.valueOf(Math.round(seconds / 360.0) / 10.0);
    }

    /** A group with both users among its members, or null. */
    private JSONObject commonGroup(String groupId, int a, int b) {
        JSONArray groups = store.section("group").getJSONArray("groups");
        for (Object o : groups == null ? new JSONArray() : groups) {
            JSONObject g = (JSONObject) o;
            if (!g.getString("id").equals(groupId)) continue;
            boolean hasA = false, hasB = false;
            for (Object m : g.getJSONArray("members")) {
                hasA |= ((JSONObject) m).getIntValue("user_id") == a;
                hasB |= ((JSONObject) m).getIntValue("user_id") == b;
            }
            return hasA && hasB ? g : null;
        }
        return null;
    }

    /** The user whose figures are asked for: the caller, or (group_id, user_id) a member of a group the caller is in; -1 when refused. */
    private int subject(Req r, JSONObject user) {
        if (r.param("group_id").isEmpty() && r.param("user_id").isEmpty()) return user.getIntValue("id");
        int other = intParam(r, "user_id", -1);
        return commonGroup(r.param("group_id"), user.getIntValue("id"), other) == null ? -1 : other;
    }

    /** 1 + the number of dancers (of the province, when given) with a higher dance value. */
    private int rank(int userId, String province) {
        int mine = dancer(userId).getIntValue("dance_num"), rank = 1;
        for (Object o : store.section("group").getJSONArray("dancers")) {
            JSONObject d = (JSONObject) o;
            JSONObject u = store.userById(d.getIntValue("id"));
            if (d.getIntValue("dance_num") > mine && (province == null || u != null && province.equals(u.getString("province")))) rank++;
        }
        return rank;
    }

    /** INDEX_INDEX ([group_id, user_id]): IndexInfo of the caller or of a fellow member. */
    private JSONObject index(Req r, JSONObject user) {
        int id = subject(r, user);
        if (id < 0) return fail(FAILED, "不是该群组成员");
        JSONObject u = store.userById(id), dancer = dancer(id), t = training(id);
        int dance = dancer.getIntValue("dance_num");
        JSONObject o = new JSONObject(true);
        o.put("id", String.valueOf(id));
        o.put("user_id", String.valueOf(id));
        o.put("username", u != null ? u.getString("username") : dancer.getString("username"));
        o.put("pic", u != null ? u.getString("pic") : dancer.getString("pic"));
        o.put("dance_num", String.valueOf(dance));
        int spent = 0;
        for (Object c : list("coin_records")) {
            if (((JSONObject) c).getIntValue("user_id") == id) spent += ((JSONObject) c).getIntValue("points");
        }
        o.put("ex_dancenum", String.valueOf(Math.max(0, dance - spent)));
        o.put("today_dance_num", String.valueOf(sum(id, 0, 1)));
        o.put("time_num", hours(sum(id, 1, Integer.MAX_VALUE)));
        o.put("vip", t.getString("vip") == null ? "0" : t.getString("vip"));
        String province = u == null || u.getString("province") == null ? "" : u.getString("province");
        JSONObject names = store.section("device").getJSONObject("province_names");
        o.put("province", province);
        o.put("province_name", names == null || province.isEmpty() ? "" : names.getString(province));
        JSONObject rank = new JSONObject(true);
        rank.put("world_rank", rank(id, null));
        rank.put("world_rank_status", rank.getIntValue("world_rank") <= t.getIntValue("last_world_rank") ? 1 : 0);
        rank.put("is_province_rank", province.isEmpty() ? 0 : 1);
        if (!province.isEmpty()) {
            rank.put("province_rank", rank(id, province));
            rank.put("province_rank_status", rank.getIntValue("province_rank") <= t.getIntValue("last_province_rank") ? 1 : 0);
        }
        o.put("rank", rank);
        JSONObject week = new JSONObject(true);
        week.put("dance_num", String.valueOf(sum(id, 0, 7)));
        week.put("time_num", hours(sum(id, 1, 7)));
        o.put("week_data", week);
        for (Object l : list("levels")) {
            JSONObject level = (JSONObject) l;
            if (dance >= level.getIntValue("start_total_num")) o.put("level", level);
        }
        JSONObject a = Endpoints.ok();
        a.put("obj", o);
        a.put("help_url", store.config().getString("help_url"));
        a.put("download", base + "download/" + store.downloadFileName());
        return a;
    }

    /** INDEX_REPORT (field, day_num 7|30, [group_id, user_id]): one point a day, oldest first (time in minutes). */
    private JSONObject report(Req r, JSONObject user) {
        int id = subject(r, user);
        if (id < 0) return fail(FAILED, "不是该群组成员");
        int field = Arrays.asList(FIELDS).indexOf(r.param("field"));
        int n = intParam(r, "day_num", 7);
        if (field < 0 || n <= 0) return fail(FAILED, "unknown field or day_num");
        JSONArray days = days(id), out = new JSONArray();
        for (int k = n - 1; k >= 0; k--) {
            int v = k < days.size() ? days.getJSONArray(k).getIntValue(field) : 0;
            JSONObject p = new JSONObject(true);
            p.put("date", LocalDate.now().minusDays(k).toString().substring(5));
            p.put("num", field == 1 ? v / 60 : v);
            out.add(p);
        }
        JSONObject a = Endpoints.ok();
        a.put("list", out);
        return a;
    }

    /** INDEX_SECONDSCREENDATA: the banner and the caller's group tasks not yet over (shared with group), done when both goals are met. */
    private JSONObject secondScreen(Req r, JSONObject user) {
        int id = user.getIntValue("id");
        JSONArray tasks = new JSONArray();
        JSONArray all = store.section("group").getJSONArray("tasks");
        for (Object o : all == null ? new JSONArray() : all) {
            JSONObject task = (JSONObject) o;
            JSONObject g = commonGroup(task.getString("group_id"), id, id);
            String end = task.containsKey("enddate") ? task.getString("enddate") : LocalDate.now().plusDays(task.getIntValue("end_day")).toString();
            if (g == null || LocalDate.parse(end).isBefore(LocalDate.now())) continue;
            String role = "0";
            for (Object m : g.getJSONArray("members")) {
                if (((JSONObject) m).getIntValue("user_id") == id) role = ((JSONObject) m).getString("role_id");
            }
            JSONArray progress = task.getJSONObject("progress") == null ? null : task.getJSONObject("progress").getJSONArray(String.valueOf(id));
            JSONObject t = new JSONObject(true);
            t.put("id", task.getString("id"));
            t.put("task_id", task.getString("id"));
            t.put("taskname", task.getString("name"));
            t.put("name", g.getString("name"));
            t.put("group_id", g.getString("id"));
            t.put("pic", g.getString("pic"));
            t.put("dance_num", task.getString("dance_num"));
            t.put("time_num", task.getString("time_num"));
            t.put("enddate", end);
            t.put("status", progress != null && progress.getIntValue(0) >= task.getIntValue("dance_num")
                    && progress.getIntValue(1) >= task.getIntValue("time_num") ? 1 : 0);
            t.put("role_id", role);
            tasks.add(t);
        }
        JSONObject a = Endpoints.ok();
        a.put("ads_list", list("ads"));
        a.put("my_task_list", tasks);
        return a;
    }

    // ---- dance coins ----

    /** EXCHANGE_DANCE_COIN (exchange_num): whole coins for dance value not yet exchanged; the coins go to the user's balance (shared with pay). */
    private JSONObject exchange(Req r, JSONObject user) {
        int num = intParam(r, "exchange_num", 0), id = user.getIntValue("id");
        if (num <= 0 || num % POINTS_PER_COIN != 0) return fail(FAILED, "每" + POINTS_PER_COIN + "舞力值兑换1舞博币，请输入" + POINTS_PER_COIN + "的整数倍");
        JSONObject o = new JSONObject(true);
        o.put("user_id", id);
        JSONObject mine = index(r, user).getJSONObject("obj");
        if (num > mine.getIntValue("ex_dancenum")) return fail(FAILED, "可兑换舞力值不足");
        JSONObject coins = store.section("pay").getJSONObject("dance_coin");
        if (coins == null) store.section("pay").put("dance_coin", coins = new JSONObject(true));
        coins.put(String.valueOf(id), coins.getIntValue(String.valueOf(id)) + num / POINTS_PER_COIN);
        o.put("title", "舞力值兑换");
        o.put("dance_coin", num / POINTS_PER_COIN);
        o.put("points", num);
        o.put("create_time", now());
        list("coin_records").add(o);
        return Endpoints.ok();
    }

    /** GET_EXCHANGE_RECORD (page, page_size): the user's dance-coin records, the newest first. */
    private JSONObject coinRecords(Req r, JSONObject user) {
        JSONArray mine = new JSONArray();
        for (Object o : list("coin_records")) {
            if (((JSONObject) o).getIntValue("user_id") == user.getIntValue("id")) mine.add(0, o);
        }
        JSONObject data = new JSONObject(true);
        data.put("list", page(r, mine, 20));
        JSONObject a = Endpoints.ok();
        a.put("data", data);
        return a;
    }
}
