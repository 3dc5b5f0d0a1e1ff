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
import java.util.Map;

/**
 * Handlers of this area; its data is the seed's "h5" section (store.section("h5")): media items
 * (music / video), album images with their buyers, dance rooms. Answers that the app reads as
 * BaseResult carry the code under "result" too.
 */
final class H5Api extends Area {
    H5Api(Store store, String base) {
        super(store, base);
    }

    @Override
    void register(Map<String, Endpoints.Handler> routes) {
        routes.put("v1/App/UserInfo/me", this::userInfoMe);                          // USERINFO_ME
        routes.put("v2/api/music/get-media-detail", this::mediaDetail);              // GET_MEDIA_DETAIL
        routes.put("v2/api/album/check-image-payinfo", this::checkImagePay);         // CHECK_IMAGE_PAYINFO
        routes.put("v2/api/discover/get-danceroom-detail", this::danceRoomDetail);   // GET_DANCEROOM_DETAIL
        // UPLOAD_IMAGE (GroupApi), GET_PAY_BRIDGE_CONFIG (PayApi), OPEN_LIVE / RECOVER_LIVE (LiveApi) are served there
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
        if (user != null) UserApi.details(store, base, me, user, o.getJSONObject("obj")); // shared with user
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
        if (image == null) image = byKey(store.section("album").getJSONArray("photos"), "id", r.param("image_id")); // shared with album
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
