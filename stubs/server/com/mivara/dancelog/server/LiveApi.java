// Part of the replacement of the app's API server (stubs/server): live rooms, tickets, hosting, records, visitors.
package com.mivara.dancelog.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivara.dancelog.server.ApiServer.Req;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Handlers of this area; its data is the seed's "live" section (store.section("live")): rooms
 * (live_status wait / on / end, owner user_id, password, price in cents, paid user ids, visitors,
 * questions, ranking, goods), tags, goods, replays, ad pictures and the courses of the next-class
 * reminder. Seed times are offsets in seconds from the server's start. The live models read
 * "result" as well as "code", so every answer here carries both.
 */
final class LiveApi extends Area {
    static final int HAS_LIVE_ROOM = 60409, BOOKED_ROOM = 60416, BOOKED_TIME_DUE = 60417, NO_ROOM = 60418;

    private final JSONObject live;

    LiveApi(Store store, String base) {
        super(store, base);
        live = store.section("live");
        long now = now();
        synchronized (store) {
            JSONArray rooms = rooms();
            for (Object o : rooms) {
                JSONObject room = (JSONObject) o;
                room.put("appoint_time", now + room.getLongValue("appoint_offset"));
                room.put("stop_time", now + room.getLongValue("stop_offset"));
                JSONArray visitors = room.getJSONArray("visitors");
                for (Object v : visitors == null ? new JSONArray() : visitors) {
                    ((JSONObject) v).put("enter_time", now + ((JSONObject) v).getLongValue("enter_offset"));
                }
            }
            JSONArray courses = live.getJSONArray("courses");
            for (Object c : courses == null ? new JSONArray() : courses) {
                for (Object l : ((JSONObject) c).getJSONArray("lessons")) {
                    ((JSONObject) l).put("start_time", now + ((JSONObject) l).getLongValue("start_offset"));
                }
            }
        }
    }

    @Override
    void register(Map<String, Endpoints.Handler> routes) {
        routes.put("v2/api/live/get-room-list", this::roomList);              // GET_ROOM_LIST
        routes.put("v2/api/live/get-live-tags", this::liveTags);              // GET_LIVE_TAGS
        routes.put("v2/api/live/get-replay-list", this::replayList);          // HOME_v2_GET_REPLAY_LIST, shared with home
        routes.put("v2/api/user/get-user-data", this::userData);              // GET_USER_DATA, shared with home / user
        routes.put("v2/api/course/get-next-course", this::nextCourse);        // GET_NEXT_COURSE, shared with course
        // GET_OTHER_COURSE: a live course's (the next-class reminder) here, any other by the course area (registered before)
        Endpoints.Handler courseArea = routes.get("v2/api/course/get-other-courses");
        routes.put("v2/api/course/get-other-courses", r -> {
            if (courseArea == null || course(r) != null) otherCourses(r);
            else courseArea.handle(r);
        });
        routes.put("v2/api/live/get-pull-url", this::pullUrl);                // GET_PULL_URL
        routes.put("v2/api/live/get-pre-open-live", this::preOpenLive);       // GET_PRE_OPEN_LIVE
        routes.put("v2/api/live/open-rtc-live", this::openLive);              // OPEN_LIVE, shared with h5
        routes.put("v2/api/live/recover-live", this::recoverLive);            // RECOVER_LIVE, shared with h5
        routes.put("v2/api/live/close-live", this::closeLive);                // CLOSE_LIVE
        routes.put("v2/api/course/select-product", this::selectProduct);      // SELECT_PRODUCT
        routes.put("v2/api/live/get-live-record", this::liveRecord);          // GET_LIVE_RECORD
        routes.put("v2/api/live/get-visit-record", this::visitRecord);        // GET_VISIT_RECORD
        routes.put("v2/api/live/save-visit-live-record", this::saveVisit);    // SAVE_VISIT_LIVE_RECORD
        routes.put("v2/api/rtc/login", this::loginRtc);                       // LOGIN_RTC
        routes.put("v2/api/live/get-chartlet", this::liveGoods);              // GET_LIVE_GOODS
        routes.put("v2/api/live/get-live-rank", this::liveRank);              // GET_LIVE_RANK
        routes.put("v2/api/live/get-dance-num", this::danceNum);              // GET_DANCE_NUM
        routes.put("v2/api/live/get-online-match-data", this::matchData);     // GET_ONLINE_MATCH_DATA
        routes.put("v2/api/live/get-room-user", this::roomUser);              // GET_ROOM_USER
        routes.put("v2/api/live/get-live-pay-user", this::payUser);           // GET_LIVE_PAY_USER
        routes.put("v2/api/live/get-question-list", this::questionList);      // GET_QUESTION_LIST
        routes.put("v2/api/live/get-stream-status", this::streamState);       // GET_STREAM_STATE
        routes.put("v2/api/live/get-user-subscribe-num", this::subscribeNum); // GET_USER_SUSCRIBE_NUM
        routes.put("v2/api/live/update-anchor-status", this::anchorStatus);   // UPDATE_ANCHOR_STATUS
        routes.put("v2/api/rtc/move-to-main-screen", this::moveToMain);       // MOVE_TO_MAIN_SCREEN
        routes.put("v2/api/rtc/remove-terminals", this::removeTerminals);     // REMOVE_CHANNEL
        routes.put("v2/api/live/get-timetable", this::timetable);             // GET_TIMETABLE
        routes.put("v2/api/live/get-gifts", this::gifts);                     // GET_GIFTS
    }

    // ---- helpers ----

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static JSONObject ok() {
        JSONObject o = Endpoints.ok();
        o.put("result", Endpoints.OK);
        return o;
    }

    private static JSONObject fail(int code, String msg) {
        JSONObject o = Endpoints.fail(code, msg);
        o.put("result", code);
        return o;
    }

    private static JSONObject data(JSONObject answer, Object data) {
        answer.put("data", data);
        return answer;
    }

    private JSONArray rooms() {
        JSONArray rooms = live.getJSONArray("rooms");
        if (rooms == null) live.put("rooms", rooms = new JSONArray());
        return rooms;
    }

    private JSONObject room(String roomId) {
        for (Object o : rooms()) {
            if (((JSONObject) o).getString("room_id").equals(roomId)) return (JSONObject) o;
        }
        return null;
    }

    private static boolean active(JSONObject room) {
        return !"end".equals(room.getString("live_status"));
    }

    /** The user's room that is booked or live, or null. */
    private JSONObject activeRoomOf(JSONObject user) {
        for (Object o : rooms()) {
            JSONObject room = (JSONObject) o;
            if (room.getIntValue("user_id") == user.getIntValue("id") && active(room)) return room;
        }
        return null;
    }

    private static JSONArray list(JSONObject o, String key) {
        JSONArray a = o.getJSONArray(key);
        if (a == null) o.put(key, a = new JSONArray());
        return a;
    }

    private static boolean paid(JSONObject room, JSONObject user) {
        return user != null && (list(room, "paid").contains(user.getIntValue("id"))
                || room.getIntValue("user_id") == user.getIntValue("id"));
    }

    /** A user of the shared list as a chat user (LiveChatInfo: user_id, name, pic). */
    private JSONObject chatUser(int userId) {
        JSONObject u = store.userById(userId);
        JSONObject c = new JSONObject(true);
        c.put("user_id", String.valueOf(userId));
        c.put("name", u == null ? "user " + userId : u.getString("username"));
        c.put("pic", u == null ? "" : u.getString("pic"));
        return c;
    }

    private static String format(long seconds, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
    }

    /** "yyyy-MM-dd HH:mm" (as CreateLiveActivity sends it) or epoch seconds; -1 when empty or unreadable. */
    private static long parseTime(String text) {
        if (text.isEmpty()) return -1;
        if (text.matches("\\d+")) return Long.parseLong(text);
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text).getTime() / 1000;
        } catch (ParseException e) {
            return -1;
        }
    }

    /** RoomListInfo.DataBean.ListBean of room as user sees it. */
    private JSONObject listBean(JSONObject room, JSONObject user) {
        JSONObject b = new JSONObject(true);
        for (String k : new String[]{"room_id", "user_id", "username", "head_img", "live_title", "back_pic", "video_url",
                "price", "product_id", "product_item_id", "appoint_order_id", "appoint_time", "stop_time", "screen_align",
                "live_status", "subscribe_num"}) {
            b.put(k, room.get(k));
        }
        b.put("pic", room.getString("back_pic"));
        b.put("password", !Store.isEmpty(room.getString("password")));
        b.put("is_self", user != null && room.getIntValue("user_id") == user.getIntValue("id"));
        b.put("is_pay", paid(room, user));
        return b;
    }

    /** RoomEnterInfo / OpenLiveInfo room_info of a room its owner streams into. */
    private JSONObject pushInfo(JSONObject room) {
        JSONObject i = new JSONObject(true);
        i.put("back_pic", room.getString("back_pic"));
        i.put("pushUrl", "artc://127.0.0.1/push/" + room.getString("stream"));
        i.put("room_id", room.getString("room_id"));
        i.put("user_id", room.getString("user_id"));
        i.put("channel_id", room.getString("channel_id"));
        i.put("screen_align", room.getString("screen_align"));
        i.put("subscribe_num", room.getIntValue("subscribe_num"));
        return i;
    }

    // ---- the room list, its tags and the screen's side data ----

    /** GET_ROOM_LIST (page, page_size, tag_id | search_name): the booked and live rooms. */
    private void roomList(Req r) throws IOException {
        JSONObject user = user(r);
        String search = r.param("search_name").toLowerCase();
        int tagId = intParam(r, "tag_id", 0);
        JSONArray all = new JSONArray();
        synchronized (store) {
            boolean allTags = tagId == 0;
            for (Object t : list(live, "tags")) {
                if (((JSONObject) t).getIntValue("id") == tagId && ((JSONObject) t).getBooleanValue("all")) allTags = true;
            }
            for (Object o : rooms()) {
                JSONObject room = (JSONObject) o;
                if (!active(room)) continue;
                if (!search.isEmpty()) {
                    if (!room.getString("live_title").toLowerCase().contains(search)
                            && !room.getString("username").toLowerCase().contains(search)
                            && !room.getString("code").equalsIgnoreCase(search)
                            && !room.getString("room_id").equals(search)) continue;
                } else if (!allTags && !list(room, "tag_ids").contains(tagId)) {
                    continue;
                }
                all.add(listBean(room, user));
            }
        }
        JSONObject d = new JSONObject(true);
        d.put("total_count", all.size());
        d.put("list", page(r, all, 20));
        Endpoints.answer(r, data(ok(), d));
    }

    /** GET_LIVE_TAGS (scene room_list | create_room): a new room takes a real tag, not "all". */
    private void liveTags(Req r) throws IOException {
        JSONArray tags = new JSONArray();
        synchronized (store) {
            for (Object o : list(live, "tags")) {
                JSONObject t = (JSONObject) o;
                if ("create_room".equals(r.param("scene")) && t.getBooleanValue("all")) continue;
                JSONObject tag = new JSONObject(true);
                tag.put("id", t.get("id"));
                tag.put("title", t.get("title"));
                tags.add(tag);
            }
        }
        JSONObject d = new JSONObject(true);
        d.put("list", tags);
        Endpoints.answer(r, data(ok(), d));
    }

    /** HOME_v2_GET_REPLAY_LIST: the replays of past live classes. */
    private void replayList(Req r) throws IOException {
        JSONObject d = new JSONObject(true);
        synchronized (store) {
            d.put("replay_list", list(live, "replays"));
            Endpoints.answer(r, data(ok(), d));
        }
    }

    /** GET_USER_DATA (token): the signed-in user; a visitor gets an empty one. */
    private void userData(Req r) throws IOException {
        JSONObject user = user(r);
        if (user == null && !r.param("token").equals(store.visitorToken())) {
            Endpoints.answer(r, Endpoints.notLogin());
            return;
        }
        JSONObject d = new JSONObject(true);
        if (user != null) {
            JSONObject u = new JSONObject(true);
            u.put("user_id", user.getIntValue("id"));
            u.put("username", user.getString("username"));
            u.put("pic", user.getString("pic"));
            u.put("vip", user.getIntValue("vip"));
            u.put("competition_no", user.getString("competition_no"));
            d.put("user_id", user.getString("id"));
            d.put("user", u);
        } else {
            d.put("user_id", "");
            d.put("user", JSONObject.parseObject("{\"user_id\": 0, \"username\": \"\", \"pic\": \"\", \"vip\": 0}")); // the video page reads user.vip
        }
        Endpoints.answer(r, data(ok(), d));
    }

    private JSONObject course(Req r) {
        int id = intParam(r, "course_user_id", 0);
        for (Object o : list(live, "courses")) {
            if (((JSONObject) o).getIntValue("id") == id) return (JSONObject) o;
        }
        return null;
    }

    /** GET_NEXT_COURSE (course_user_id): the course's first lesson still to come. */
    private void nextCourse(Req r) throws IOException {
        synchronized (store) {
            JSONObject course = course(r);
            if (course == null) {
                Endpoints.answer(r, fail(Endpoints.FAILED, "no such course"));
                return;
            }
            JSONObject next = null;
            for (Object o : list(course, "lessons")) {
                JSONObject l = (JSONObject) o;
                if (l.getLongValue("start_time") > now() && (next == null || l.getLongValue("start_time") < next.getLongValue("start_time"))) next = l;
            }
            JSONObject d = new JSONObject(true);
            if (next != null) {
                JSONObject n = new JSONObject(true);
                n.put("course_title", course.getString("name") + " · " + next.getString("title"));
                n.put("start_time", next.getLongValue("start_time"));
                d.put("next_course", n);
            }
            Endpoints.answer(r, data(ok(), d));
        }
    }

    /** GET_OTHER_COURSE (course_user_id): the teacher's other courses. */
    private void otherCourses(Req r) throws IOException {
        synchronized (store) {
            JSONObject course = course(r);
            if (course == null) {
                Endpoints.answer(r, fail(Endpoints.FAILED, "no such course"));
                return;
            }
            JSONArray others = new JSONArray();
            for (Object o : list(live, "courses")) {
                JSONObject c = (JSONObject) o;
                if (c == course || c.getIntValue("user_id") != course.getIntValue("user_id")) continue;
                JSONObject b = new JSONObject(true);
                b.put("id", c.get("id"));
                b.put("pic", c.get("pic"));
                b.put("name", c.get("name"));
                JSONObject extra = new JSONObject(true);
                extra.put("course_parent_category", c.get("parent_category"));
                extra.put("course_category", c.get("category"));
                extra.put("total_lesson", list(c, "lessons").size());
                b.put("extra", extra);
                others.add(b);
            }
            JSONObject d = new JSONObject(true);
            d.put("list", others);
            Endpoints.answer(r, data(ok(), d));
        }
    }

    // ---- watching ----

    /** GET_PULL_URL (room_id[, password]): the streams of a live room; a password room asks the unpaid for its password. */
    private void pullUrl(Req r) throws IOException {
        JSONObject user = user(r);
        if (user == null) {
            Endpoints.answer(r, Endpoints.notLogin());
            return;
        }
        synchronized (store) {
            JSONObject room = room(r.param("room_id"));
            if (room == null) {
                Endpoints.answer(r, fail(Endpoints.FAILED, "直播间不存在"));
                return;
            }
            if (!"on".equals(room.getString("live_status"))) {
                Endpoints.answer(r, fail(Endpoints.FAILED, "直播还未开始"));
                return;
            }
            String password = room.getString("password");
            if (!Store.isEmpty(password) && !paid(room, user) && !password.equals(r.param("password"))) {
                Endpoints.answer(r, fail(Endpoints.FAILED, r.param("password").isEmpty() ? "请输入房间密码" : "房间密码错误"));
                return;
            }
            String stream = "rtmp://127.0.0.1/live/" + room.getString("stream");
            JSONObject d = new JSONObject(true);
            d.put("urls", rtmp(stream + "_ud"));
            d.put("hd_urls", rtmp(stream + "_hd"));
            d.put("sd_urls", rtmp(stream + "_sd"));
            JSONObject match = room.getJSONObject("match");
            JSONObject extra = new JSONObject(true);
            extra.put("is_view_match_screen", match == null ? 0 : 1);
            extra.put("screen_url", match == null ? "" : stream + "_screen");
            extra.put("match_url", match == null ? "" : match.getString("schedule_url"));
            d.put("data", extra);
            Endpoints.answer(r, data(ok(), d));
        }
    }

    private static JSONObject rtmp(String url) {
        JSONObject o = new JSONObject(true);
        o.put("rtmp", url);
        return o;
    }

    /** SAVE_VISIT_LIVE_RECORD (room_id): the user is in the room now. */
    private void saveVisit(Req r) throws IOException {
        JSONObject user = user(r);
        if (user == null) {
            Endpoints.answer(r, Endpoints.notLogin());
            return;
        }
        synchronized (store) {
            JSONObject room = room(r.param("room_id"));
            if (room == null) {
                Endpoints.answer(r, fail(Endpoints.FAILED, "直播间不存在"));
                return;
            }
            if (room.getIntValue("user_id") != user.getIntValue("id")) {
                JSONArray visitors = list(room, "visitors");
                visitors.removeIf(v -> ((JSONObject) v).getIntValue("user_id") == user.getIntValue("id") && !((JSONObject) v).getBooleanValue("left"));
                JSONObject v = new JSONObject(true);
                v.put("user_id", user.getIntValue("id"));
                v.put("enter_time", now());
                v.put("minutes", 0);
                v.put("left", false);
                visitors.add(v);
            }
        }
        Endpoints.answer(r, ok());
    }

    /** The room of room_id, answering the failure itself when there is none. */
    private JSONObject roomOf(Req r) throws IOException {
        JSONObject room = room(r.param("room_id"));
        if (room == null) Endpoints.answer(r, fail(Endpoints.FAILED, "直播间不存在"));
        return room;
    }

    /** LOGIN_RTC (room_id): the RTC sign-in of the user into the room's channel. */
    private void loginRtc(Req r) throws IOException {
        JSONObject user = user(r);
        if (user == null) {
            Endpoints.answer(r, Endpoints.notLogin());
            return;
        }
        synchronized (store) {
            JSONObject room = roomOf(r);
            if (room == null) return;
            long ts = now() + 24 * 3600;
            JSONObject resp = new JSONObject(true);
            resp.put("userid", user.getIntValue("id"));
            resp.put("channel", room.getString("channel_id"));
            resp.put("appid", live.getString("rtc_appid"));
            resp.put("nonce", "nonce-" + room.getString("room_id") + "-" + user.getIntValue("id"));
            resp.put("timestamp", ts);
            resp.put("gslb", new String[]{base + "rtc/gslb"});
            resp.put("token", Integer.toHexString((live.getString("rtc_appid") + room.getString("channel_id") + user.getIntValue("id") + ts).hashCode()));
            JSONObject d = new JSONObject(true);
            d.put("response", resp);
            Endpoints.answer(r, data(ok(), d));
        }
    }

    /** GET_LIVE_GOODS (room_id): the goods the host picked for the room. */
    private void liveGoods(Req r) throws IOException {
        synchronized (store) {
            JSONObject room = roomOf(r);
            if (room == null) return;
            JSONArray goods = new JSONArray();
            for (Object g : list(live, "goods")) {
                if (list(room, "goods").contains(((JSONObject) g).getIntValue("id"))) goods.add(g);
            }
            JSONObject d = new JSONObject(true);
            d.put("list", goods);
            Endpoints.answer(r, data(ok(), d));
        }
    }

    /** GET_LIVE_RANK (room_id): the room's dance-force ranking, highest first. */
    private void liveRank(Req r) throws IOException {
        synchronized (store) {
            JSONObject room = roomOf(r);
            if (room == null) return;
            JSONArray rank = new JSONArray();
            for (Object o : list(room, "rank")) {
                JSONObject e = (JSONObject) o, u = chatUser(e.getIntValue("user_id"));
                JSONObject b = new JSONObject(true);
                b.put("user_id", e.getIntValue("user_id"));
                b.put("username", u.getString("name"));
                b.put("pic", u.getString("pic"));
                b.put("dance_num", e.getString("dance_num"));
                b.put("explicit_dancenum", e.getString("dance_num"));
                rank.add(b);
            }
            rank.sort((a, b) -> Double.compare(((JSONObject) b).getDoubleValue("dance_num"), ((JSONObject) a).getDoubleValue("dance_num")));
            JSONObject d = new JSONObject(true);
            d.put("total_count", rank.size());
            d.put("list", rank);
            Endpoints.answer(r, data(ok(), d));
        }
    }

    /** GET_DANCE_NUM (room_id): the sum of the ranking's dance values. */
    private void danceNum(Req r) throws IOException {
        synchronized (store) {
            JSONObject room = roomOf(r);
            if (room == null) return;
            double sum = 0;
            for (Object o : list(room, "rank")) sum += ((JSONObject) o).getDoubleValue("dance_num");
            JSONObject info = new JSONObject(true);
            info.put("dance_num", String.valueOf(sum));
            JSONObject d = new JSONObject(true);
            d.put("dance_info", info);
            Endpoints.answer(r, data(ok(), d));
        }
    }

    /** GET_ONLINE_MATCH_DATA (room_id): the match of an online-match room (empty for others). */
    private void matchData(Req r) throws IOException {
        synchronized (store) {
            JSONObject room = roomOf(r);
            if (room == null) return;
            JSONObject match = room.getJSONObject("match");
            JSONObject d = new JSONObject(true);
            if (match != null) d.putAll(match);
            else d.put("is_show_match_button", 0);
            Endpoints.answer(r, data(ok(), d));
        }
    }

    /** GET_ROOM_USER (room_id, type=offline): visitors who left. */
    private void roomUser(Req r) throws IOException {
        members(r, false);
    }

    /** GET_LIVE_PAY_USER (room_id): paid visitors still in the room. */
    private void payUser(Req r) throws IOException {
        members(r, true);
    }

    private void members(Req r, boolean paidOnline) throws IOException {
        synchronized (store) {
            JSONObject room = roomOf(r);
            if (room == null) return;
            JSONArray users = new JSONArray();
            for (Object o : list(room, "visitors")) {
                JSONObject v = (JSONObject) o;
                boolean left = v.getBooleanValue("left");
                JSONObject u = store.userById(v.getIntValue("user_id"));
                if (paidOnline ? !left && (room.getIntValue("price") == 0 || paid(room, u)) : left) {
                    users.add(chatUser(v.getIntValue("user_id")));
                }
            }
            JSONObject l = new JSONObject(true);
            l.put("total_count", users.size());
            l.put("users", users);
            JSONObject d = new JSONObject(true);
            d.put("list", l);
            Endpoints.answer(r, data(ok(), d));
        }
    }

    /** GET_QUESTION_LIST (room_id): the viewers' questions. */
    private void questionList(Req r) throws IOException {
        synchronized (store) {
            JSONObject room = roomOf(r);
            if (room == null) return;
            JSONArray qs = new JSONArray();
            for (Object o : list(room, "questions")) {
                JSONObject q = (JSONObject) o, u = chatUser(q.getIntValue("user_id"));
                JSONObject b = new JSONObject(true);
                b.put("user_id", q.getIntValue("user_id"));
                b.put("name", u.getString("name"));
                b.put("pic", u.getString("pic"));
                b.put("message", q.getString("message"));
                b.put("competition_no", "");
                qs.add(b);
            }
            JSONObject d = new JSONObject(true);
            d.put("total_count", qs.size());
            d.put("list", qs);
            Endpoints.answer(r, data(ok(), d));
        }
    }

    /** GET_GIFTS (room_id): the gifts a viewer may send in the room. */
    private void gifts(Req r) throws IOException {
        synchronized (store) {
            JSONObject room = roomOf(r);
            if (room == null) return;
            JSONObject d = new JSONObject(true);
            d.put("list", list(live, "gifts"));
            Endpoints.answer(r, data(ok(), d));
        }
    }

    // ---- hosting ----

    /** The room of room_id when the token's user owns it; else answers the failure and returns null. */
    private JSONObject ownRoom(Req r) throws IOException {
        JSONObject user = user(r);
        if (user == null) {
            Endpoints.answer(r, Endpoints.notLogin());
            return null;
        }
        JSONObject room = roomOf(r);
        if (room != null && room.getIntValue("user_id") != user.getIntValue("id")) {
            Endpoints.answer(r, fail(Endpoints.FAILED, "不是你的直播间"));
            return null;
        }
        return room;
    }

    /** GET_PRE_OPEN_LIVE: may the user open a room? 60409 live now, 60417 booked and due, 60416 booked later (room_info), else the new room number. */
    private void preOpenLive(Req r) throws IOException {
        JSONObject user = user(r);
        if (user == null) {
            Endpoints.answer(r, Endpoints.notLogin());
            return;
        }
        synchronized (store) {
            JSONObject room = activeRoomOf(user);
            if (room != null && "on".equals(room.getString("live_status"))) {
                Endpoints.answer(r, fail(HAS_LIVE_ROOM, "你有正在直播的直播间"));
            } else if (room != null && room.getLongValue("appoint_time") <= now()) {
                Endpoints.answer(r, fail(BOOKED_TIME_DUE, "预约时间到了"));
            } else if (room != null) {
                JSONObject info = new JSONObject(true);
                info.put("appoint_time", room.getLongValue("appoint_time"));
                JSONObject d = new JSONObject(true);
                d.put("room_info", info);
                Endpoints.answer(r, data(fail(BOOKED_ROOM, "您已经有预约直播间"), d));
            } else {
                JSONObject d = new JSONObject(true);
                d.put("uid", String.valueOf(nextRoomId()));
                Endpoints.answer(r, data(ok(), d));
            }
        }
    }

    private int nextRoomId() {
        int max = 0;
        for (Object o : rooms()) max = Math.max(max, ((JSONObject) o).getIntValue("room_id"));
        return max + 1;
    }

    /**
     * OPEN_LIVE (live_title, pic, appoint_time, stop_time, price, password, select_pids,
     * select_tagids, video_url, screen_align; or appoint_order_id from H5 "teacherEnterLiveClass",
     * a class booked with the teacher at its booking's time): a room booked for later ("wait") or
     * live now ("living"). // shared with h5
     */
    private void openLive(Req r) throws IOException {
        JSONObject user = user(r);
        if (user == null) {
            Endpoints.answer(r, Endpoints.notLogin());
            return;
        }
        if (user.getIntValue("live_auth") != 1) {
            Endpoints.answer(r, fail(Endpoints.FAILED, "你还没有开播权限"));
            return;
        }
        String title = r.param("live_title");
        int orderId = intParam(r, "appoint_order_id", 0);
        if (title.isEmpty() && orderId == 0) {
            Endpoints.answer(r, fail(Endpoints.FAILED, "请填写直播标题"));
            return;
        }
        String password = r.param("password");
        if (!password.isEmpty() && !password.matches("\\S{6}")) {
            Endpoints.answer(r, fail(Endpoints.FAILED, "密码须为6位"));
            return;
        }
        long appoint = parseTime(r.param("appoint_time")), stop = parseTime(r.param("stop_time"));
        if (!r.param("appoint_time").isEmpty() && appoint < 0 || !r.param("stop_time").isEmpty() && stop < 0) {
            Endpoints.answer(r, fail(Endpoints.FAILED, "时间格式错误"));
            return;
        }
        long now = now();
        if (orderId != 0 && r.param("appoint_time").isEmpty()) { // a class booked with the teacher (H5): its time
            JSONObject booking = null;
            for (Object o : list(live, "bookings")) {
                if (((JSONObject) o).getIntValue("id") == orderId) booking = (JSONObject) o;
            }
            if (booking == null || booking.getIntValue("teacher_id") != user.getIntValue("id")) {
                Endpoints.answer(r, fail(Endpoints.FAILED, "没有这节预约课"));
                return;
            }
            appoint = now + booking.getLongValue("appoint_offset");
        }
        boolean later = appoint > now + 60;
        if (stop >= 0 && stop <= Math.max(now, appoint)) {
            Endpoints.answer(r, fail(Endpoints.FAILED, "结束时间需大于开播时间"));
            return;
        }
        synchronized (store) {
            if (activeRoomOf(user) != null) {
                Endpoints.answer(r, fail(HAS_LIVE_ROOM, "你已经有直播间了"));
                return;
            }
            String id = String.valueOf(nextRoomId());
            JSONObject room = new JSONObject(true);
            room.put("room_id", id);
            room.put("user_id", user.getIntValue("id"));
            room.put("username", user.getString("username"));
            room.put("head_img", user.getString("pic"));
            room.put("live_title", title.isEmpty() ? user.getString("username") + " class " + orderId : title);
            room.put("back_pic", r.param("pic"));
            room.put("video_url", r.param("video_url"));
            room.put("password", password);
            room.put("price", intParam(r, "price", 0));
            room.put("product_id", 0);
            room.put("product_item_id", 0);
            room.put("appoint_order_id", orderId);
            room.put("appoint_time", later ? appoint : now);
            room.put("stop_time", stop >= 0 ? stop : now + 3600);
            room.put("live_status", later ? "wait" : "on");
            room.put("screen_align", r.param("screen_align").isEmpty() ? "vertical" : r.param("screen_align"));
            room.put("subscribe_num", 0);
            room.put("tag_ids", ids(r.param("select_tagids")));
            room.put("goods", ids(r.param("select_pids")));
            room.put("paid", new JSONArray());
            room.put("code", "R" + id);
            room.put("channel_id", "ch" + id);
            room.put("stream", "s" + id);
            room.put("can_edit", true);
            for (String k : new String[]{"rank", "questions", "visitors"}) room.put(k, new JSONArray());
            rooms().add(room);
            JSONObject info = pushInfo(room);
            info.put("room_type", later ? "wait" : "living");
            info.put("appoint_time", format(room.getLongValue("appoint_time"), "yyyy-MM-dd HH:mm"));
            JSONObject d = new JSONObject(true);
            d.put("room_info", info);
            Endpoints.answer(r, data(ok(), d));
        }
    }

    private static JSONArray ids(String csv) {
        JSONArray a = new JSONArray();
        for (String s : csv.split(",")) {
            if (s.trim().matches("\\d+")) a.add(Integer.parseInt(s.trim()));
        }
        return a;
    }

    /** RECOVER_LIVE ([room_id]): the user's room (given, else the booked or live one) goes live again. // shared with h5 */
    private void recoverLive(Req r) throws IOException {
        JSONObject user = user(r);
        if (user == null) {
            Endpoints.answer(r, Endpoints.notLogin());
            return;
        }
        synchronized (store) {
            JSONObject room = r.param("room_id").isEmpty() ? activeRoomOf(user) : room(r.param("room_id"));
            if (room == null) {
                Endpoints.answer(r, fail(NO_ROOM, "没有可以恢复的直播间"));
                return;
            }
            if (room.getIntValue("user_id") != user.getIntValue("id")) {
                Endpoints.answer(r, fail(Endpoints.FAILED, "不是你的直播间"));
                return;
            }
            JSONObject other = activeRoomOf(user);
            if (other != null && other != room) {
                Endpoints.answer(r, fail(HAS_LIVE_ROOM, "请先关闭直播间 " + other.getString("room_id")));
                return;
            }
            room.put("live_status", "on");
            if (room.getLongValue("stop_time") <= now()) room.put("stop_time", now() + 3600);
            JSONObject d = new JSONObject(true);
            d.put("room_info", pushInfo(room));
            Endpoints.answer(r, data(ok(), d));
        }
    }

    /** CLOSE_LIVE: ends the user's booked or live room. */
    private void closeLive(Req r) throws IOException {
        JSONObject user = user(r);
        if (user == null) {
            Endpoints.answer(r, Endpoints.notLogin());
            return;
        }
        synchronized (store) {
            JSONObject room = activeRoomOf(user);
            if (room == null) {
                Endpoints.answer(r, fail(NO_ROOM, "没有正在进行的直播间"));
                return;
            }
            room.put("live_status", "end");
            room.put("stop_time", now());
            for (Object v : list(room, "visitors")) ((JSONObject) v).put("left", true);
        }
        Endpoints.answer(r, ok());
    }

    /** SELECT_PRODUCT: the goods the user saved, to pick for a room (a bare list under data). */
    private void selectProduct(Req r) throws IOException {
        JSONObject user = user(r);
        if (user == null) {
            Endpoints.answer(r, Endpoints.notLogin());
            return;
        }
        JSONArray goods = new JSONArray();
        synchronized (store) {
            for (Object o : list(live, "goods")) {
                JSONObject g = (JSONObject) o;
                if (list(g, "collected_by").contains(user.getIntValue("id"))) {
                    JSONObject b = new JSONObject(true);
                    for (String k : new String[]{"id", "pic", "name", "price"}) b.put(k, g.get(k));
                    goods.add(b);
                }
            }
        }
        Endpoints.answer(r, data(ok(), goods));
    }

    /** GET_STREAM_STATE (room_id): 100 the room is live and streamed, 104 not live yet, 103 ended. */
    private void streamState(Req r) throws IOException {
        synchronized (store) {
            JSONObject room = ownRoom(r);
            if (room == null) return;
            String status = room.getString("live_status");
            JSONObject d = new JSONObject(true);
            d.put("code", "on".equals(status) ? 100 : "wait".equals(status) ? 104 : 103);
            Endpoints.answer(r, data(ok(), d));
        }
    }

    /** GET_USER_SUSCRIBE_NUM: the followers of the user's live room. */
    private void subscribeNum(Req r) throws IOException {
        JSONObject user = user(r);
        if (user == null) {
            Endpoints.answer(r, Endpoints.notLogin());
            return;
        }
        synchronized (store) {
            JSONObject room = activeRoomOf(user);
            if (room == null) {
                Endpoints.answer(r, fail(NO_ROOM, "没有正在进行的直播间"));
                return;
            }
            JSONObject match = room.getJSONObject("match");
            JSONObject om = new JSONObject(true);
            om.put("is_show_audience_judge_button", match == null ? 0 : match.getIntValue("is_show_audience_judge_button"));
            om.put("is_show_number_detail_button", match == null ? 0 : match.getIntValue("is_show_number_detail_button"));
            JSONObject d = new JSONObject(true);
            d.put("subscribe_num", room.getIntValue("subscribe_num"));
            d.put("room_user_id", room.getIntValue("user_id"));
            d.put("online_match", om);
            Endpoints.answer(r, data(ok(), d));
        }
    }

    /** UPDATE_ANCHOR_STATUS (room_id, type camera|score, status open|close|show|hide): kept in the room's match data. */
    private void anchorStatus(Req r) throws IOException {
        synchronized (store) {
            JSONObject room = ownRoom(r);
            if (room == null) return;
            String type = r.param("type"), status = r.param("status");
            if (!(type.equals("camera") && status.matches("open|close") || type.equals("score") && status.matches("show|hide"))) {
                Endpoints.answer(r, fail(Endpoints.FAILED, "invalid type/status: " + type + "/" + status));
                return;
            }
            JSONObject match = room.getJSONObject("match");
            if (match == null) room.put("match", match = new JSONObject(true));
            match.put(type, status);
        }
        Endpoints.answer(r, ok());
    }

    /** MOVE_TO_MAIN_SCREEN (room_id, move_user_id, screen_align): a guest takes the main screen. */
    private void moveToMain(Req r) throws IOException {
        synchronized (store) {
            JSONObject room = ownRoom(r);
            if (room == null) return;
            if (r.param("move_user_id").isEmpty()) {
                Endpoints.answer(r, fail(Endpoints.FAILED, "move_user_id is required"));
                return;
            }
            room.put("main_screen", r.param("move_user_id"));
            if (!r.param("screen_align").isEmpty()) room.put("screen_align", r.param("screen_align"));
        }
        Endpoints.answer(r, ok());
    }

    /** REMOVE_CHANNEL (room_id, uids): guests removed from the channel. */
    private void removeTerminals(Req r) throws IOException {
        synchronized (store) {
            JSONObject room = ownRoom(r);
            if (room == null) return;
            if (r.param("uids").isEmpty()) {
                Endpoints.answer(r, fail(Endpoints.FAILED, "uids is required"));
                return;
            }
            list(room, "removed").add(r.param("uids"));
        }
        Endpoints.answer(r, ok());
    }

    /** GET_TIMETABLE (teacher_id, room_id): the teacher's timetable page. */
    private void timetable(Req r) throws IOException {
        synchronized (store) {
            JSONObject room = roomOf(r);
            if (room == null) return;
            JSONObject tt = new JSONObject(true);
            tt.put("content", base + "h5/timetable?teacher_id=" + room.getIntValue("user_id"));
            JSONObject d = new JSONObject(true);
            d.put("timetable", tt);
            Endpoints.answer(r, data(ok(), d));
        }
    }

    // ---- records ----

    /** GET_LIVE_RECORD (page, page_size): the user's ended rooms, newest first. */
    private void liveRecord(Req r) throws IOException {
        JSONObject user = user(r);
        if (user == null) {
            Endpoints.answer(r, Endpoints.notLogin());
            return;
        }
        JSONArray records = new JSONArray();
        synchronized (store) {
            for (Object o : rooms()) {
                JSONObject room = (JSONObject) o;
                if (room.getIntValue("user_id") != user.getIntValue("id") || active(room)) continue;
                long minutes = Math.max(0, room.getLongValue("stop_time") - room.getLongValue("appoint_time")) / 60;
                JSONObject b = new JSONObject(true);
                b.put("room_id", room.getString("room_id"));
                b.put("stream", room.getString("stream"));
                b.put("pic", room.getString("back_pic"));
                b.put("publish_time", format(room.getLongValue("appoint_time"), "yyyy-MM-dd HH:mm"));
                b.put("can_edit", room.getBooleanValue("can_edit"));
                b.put("duration_hour", minutes / 60);
                b.put("duration_minute", minutes % 60);
                b.put("total_people", list(room, "visitors").size());
                b.put("pay_count", list(room, "paid").size());
                b.put("stop", room.getLongValue("stop_time"));
                records.add(b);
            }
        }
        records.sort((a, b) -> Long.compare(((JSONObject) b).getLongValue("stop"), ((JSONObject) a).getLongValue("stop")));
        JSONObject d = new JSONObject(true);
        d.put("total_count", records.size());
        d.put("list", page(r, records, 20));
        Endpoints.answer(r, data(ok(), d));
    }

    /** GET_VISIT_RECORD (room_id): who watched the user's room and how long. */
    private void visitRecord(Req r) throws IOException {
        synchronized (store) {
            JSONObject room = ownRoom(r);
            if (room == null) return;
            JSONArray list = new JSONArray();
            for (Object o : list(room, "visitors")) {
                JSONObject v = (JSONObject) o;
                int minutes = v.getBooleanValue("left") ? v.getIntValue("minutes")
                        : (int) Math.max(0, now() - v.getLongValue("enter_time")) / 60;
                JSONObject b = new JSONObject(true);
                b.put("name", chatUser(v.getIntValue("user_id")).getString("name"));
                b.put("enter_time", format(v.getLongValue("enter_time"), "yyyy-MM-dd HH:mm:ss"));
                b.put("duration_hour", minutes / 60);
                b.put("duration_minute", minutes % 60);
                list.add(b);
            }
            JSONObject d = new JSONObject(true);
            d.put("list", list);
            Endpoints.answer(r, data(ok(), d));
        }
    }
}
