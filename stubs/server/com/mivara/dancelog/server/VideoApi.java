// Part of the replacement of the app's API server (stubs/server): short videos, comments, dance studios.
package com.mivara.dancelog.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivara.dancelog.server.ApiServer.Req;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.mivara.dancelog.server.Endpoints.answer;
import static com.mivara.dancelog.server.Endpoints.fail;
import static com.mivara.dancelog.server.Endpoints.notLogin;
import static com.mivara.dancelog.server.Endpoints.ok;

/**
 * Handlers of this area; its data is the seed's "video" section (store.section("video")): videos
 * (newest first), comments with their replies. A viewer's likes and favourites are the music area's
 * "praises" / "collects" ("video:ID"), follows the user's "follows" (Area.follows); the dance studios are the
 * shared h5.dance_rooms (GET_DANCEROOM_DETAIL is answered in H5Api).
 */
final class VideoApi extends Area {
    /**
     * Answers the app's video, comment and dance-studio requests from JSON kept in a shared store,
     * reading the viewer's likes, favourites and follows from other sections so each listed video
     * carries that viewer's status flags. Writes are made inside synchronized (store) blocks,
     * where arr and studios create a missing array on first use and nextId hands out counters kept
     * in the same section. Comments and their replies draw ids from one shared counter. New videos
     * are prepended, so lists run newest first, while comments are stored oldest first and
     * reversed when read. Studio applications are created or edited per user and reset to
     * "not_audit", and only "approve" studios are listed, sorted by great-circle distance from the
     * caller's coordinates.
     */
    VideoApi(Store store, String base) {
        super(store, base);
    }

    @Override
    void register(Map<String, Endpoints.Handler> routes) {
        routes.put("v2/api/music/get-video-list", this::videoList);             // GET_VIDEO_LIST
        routes.put("v2/api/video/get-comment-list", this::comments);           // GET_COMMENT_LIST
        routes.put("v2/api/video/add-comment", this::addComment);              // ADD_COMMENT
        routes.put("v2/api/video/reply-comment", this::reply);                 // REPLY_COMMENT
        routes.put("v2/api/video/save-video-info", this::saveVideo);           // SAVE_VIDEO_INFO
        routes.put("v1/App/UserAction/addAction", this::addAction);             // USERACTION_ADD_ACTION
        routes.put("v2/api/discover/get-danceroom-list", this::rooms);         // GET_DANCEROOM_LIST
        routes.put("v2/api/discover/apply-dance-room", this::apply);           // APPLY_DANCE_ROOM
    }

    private JSONObject sec() {
        return store.section("video");
    }

    private JSONArray arr(String name) {
        JSONArray a = sec().getJSONArray(name);
        if (a == null) sec().put(name, a = new JSONArray());
        return a;
    }

    private static JSONObject byId(JSONArray list, int id) {
        for (Object o : list) {
            if (((JSONObject) o).getIntValue("id") == id) return (JSONObject) o;
        }
        return null;
    }

    /** A video of the seed or published here, by id (the music area counts on it too). */
    static JSONObject video(Store store, int id) {
        JSONArray list = store.section("video").getJSONArray("videos");
        return list == null ? null : byId(list, id);
    }

    private int nextId(String key) {
        int id = sec().getIntValue(key);
        sec().put(key, id + 1);
        return id;
    }

    /** The ids that user keeps in map (of section) for its id, as strings; empty for a visitor. */
    private List<String> kept(String section, String map, JSONObject user) {
        List<String> out = new ArrayList<>();
        JSONObject m = user == null ? null : store.section(section).getJSONObject(map);
        JSONArray list = m == null ? null : m.getJSONArray(user.getString("id"));
        if (list != null) for (Object o : list) out.add(String.valueOf(o));
        return out;
    }

    private JSONObject person(int id) {
        JSONObject u = store.userById(id);
        JSONObject p = new JSONObject(true);
        p.put("user_id", id);
        p.put("username", u == null ? "" : u.getString("username"));
        p.put("pic", u == null ? "" : u.getString("pic"));
        return p;
    }

    // ---- videos ----

    /** GET_VIDEO_LIST (page, page_size; token optional): VideoInfo {total_count, videoList}. */
    private void videoList(Req r) throws IOException {
        JSONObject viewer = user(r);
        JSONObject data = new JSONObject(true);
        JSONArray out = new JSONArray();
        synchronized (store) {
            List<String> praises = kept("music", "praises", viewer);
            List<String> collects = kept("music", "collects", viewer);
            JSONArray follows = viewer == null ? new JSONArray() : follows(viewer);
            for (Object o : page(r, arr("videos"), 5)) {
                JSONObject v = (JSONObject) o;
                String key = "video:" + v.getIntValue("id");
                JSONObject d = new JSONObject(true);
                d.put("id", v.getIntValue("id"));
                d.put("pic", v.getString("pic"));
                d.put("name", v.getString("name"));
                for (String k : new String[]{"praise_num", "favorite_num", "play_num", "share_num"}) d.put(k, v.getIntValue(k));
                d.put("comment_num", commentCount(v.getIntValue("id")));
                d.put("collect_status", collects.contains(key) ? "collect" : "not_collect");
                d.put("praise_status", praises.contains(key) ? "praise" : "not_praise");
                JSONObject extra = new JSONObject(true);
                extra.put("video_url", v.getString("video_url"));
                extra.put("width", v.getString("width"));
                extra.put("height", v.getString("height"));
                d.put("extra", extra);
                JSONObject author = person(v.getIntValue("user_id"));
                author.put("subscribe_status", follows.contains(v.getIntValue("user_id")) ? "subscribe" : "not_subscribe");
                d.put("author_info", author);
                JSONObject share = new JSONObject(true);
                share.put("url", base + "h5/video/" + v.getIntValue("id"));
                share.put("title", v.getString("name"));
                share.put("desc", author.getString("username"));
                share.put("pic", v.getString("pic"));
                d.put("share_info", share);
                out.add(d);
            }
            data.put("total_count", arr("videos").size());
        }
        data.put("videoList", out);
        JSONObject o = ok();
        o.put("data", data);
        answer(r, o);
    }

    /** SAVE_VIDEO_INFO (token, pic_url, video_url, video_id, name, width, height): publishes an uploaded video. */
    private void saveVideo(Req r) throws IOException {
        JSONObject user = user(r);
        if (user == null) {
            answer(r, notLogin());
            return;
        }
        JSONObject upload = store.upload(r.param("video_id"));
        if (upload == null || upload.get("bytes") == null) {
            answer(r, fail(Endpoints.FAILED, "no uploaded video: " + r.param("video_id")));
            return;
        }
        if (r.param("name").trim().isEmpty() || r.param("pic_url").isEmpty()) {
            answer(r, fail(Endpoints.FAILED, "name and pic_url are required"));
            return;
        }
        JSONObject v = new JSONObject(true);
        synchronized (store) {
            v.put("id", nextId("next_video_id"));
            v.put("user_id", user.getIntValue("id"));
            v.put("name", r.param("name").trim());
            v.put("pic", r.param("pic_url"));
            v.put("video_url", base + UploadApi.BUCKET + "/" + upload.getString("object")); // the stored file
            v.put("width", String.valueOf((int) Double.parseDouble(r.param("width").isEmpty() ? "0" : r.param("width"))));
            v.put("height", String.valueOf((int) Double.parseDouble(r.param("height").isEmpty() ? "0" : r.param("height"))));
            arr("videos").add(0, v);
        }
        answer(r, ok());
    }

    /** USERACTION_ADD_ACTION (token, action_id, action_model VIDEO, action_type): kept under "actions". */
    private void addAction(Req r) throws IOException {
        JSONObject user = user(r);
        if (user == null) {
            answer(r, notLogin());
            return;
        }
        if (!"VIDEO".equals(r.param("action_model")) || video(store, intParam(r, "action_id", 0)) == null) {
            answer(r, fail(Endpoints.FAILED, "no such video: " + r.param("action_id")));
            return;
        }
        JSONObject a = new JSONObject(true);
        a.put("user_id", user.getIntValue("id"));
        a.put("action_id", intParam(r, "action_id", 0));
        a.put("action_type", r.param("action_type"));
        synchronized (store) {
            arr("actions").add(a);
        }
        answer(r, ok());
    }

    // ---- comments ----

    private int commentCount(int videoId) {
        int n = 0;
        for (Object o : arr("comments")) if (((JSONObject) o).getIntValue("item_id") == videoId) n++;
        return n;
    }

    /** GET_COMMENT_LIST (item_id, page, page_size): DiscussInfo list, newest first, with replies. */
    private void comments(Req r) throws IOException {
        JSONArray list = new JSONArray();
        JSONArray out = new JSONArray();
        synchronized (store) {
            int item = intParam(r, "item_id", 0);
            for (Object o : arr("comments")) {
                if (((JSONObject) o).getIntValue("item_id") == item) list.add(0, o);
            }
            for (Object o : page(r, list, 15)) {
                JSONObject c = (JSONObject) o;
                JSONObject d = person(c.getIntValue("user_id"));
                d.put("user_id", c.getString("user_id"));
                d.put("id", c.getIntValue("id"));
                d.put("content", c.getString("content"));
                JSONArray replies = new JSONArray();
                for (Object ro : c.getJSONArray("replies")) {
                    JSONObject rp = (JSONObject) ro;
                    JSONObject x = person(rp.getIntValue("user_id"));
                    x.put("user_id", rp.getString("user_id"));
                    x.put("id", rp.getIntValue("id"));
                    x.put("reply_username", person(rp.getIntValue("reply_to_uid")).getString("username"));
                    x.put("content", rp.getString("content"));
                    replies.add(x);
                }
                d.put("replies", replies);
                out.add(d);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("list", out);
        JSONObject o = ok();
        o.put("data", data);
        answer(r, o);
    }

    /** ADD_COMMENT (token, comment_type video, item_id, content): AddCommentInfo {comment_id}. */
    private void addComment(Req r) throws IOException {
        JSONObject user = user(r);
        if (user == null) {
            answer(r, notLogin());
            return;
        }
        if (video(store, intParam(r, "item_id", 0)) == null) {
            answer(r, fail(Endpoints.FAILED, "no such video: " + r.param("item_id")));
            return;
        }
        if (r.param("content").trim().isEmpty()) {
            answer(r, fail(Endpoints.FAILED, "the comment is empty"));
            return;
        }
        JSONObject c = new JSONObject(true);
        synchronized (store) {
            c.put("id", nextId("next_comment_id"));
            c.put("item_id", intParam(r, "item_id", 0));
            c.put("user_id", user.getIntValue("id"));
            c.put("content", r.param("content"));
            c.put("replies", new JSONArray());
            arr("comments").add(c);
        }
        JSONObject data = new JSONObject(true);
        data.put("comment_id", c.getIntValue("id"));
        JSONObject o = ok();
        o.put("data", data);
        answer(r, o);
    }

    /** REPLY_COMMENT (token, comment_id, content, reply_to_uid). */
    private void reply(Req r) throws IOException {
        JSONObject user = user(r);
        if (user == null) {
            answer(r, notLogin());
            return;
        }
        if (r.param("content").trim().isEmpty()) {
            answer(r, fail(Endpoints.FAILED, "the reply is empty"));
            return;
        }
        synchronized (store) {
            JSONObject c = byId(arr("comments"), intParam(r, "comment_id", 0));
            if (c == null) {
                answer(r, fail(Endpoints.FAILED, "no such comment: " + r.param("comment_id")));
                return;
            }
            JSONObject rp = new JSONObject(true);
            rp.put("id", nextId("next_comment_id"));
            rp.put("user_id", user.getIntValue("id"));
            rp.put("reply_to_uid", intParam(r, "reply_to_uid", c.getIntValue("user_id")));
            rp.put("content", r.param("content"));
            c.getJSONArray("replies").add(rp);
        }
        answer(r, ok());
    }

    // ---- dance studios ----

    private JSONArray studios() {
        JSONArray a = store.section("h5").getJSONArray("dance_rooms");
        if (a == null) store.section("h5").put("dance_rooms", a = new JSONArray());
        return a;
    }

    /** Great-circle distance in metres. */
    private static double metres(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    /** GET_DANCEROOM_LIST (lat, lon): the approved studios, nearest first, with show_distance. */
    private void rooms(Req r) throws IOException {
        double lat = num(r.param("lat")), lon = num(r.param("lon"));
        if (Double.isNaN(lat) || Double.isNaN(lon)) {
            answer(r, fail(Endpoints.FAILED, "invalid lat/lon"));
            return;
        }
        List<JSONObject> list = new ArrayList<>();
        synchronized (store) {
            for (Object o : studios()) {
                JSONObject s = (JSONObject) o;
                if (!"approve".equals(s.getString("status"))) continue;
                JSONObject d = new JSONObject(true);
                for (String k : new String[]{"id", "org_name", "open_time", "province", "city", "area", "street", "address", "lat", "lon", "pics"}) d.put(k, s.get(k));
                double m = metres(lat, lon, num(s.getString("lat")), num(s.getString("lon")));
                d.put("metres", m);
                d.put("show_distance", m < 1000 ? Math.round(m) + "m" : String.format(java.util.Locale.ROOT, "%.1fkm", m / 1000));
                list.add(d);
            }
        }
        list.sort(Comparator.comparingDouble(d -> d.getDoubleValue("metres")));
        JSONArray out = new JSONArray();
        for (JSONObject d : list) {
            d.remove("metres");
            out.add(d);
        }
        JSONObject data = new JSONObject(true);
        data.put("list", out);
        JSONObject o = ok();
        o.put("data", data);
        answer(r, o);
    }

    /**
     * APPLY_DANCE_ROOM (token, id when editing, lat, lon, org_name, username, telphone, province,
     * city, area, address, street, open_time, pics comma-separated, intro): the user's studio, in
     * review ("not_audit") until approved.
     */
    private void apply(Req r) throws IOException {
        JSONObject user = user(r);
        if (user == null) {
            answer(r, notLogin());
            return;
        }
        for (String k : new String[]{"org_name", "username", "telphone", "address", "open_time", "intro", "pics", "lat", "lon"}) {
            if (r.param(k).trim().isEmpty()) {
                answer(r, fail(Endpoints.FAILED, k + " is required"));
                return;
            }
        }
        synchronized (store) {
            JSONObject mine = null;
            for (Object o : studios()) {
                if (((JSONObject) o).getIntValue("user_id") == user.getIntValue("id")) mine = (JSONObject) o;
            }
            String error = null;
            if (r.param("id").isEmpty() && mine != null) error = "you have already applied";
            else if (!r.param("id").isEmpty() && (mine == null || !r.param("id").equals(mine.getString("id")))) error = "not your studio: " + r.param("id");
            if (error != null) {
                answer(r, fail(Endpoints.FAILED, error));
                return;
            }
            if (mine == null) {
                mine = new JSONObject(true);
                mine.put("id", nextId("next_room_id"));
                mine.put("user_id", user.getIntValue("id"));
                studios().add(mine);
            }
            for (String k : new String[]{"org_name", "intro", "telphone", "username", "open_time", "province", "city", "area", "street", "address", "lat", "lon"}) {
                mine.put(k, r.param(k));
            }
            mine.put("status", "not_audit");
            JSONArray pics = new JSONArray();
            for (String url : r.param("pics").split(",")) {
                JSONObject p = new JSONObject(true);
                p.put("url", url);
                pics.add(p);
            }
            mine.put("pics", pics);
        }
        answer(r, ok());
    }
}
