// Part of the replacement of the app's API server (stubs/server): profiles, follows, photos, videos, collections, settings.
package com.mivara.dancelog.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivara.dancelog.server.ApiServer.Req;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.mivara.dancelog.server.Endpoints.FAILED;
import static com.mivara.dancelog.server.Endpoints.answer;
import static com.mivara.dancelog.server.Endpoints.fail;
import static com.mivara.dancelog.server.Endpoints.notLogin;
import static com.mivara.dancelog.server.Endpoints.ok;

/**
 * Handlers of this area; its data is the seed's "user" section (store.section("user")): the photo
 * walls ("photos", newest last), where users were last seen ("locations", user id -> lat/lon) and
 * their dance values ("dance_num"). Follows are the users' "follows" (Area.follows), posted videos
 * the video area's "videos", collected videos the music area's "collects" ("video:ID"). The people
 * a user may follow are the seed users and the home area's teachers.
 */
final class UserApi extends Area {
    UserApi(Store store, String base) {
        super(store, base);
    }

    @Override
    void register(Map<String, Endpoints.Handler> routes) {
        routes.put("v1/App/Follow/add", r -> follow(r, true));              // FOLLOW_ADD
        routes.put("v1/App/Follow/cancel", r -> follow(r, false));          // FOLLOW_CANCEL
        routes.put("v1/App/Follow/getlist", this::followList);              // FOLLOW_GETLIST
        routes.put("v1/App/UserInfo/nearby", this::nearby);                 // USERINFO_NEARBY
        routes.put("v1/App/Video/getlist", this::videoList);                // VIDEO_GETLIST
        routes.put("v1/App/Video/add", this::addPhoto);                     // VIDEO_ADD
        routes.put("v1/App/Video/del", this::delete);                       // APP_VIDEO_DEL
        routes.put("v1/App/Video/favoritelist", this::collected);           // VIDEO_FAVORITELIST
        routes.put("v2/api/home/logout", this::logout);                     // LOGOUT
        routes.put("v2/api/live/get-barrage-list", this::barrages);         // GET_BARRAGE_LIST, shared with live
    }

    private JSONObject sec() {
        return store.section("user");
    }

    private JSONArray photos() {
        JSONArray a = sec().getJSONArray("photos");
        if (a == null) sec().put("photos", a = new JSONArray());
        return a;
    }

    /** A seed user or a home-area teacher (by user_id), or null. */
    private static JSONObject person(Store store, int id) {
        JSONObject u = store.userById(id);
        if (u != null) return u;
        JSONArray teachers = store.section("home").getJSONArray("teachers");
        if (teachers != null) for (Object o : teachers) {
            if (((JSONObject) o).getIntValue("user_id") == id) return (JSONObject) o;
        }
        return null;
    }

    private static int id(JSONObject person) {
        return person.containsKey("id") ? person.getIntValue("id") : person.getIntValue("user_id");
    }

    /** The users whose follows hold id (lock the store). */
    private static int fans(Store store, int id) {
        int n = 0;
        for (JSONObject u : store.users()) if (u.getJSONArray("follows") != null && follows(u).contains(id)) n++;
        return n;
    }

    /** The user whose id the request names in param, else me; null for an unknown id. */
    private JSONObject target(Req r, JSONObject me, String param) {
        if (r.param(param).isEmpty()) return me;
        try {
            return store.userById(Integer.parseInt(r.param(param)));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- USERINFO_ME (answered in H5Api): what the profile screens read beside the profile ----
    // shared with h5

    /**
     * Adds to obj (Endpoints.profile of user, as viewer sees it): is_follow_type (0 none, 1 viewer
     * follows, 2 each other), fans, likes, dance value, level, place names, a 19-character birthday
     * and the QR card of the user (qrcode?text= a "type=user&amp;id=" link, as QRCodeActivity reads it).
     */
    static void details(Store store, String base, JSONObject viewer, JSONObject user, JSONObject obj) {
        synchronized (store) {
            int id = user.getIntValue("id");
            boolean mine = follows(viewer).contains(id);
            boolean theirs = user.getJSONArray("follows") != null && follows(user).contains(viewer.getIntValue("id"));
            obj.put("is_follow_type", mine ? (theirs ? 2 : 1) : 0);
            obj.put("follow_num", String.valueOf(fans(store, id)));
            int likes = 0;
            JSONArray videos = store.section("video").getJSONArray("videos");
            if (videos != null) for (Object v : videos) {
                if (((JSONObject) v).getIntValue("user_id") == id) likes += ((JSONObject) v).getIntValue("praise_num");
            }
            obj.put("like_num", String.valueOf(likes));
            JSONObject dance = store.section("user").getJSONObject("dance_num");
            obj.put("dance_num", dance == null ? "0" : String.valueOf(dance.getIntValue(String.valueOf(id))));
            for (Object l : store.danceLevels()) {
                if (((JSONObject) l).getString("code").equals(user.getString("class_level"))) obj.put("level", l);
            }
            JSONObject[] zone = store.zone(user.getString("country"), user.getString("province"), user.getString("city"));
            if (zone[0] != null) obj.put("country_name", zone[0].getString("name"));
            if (zone[1] != null) obj.put("province_name", zone[1].getString("name"));
            String birthday = user.getString("birthday");
            if (birthday != null && birthday.length() == 10) obj.put("birthday", birthday + " 00:00:00");
            String card = base + "h5/user?type=user&id=" + id;
            obj.put("code_2d_url", base + "qrcode?text=" + URLEncoder.encode(card, StandardCharsets.UTF_8));
        }
    }

    // ---- follows ----

    /** FOLLOW_ADD / FOLLOW_CANCEL (token, follow_id): the token's user follows / stops following. */
    private void follow(Req r, boolean add) throws IOException {
        JSONObject me = user(r);
        if (me == null) {
            answer(r, notLogin());
            return;
        }
        synchronized (store) {
            int id = intParam(r, "follow_id", 0);
            JSONArray follows = follows(me);
            String error = person(store, id) == null ? "no such user: " + r.param("follow_id")
                    : id == me.getIntValue("id") ? "you cannot follow yourself"
                    : add && follows.contains(id) ? "already followed"
                    : !add && !follows.contains(id) ? "not followed" : null;
            if (error != null) {
                answer(r, fail(FAILED, error));
                return;
            }
            if (add) follows.add(id); else follows.remove((Integer) id);
        }
        answer(r, ok());
    }

    /** FOLLOW_GETLIST (token): AttentionList {list}, the users followed, attentionStatus 0 (followed). */
    private void followList(Req r) throws IOException {
        JSONObject me = user(r);
        if (me == null) {
            answer(r, notLogin());
            return;
        }
        JSONArray list = new JSONArray();
        synchronized (store) {
            for (Object o : follows(me)) {
                JSONObject p = person(store, (Integer) o);
                if (p == null) continue;
                JSONObject a = p.containsKey("id") ? Endpoints.profile(p) : new JSONObject(true);
                a.put("user_id", id(p));
                a.put("username", p.getString("username"));
                a.put("pic", p.getString("pic"));
                a.put("intro", p.getString("intro"));
                JSONObject at = location(id(p));
                if (at != null) {
                    a.put("lat", at.getString("lat"));
                    a.put("lon", at.getString("lon"));
                }
                a.put("attentionStatus", 0);
                list.add(a);
            }
        }
        JSONObject o = ok();
        o.put("list", list);
        answer(r, o);
    }

    private JSONObject location(int id) {
        JSONObject all = sec().getJSONObject("locations");
        return all == null ? null : all.getJSONObject(String.valueOf(id));
    }

    /** USERINFO_NEARBY (token, lat, lon): NearList {list}, the other users seen within 50 km, nearest first, distance in m / km. */
    private void nearby(Req r) throws IOException {
        JSONObject me = user(r);
        if (me == null) {
            answer(r, notLogin());
            return;
        }
        double lat, lon;
        try {
            lat = Double.parseDouble(r.param("lat"));
            lon = Double.parseDouble(r.param("lon"));
        } catch (NumberFormatException e) {
            answer(r, fail(FAILED, "lat and lon are required"));
            return;
        }
        List<Object[]> near = new ArrayList<>(); // {distance m, user}
        synchronized (store) {
            for (JSONObject u : store.users()) {
                JSONObject at = location(u.getIntValue("id"));
                if (at == null || u == me) continue;
                double d = meters(lat, lon, at.getDoubleValue("lat"), at.getDoubleValue("lon"));
                if (d <= 50000) near.add(new Object[]{d, u});
            }
        }
        near.sort(Comparator.comparingDouble(x -> (Double) x[0]));
        JSONArray list = new JSONArray();
        for (Object[] n : near) {
            JSONObject u = (JSONObject) n[1], p = new JSONObject(true);
            for (String k : new String[]{"username", "pic", "gender", "intro"}) p.put(k, u.getString(k));
            p.put("user_id", u.getString("id"));
            p.put("vip", u.getIntValue("vip"));
            double d = (Double) n[0];
            p.put("distance", d < 1000 ? Math.round(d) + "m" : String.format("%.1fkm", d / 1000));
            list.add(p);
        }
        JSONObject o = ok();
        o.put("list", list);
        answer(r, o);
    }

    private static double meters(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(a));
    }

    // ---- videos (type 1, the video area's) and photos (type 2, this area's) ----

    private JSONObject videoInfo(JSONObject v, boolean photo) {
        JSONObject d = new JSONObject(true);
        JSONObject author = store.userById(v.getIntValue("user_id"));
        d.put("id", v.getString("id"));
        d.put("user_id", v.getString("user_id"));
        d.put("username", author == null ? "" : author.getString("username"));
        d.put("user_avatar", author == null ? "" : author.getString("pic"));
        d.put("pic", v.getString("pic"));
        if (photo) {
            d.put("content", v.getString("content"));
            d.put("createdate", v.getString("createdate"));
            return d;
        }
        d.put("content", v.getString("name"));
        d.put("url", v.getString("video_url"));
        d.put("width", v.getDoubleValue("width"));
        d.put("height", v.getDoubleValue("height"));
        d.put("play_num", v.getString("play_num"));
        d.put("like_num", v.getString("praise_num"));
        d.put("share_num", v.getString("share_num"));
        d.put("favorite_num", v.getString("favorite_num"));
        return d;
    }

    /** VIDEO_GETLIST (token, type 1 videos | 2 photos, user_id | oneself=1, page, pagesize): VideoList {list, total}. */
    private void videoList(Req r) throws IOException {
        JSONObject me = user(r);
        if (me == null) {
            answer(r, notLogin());
            return;
        }
        JSONObject user = target(r, me, "user_id");
        String type = r.param("type");
        if (user == null || !type.equals("1") && !type.equals("2")) {
            answer(r, fail(FAILED, user == null ? "no such user: " + r.param("user_id") : "unknown type: " + type));
            return;
        }
        JSONArray all = new JSONArray();
        synchronized (store) {
            JSONArray from = type.equals("2") ? photos() : store.section("video").getJSONArray("videos");
            for (Object o : from) {
                JSONObject v = (JSONObject) o;
                if (v.getIntValue("user_id") == user.getIntValue("id")) all.add(videoInfo(v, type.equals("2")));
            }
        }
        JSONObject o = ok();
        o.put("list", page(r, all, 6));
        o.put("total", all.size());
        answer(r, o);
    }

    /** VIDEO_ADD (token, pic, type 2, content): a photo on the token's user's wall. */
    private void addPhoto(Req r) throws IOException {
        JSONObject me = user(r);
        if (me == null) {
            answer(r, notLogin());
            return;
        }
        if (!r.param("type").equals("2") || r.param("pic").isEmpty()) {
            answer(r, fail(FAILED, r.param("pic").isEmpty() ? "pic is required" : "only photos (type 2) are added here"));
            return;
        }
        JSONObject p = new JSONObject(true);
        synchronized (store) {
            int id = sec().getIntValue("next_photo_id");
            sec().put("next_photo_id", id + 1);
            p.put("id", id);
            p.put("user_id", me.getIntValue("id"));
            p.put("pic", r.param("pic"));
            p.put("content", r.param("content").trim());
            p.put("createdate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            photos().add(p);
        }
        JSONObject o = ok();
        o.put("data", p);
        answer(r, o);
    }

    /** APP_VIDEO_DEL (token, id): deletes one of the token's user's photos or posted videos. */
    private void delete(Req r) throws IOException {
        JSONObject me = user(r);
        if (me == null) {
            answer(r, notLogin());
            return;
        }
        int id = intParam(r, "id", 0);
        synchronized (store) {
            for (JSONArray list : new JSONArray[]{photos(), store.section("video").getJSONArray("videos")}) {
                for (Object o : list) {
                    JSONObject v = (JSONObject) o;
                    if (v.getIntValue("id") != id) continue;
                    if (v.getIntValue("user_id") != me.getIntValue("id")) {
                        answer(r, fail(FAILED, "you can only delete your own"));
                        return;
                    }
                    list.remove(v);
                    answer(r, ok());
                    return;
                }
            }
        }
        answer(r, fail(FAILED, "no such item: " + r.param("id")));
    }

    /** VIDEO_FAVORITELIST (token, type 1): VideoList {list, total}, the videos the user collected, latest first. */
    private void collected(Req r) throws IOException {
        JSONObject me = user(r);
        if (me == null) {
            answer(r, notLogin());
            return;
        }
        JSONArray all = new JSONArray();
        synchronized (store) {
            JSONObject byUser = store.section("music").getJSONObject("collects");
            JSONArray keys = byUser == null ? null : byUser.getJSONArray(me.getString("id"));
            if (keys != null) for (Object k : keys) {
                String s = k.toString();
                JSONObject v = s.startsWith("video:") ? VideoApi.video(store, Integer.parseInt(s.substring(6))) : null;
                if (v != null) all.add(0, videoInfo(v, false));
            }
        }
        JSONObject o = ok();
        o.put("list", page(r, all, 20));
        o.put("total", all.size());
        answer(r, o);
    }

    // ---- settings ----

    /** LOGOUT (token): deletes the account (its token stops working); a live host must give up hosting first. */
    private void logout(Req r) throws IOException {
        JSONObject me = user(r);
        if (me == null) {
            answer(r, notLogin());
            return;
        }
        synchronized (store) {
            if (me.getIntValue("live_auth") == 1) {
                answer(r, fail(FAILED, "live hosts cannot delete their account; ask to stop hosting first"));
                return;
            }
            me.remove("token");
            me.put("sns_id", "deleted-" + me.getString("sns_id"));
            me.put("deleted", true);
        }
        answer(r, ok());
    }

    /** GET_BARRAGE_LIST (room_id): {list}, the room's kept barrage messages. */
    private void barrages(Req r) throws IOException {
        JSONObject room = null;
        synchronized (store) {
            JSONArray rooms = store.section("live").getJSONArray("rooms");
            if (rooms != null) for (Object o : rooms) {
                if (((JSONObject) o).getString("room_id").equals(r.param("room_id"))) room = (JSONObject) o;
            }
        }
        if (room == null) {
            answer(r, fail(FAILED, "no such room: " + r.param("room_id")));
            return;
        }
        JSONObject o = ok();
        o.put("list", room.getJSONArray("barrages") == null ? new JSONArray() : room.getJSONArray("barrages"));
        answer(r, o);
    }
}
