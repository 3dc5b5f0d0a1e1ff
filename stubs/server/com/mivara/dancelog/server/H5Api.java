// Part of the replacement of the app's API server (stubs/server): H5 pages and their JS bridge, push and deep links, pop-up adverts.
package com.mivara.dancelog.server;

import static com.mivara.dancelog.server.Endpoints.FAILED;
import static com.mivara.dancelog.server.Endpoints.answer;
import static com.mivara.dancelog.server.Endpoints.fail;
import static com.mivara.dancelog.server.Endpoints.notLogin;
import static com.mivara.dancelog.server.Endpoints.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivara.dancelog.server.ApiServer.Req;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Handlers of this area; its data is the seed's "h5" section (store.section("h5")): media items
 * (music / video), album images with their buyers, orders, booked live classes, dance rooms, and
 * the images uploaded here. Answers that the app reads as BaseResult / PayParamsInfo carry the
 * code under "result" too.
 */
final class H5Api extends Area {
    /** A booked class opens this long before its time; earlier, OPEN_LIVE only books the room. */
    static final long OPEN_EARLY_MS = 15 * 60 * 1000L;

    H5Api(Store store, String base) {
        super(store, base);
    }

    @Override
    void register(Map<String, Endpoints.Handler> routes) {
        routes.put("v1/App/UserInfo/me", this::userInfoMe);                          // USERINFO_ME
        routes.put("v2/api/music/get-media-detail", this::mediaDetail);              // GET_MEDIA_DETAIL
        routes.put("v2/api/album/check-image-payinfo", this::checkImagePay);         // CHECK_IMAGE_PAYINFO
        routes.put("v2/api/discover/get-danceroom-detail", this::danceRoomDetail);   // GET_DANCEROOM_DETAIL
    }

    private JSONObject h5() {
        return store.section("h5");
    }

    private static JSONObject coded(JSONObject o) {
        o.put("result", o.get("code"));
        return o;
    }

    private static JSONObject byKey(JSONArray list, String key, String value) {
        if (list == null || value.isEmpty()) return null;
        for (Object o : list) {
            if (value.equals(((JSONObject) o).getString(key))) return (JSONObject) o;
        }
        return null;
    }

    // ---- USERINFO_ME (token, user_id: another user, else the token's own): UserInfo {obj} ----
    // shared with user

    private void userInfoMe(Req r) throws IOException {
        JSONObject me = user(r);
        if (me == null) {
            answer(r, notLogin());
            return;
        }
        JSONObject user = me;
        if (!r.param("user_id").isEmpty()) {
            try {
                user = store.userById(Integer.parseInt(r.param("user_id")));
            } catch (NumberFormatException e) {
                user = null;
            }
        }
        JSONObject o = ok();
        if (user == null) o.put("msg", "no such user: " + r.param("user_id"));
        o.put("obj", user == null ? null : Endpoints.profile(user));
        answer(r, o);
    }


    // ---- GET_MEDIA_DETAIL (product_type music|video, item_id): MediaMusicInfo / MediaVideoInfo ----

    private void mediaDetail(Req r) throws IOException {
        String type = r.param("product_type");
        if (!type.equals("music") && !type.equals("video")) {
            answer(r, fail(FAILED, "unknown product_type: " + type));
            return;
        }
        JSONObject item = byKey(h5().getJSONObject("media").getJSONArray(type), "id", r.param("item_id"));
        if (item == null) {
            answer(r, fail(FAILED, "no such " + type + ": " + r.param("item_id")));
            return;
        }
        JSONObject user = user(r);
        JSONObject detail = new JSONObject(true);
        synchronized (store) {
            detail.putAll(item);
            detail.remove("collectors");
            detail.remove("plays");
            JSONArray collectors = item.getJSONArray("collectors");
            detail.put("collect_status", user != null && collectors != null && collectors.contains(user.getIntValue("id"))
                    ? "collect" : "not_collect");
            detail.put("praise_status", "not_praise");
            item.put("plays", item.getIntValue("plays") + 1);
            JSONObject summary = new JSONObject(true);
            summary.put("favorite_num", collectors == null ? 0 : collectors.size());
            summary.put("play_num", item.getIntValue("plays"));
            JSONObject data = new JSONObject(true);
            data.put("detail", detail);
            data.put(type.equals("music") ? "music_summary" : "video_summary", summary);
            JSONObject o = ok();
            o.put("data", data);
            answer(r, o);
        }
    }

    // ---- CHECK_IMAGE_PAYINFO (token, image_id): ImagePayInfo {data: pay 0|1, image.extra.hd_image_url} ----
    // shared with album

    private void checkImagePay(Req r) throws IOException {
        JSONObject image = byKey(h5().getJSONArray("images"), "id", r.param("image_id"));
        if (image == null) {
            answer(r, coded(fail(FAILED, "no such image: " + r.param("image_id"))));
            return;
        }
        JSONObject user = user(r);
        JSONArray buyers = image.getJSONArray("buyers");
        JSONObject img = new JSONObject(true);
        img.put("id", image.get("id"));
        img.put("url", image.get("url"));
        if (!Store.isEmpty(image.getString("hd_image_url"))) { // no HD copy: no extra
            JSONObject extra = new JSONObject(true);
            extra.put("hd_image_url", image.get("hd_image_url"));
            img.put("extra", extra);
        }
        JSONObject data = new JSONObject(true);
        data.put("pay", user != null && buyers != null && buyers.contains(user.getIntValue("id")) ? 1 : 0);
        data.put("price", image.get("price"));
        data.put("image", img);
        JSONObject o = coded(ok());
        o.put("data", data);
        answer(r, o);
    }

    /**
     * Run after every area has registered: OPEN_LIVE with an appoint_order_id (a class booked on H5)
     * and RECOVER_LIVE of such a class's room are answered here, any other by the live area.
     */
    void chainLive(Map<String, Endpoints.Handler> routes) {
        Endpoints.Handler open = routes.get("v2/api/live/open-rtc-live"), recover = routes.get("v2/api/live/recover-live");
        routes.put("v2/api/live/open-rtc-live", r -> {                                 // OPEN_LIVE
            if (r.param("appoint_order_id").isEmpty()) open.handle(r);
            else openLive(r);
        });
        routes.put("v2/api/live/recover-live", r -> {                                  // RECOVER_LIVE
            if (room(r.param("room_id")) == null) recover.handle(r);
            else recoverLive(r);
        });
    }

    // ---- OPEN_LIVE (token, appoint_order_id): OpenLiveInfo {data.room_info} ----
    // shared with live: a teacher opens the room of a class booked with them

    private void openLive(Req r) throws IOException {
        JSONObject user = user(r);
        if (user == null) {
            answer(r, notLogin());
            return;
        }
        JSONObject booking = byKey(h5().getJSONArray("appointments"), "id", r.param("appoint_order_id"));
        if (booking == null || booking.getIntValue("teacher_id") != user.getIntValue("id")) {
            answer(r, coded(fail(FAILED, "no such booked class: " + r.param("appoint_order_id"))));
            return;
        }
        long at;
        try {
            at = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(booking.getString("appoint_time")).getTime();
        } catch (ParseException e) {
            answer(r, coded(fail(FAILED, "bad appoint_time")));
            return;
        }
        JSONObject room;
        synchronized (store) {
            room = room(booking.getString("room_id"));
            if (room == null) {
                JSONArray rooms = h5().getJSONArray("rooms");
                room = new JSONObject(true);
                room.put("room_id", String.valueOf(9000 + rooms.size() + 1));
                room.put("user_id", user.getIntValue("id"));
                room.put("channel_id", "ch-" + room.getString("room_id"));
                room.put("screen_align", "vertical");
                room.put("subscribe_num", booking.getIntValue("subscribe_num"));
                room.put("back_pic", base + "img/live_back.png");
                rooms.add(room);
                booking.put("room_id", room.getString("room_id"));
            }
            room.put("room_type", System.currentTimeMillis() < at - OPEN_EARLY_MS ? "wait" : "living");
            if (room.getString("room_type").equals("living")) booking.put("status", "in_class");
        }
        JSONObject info = roomInfo(room);
        info.put("room_type", room.getString("room_type"));
        info.put("appoint_time", booking.getString("appoint_time"));
        JSONObject data = new JSONObject(true);
        data.put("room_info", info);
        JSONObject o = coded(ok());
        o.put("data", data);
        answer(r, o);
    }

    // ---- RECOVER_LIVE (token, room_id): RoomEnterInfo {data.room_info} ----
    // shared with live: the teacher comes back to a room they host

    private void recoverLive(Req r) throws IOException {
        JSONObject user = user(r);
        if (user == null) {
            answer(r, notLogin());
            return;
        }
        JSONObject room = room(r.param("room_id"));
        if (room == null || room.getIntValue("user_id") != user.getIntValue("id")) {
            answer(r, coded(fail(FAILED, "no such room of yours: " + r.param("room_id"))));
            return;
        }
        if (!"living".equals(room.getString("room_type"))) {
            answer(r, coded(fail(FAILED, "the room is not live")));
            return;
        }
        JSONObject data = new JSONObject(true);
        data.put("room_info", roomInfo(room));
        JSONObject o = coded(ok());
        o.put("data", data);
        answer(r, o);
    }

    private JSONObject room(String id) {
        return byKey(h5().getJSONArray("rooms"), "room_id", id == null ? "" : id);
    }

    private JSONObject roomInfo(JSONObject room) {
        JSONObject info = new JSONObject(true);
        for (String k : new String[]{"room_id", "user_id", "channel_id", "screen_align", "subscribe_num", "back_pic"}) {
            info.put(k, room.get(k));
        }
        info.put("pushUrl", "rtmp://" + base.replaceFirst("^http://", "").replaceFirst("/$", "") + "/live/" + room.getString("room_id"));
        return info;
    }

    // ---- GET_DANCEROOM_DETAIL (token): DanceRoomDetailInfo {data.room}, room null when the user has none ----
    // shared with dance rooms

    private void danceRoomDetail(Req r) throws IOException {
        JSONObject user = user(r);
        if (user == null) {
            answer(r, notLogin());
            return;
        }
        // room_id (a studio of the list, the video area's) given: that studio; else the user's own
        JSONObject room = r.param("room_id").isEmpty() ? byKey(h5().getJSONArray("dance_rooms"), "user_id", user.getString("id"))
                : byKey(h5().getJSONArray("dance_rooms"), "id", r.param("room_id"));
        JSONObject data = new JSONObject(true);
        data.put("room", room);
        JSONObject o = coded(ok());
        o.put("data", data);
        answer(r, o);
    }
}
