// Part of the replacement of the app's API server (stubs/server): music tab, albums, lists, collections, search, mixes.
package com.mivara.dancelog.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivara.dancelog.server.ApiServer.Req;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Handlers of this area; its data is the seed's "music" section (store.section("music")):
 * ads, categories, tracks (each with its length in seconds; "multi" = it has a multi-track file),
 * hot words, and per user (id as key) collects, praises, recently played and uploaded mixes.
 * The audio files are made here: silent MPEG-1 layer III frames (music/file/ID.mp3) and, for a
 * multi-track track, a Matroska file with three such audio tracks (music/file/ID.mka).
 */
final class MusicApi extends Area {
    MusicApi(Store store, String base) {
        super(store, base);
    }

    @Override
    void register(Map<String, Endpoints.Handler> routes) {
        routes.put("v2/api/music/index", this::index);                          // MUSIC_INDEX
        routes.put("v2/api/music/get-music-category-intro", this::intro);      // GET_MUSIC_CATEORY_INTRO
        routes.put("v2/api/music/get-music-list", this::musicList);            // GET_MUSIC_LIST
        routes.put("v2/api/music/search-music", this::search);                 // MUSIC_SEARCH
        routes.put("v1/App/Music/hotKey", this::hotKey);                       // MUSIC_HOTKEY
        routes.put("v2/api/music/get-recently-play-music", this::recent);      // GET_RECENTLY_PLAY_MUSIC
        routes.put("v2/api/music/get-favorite-music", this::favorites);        // GET_FAVORITE_MUSIC
        routes.put("v1/App/Music/favoritelist", this::favorites);              // MUSIC_FAVORITE_LIST
        routes.put("v1/App/Music/favoritelist_new", this::favoritesByCategory); // MUSIC_FAVORITELIST_NEW
        routes.put("v2/api/music/get-music-types", this::collectTypes);        // GET_MUSIC_TYPE
        routes.put("v2/api/music/get-summary-data", this::summary);            // GET_SUMMARY_DATA
        routes.put("v2/api/music/save-visit-record", this::visitRecord);       // SVAE_VISIT_RECORD (shared with video)
        routes.put("v2/api/music/collect-media", this::collect);               // COLLECT_MEDIA (shared with video)
        routes.put("v2/api/user/cancel-media-collect", this::cancelCollect);   // CANCEL_MEDIA_COLLECT (shared with video)
        routes.put("v2/api/music/save-clip-music", this::saveClip);            // SAVE_CLIP_MUSIC
        routes.put("v2/api/music/get-clip-list", this::clipList);              // GET_CLIP_LIST
        routes.put("v2/api/music/del-clip-music", this::deleteClip);           // DEL_CLIP_MUSIC
        for (Object o : section().getJSONArray("tracks")) {
            JSONObject t = (JSONObject) o;
            int seconds = t.getIntValue("seconds");
            routes.put("music/file/" + t.getIntValue("id") + ".mp3", r -> sendAudio(r, "audio/mpeg", mp3(seconds)));
            if (t.getBooleanValue("multi")) {
                routes.put("music/file/" + t.getIntValue("id") + ".mka", r -> sendAudio(r, "audio/x-matroska", mka(seconds, 3)));
            }
        }
    }

    private JSONObject section() {
        return store.section("music");
    }

    // ---- the store ----

    private JSONObject category(int id) {
        for (Object o : section().getJSONArray("categories")) {
            if (((JSONObject) o).getIntValue("id") == id) return (JSONObject) o;
        }
        return null;
    }

    private JSONObject track(int id) {
        for (Object o : section().getJSONArray("tracks")) {
            if (((JSONObject) o).getIntValue("id") == id) return (JSONObject) o;
        }
        return null;
    }

    /** The user's list under key ("collects", "praises", "recent", "clips"), created empty. */
    private JSONArray userList(JSONObject user, String key) {
        JSONObject byUser = section().getJSONObject(key);
        if (byUser == null) section().put(key, byUser = new JSONObject(true));
        String id = user.getString("id");
        JSONArray list = byUser.getJSONArray(id);
        if (list == null) byUser.put(id, list = new JSONArray());
        return list;
    }

    /** Ids (as ints) of the user's "collects" / "praises" / "recent" of one product type ("music", "video"). */
    private List<Integer> ids(JSONObject user, String key, String productType) {
        List<Integer> out = new ArrayList<>();
        if (user == null) return out;
        for (Object o : userList(user, key)) {
            String s = o.toString();
            String type = s.contains(":") ? s.substring(0, s.indexOf(':')) : "music";
            if (type.equals(productType)) out.add(Integer.parseInt(s.substring(s.indexOf(':') + 1)));
        }
        return out;
    }

    private static String key(String productType, String itemId) {
        return (productType.isEmpty() ? "music" : productType) + ":" + itemId;
    }

    /** Removes key (or the bare music id) from list; true when it was there. */
    private static boolean remove(JSONArray list, String key) {
        String bare = key.startsWith("music:") ? key.substring(6) : null;
        return list.removeIf(o -> o.toString().equals(key) || o.toString().equals(bare));
    }

    private static boolean contains(JSONArray list, String key) {
        String bare = key.startsWith("music:") ? key.substring(6) : null;
        for (Object o : list) if (o.toString().equals(key) || o.toString().equals(bare)) return true;
        return false;
    }

    private String fileUrl(JSONObject t, String ext) {
        return base + "music/file/" + t.getIntValue("id") + "." + ext;
    }

    /** A track as the lists carry it (MusicDataInfo: category = the linked course category). */
    private JSONObject dataInfo(JSONObject t, JSONObject user) {
        JSONObject c = category(t.getIntValue("category_id"));
        JSONObject d = new JSONObject(true);
        d.put("id", t.getIntValue("id"));
        d.put("name", t.getString("name"));
        d.put("category_id", t.getIntValue("category_id"));
        d.put("category_name", c == null ? "" : c.getString("title"));
        d.put("category_name_old", c == null ? "" : c.getString("title"));
        d.put("collect_status", ids(user, "collects", "music").contains(t.getIntValue("id")) ? "collect" : "not_collect");
        d.put("praise_status", ids(user, "praises", "music").contains(t.getIntValue("id")) ? "praise" : "not_praise");
        JSONObject extra = new JSONObject(true);
        extra.put("music_url", fileUrl(t, "mp3"));
        extra.put("beats_file", "");
        extra.put("human_file", "");
        extra.put("multi_file", t.getBooleanValue("multi") ? fileUrl(t, "mka") : "");
        d.put("extra", extra);
        JSONObject share = new JSONObject(true);
        share.put("url", base + "h5/music/" + t.getIntValue("id"));
        share.put("title", t.getString("name"));
        share.put("desc", c == null ? "" : c.getString("title"));
        share.put("pic", c == null ? "" : c.getString("pic"));
        d.put("share_info", share);
        return d;
    }

    /** A track as MusicInfo (the collect-by-category lists). */
    private JSONObject musicInfo(JSONObject t, JSONObject user) {
        JSONObject c = category(t.getIntValue("category_id"));
        JSONObject m = new JSONObject(true);
        m.put("id", t.getString("id"));
        m.put("category_id", t.getString("category_id"));
        m.put("name", t.getString("name"));
        m.put("pic", c == null ? "" : c.getString("pic"));
        m.put("url", fileUrl(t, "mp3"));
        m.put("multi_file", t.getBooleanValue("multi") ? fileUrl(t, "mka") : "");
        m.put("status", ids(user, "collects", "music").contains(t.getIntValue("id")) ? 1 : 0);
        m.put("isFavarate", ids(user, "praises", "music").contains(t.getIntValue("id")));
        m.put("course_id", t.getIntValue("category_id"));
        m.put("course_name", c == null ? "" : c.getString("title"));
        m.put("category_name", c == null ? "" : c.getString("title"));
        m.put("category_pic", c == null ? "" : c.getString("pic"));
        return m;
    }

    /** MusicNewInfo: data {total_count, current_page, total_page, list} of page "page" of tracks. */
    private JSONObject trackPage(Req r, List<JSONObject> tracks, JSONObject user, int page) {
        int size = intParam(r, "page_size", intParam(r, "pagesize", 15));
        if (size <= 0) size = 15;
        JSONArray all = new JSONArray();
        for (JSONObject t : tracks) all.add(dataInfo(t, user));
        JSONObject d = new JSONObject(true);
        d.put("total_count", all.size());
        d.put("current_page", page);
        d.put("total_page", (all.size() + size - 1) / size);
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) list.add(all.get(i));
        d.put("list", list);
        JSONObject o = Endpoints.ok();
        o.put("data", d);
        return o;
    }

    private static int page(Req r) {
        return Math.max(1, intParam(r, "page", intParam(r, "pageno", 1)));
    }

    private List<JSONObject> tracks(java.util.function.Predicate<JSONObject> which) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : section().getJSONArray("tracks")) if (which.test((JSONObject) o)) out.add((JSONObject) o);
        return out;
    }

    private List<JSONObject> tracksById(List<Integer> ids, int categoryId) {
        List<JSONObject> out = new ArrayList<>();
        for (int id : ids) {
            JSONObject t = track(id);
            if (t != null && (categoryId <= 0 || t.getIntValue("category_id") == categoryId)) out.add(t);
        }
        return out;
    }

    // ---- MUSIC_INDEX: MusicCategoryList (data: counts, ads_list, interest_category, category_list) ----

    private void index(Req r) throws IOException {
        JSONObject user = user(r);
        JSONObject d = new JSONObject(true);
        synchronized (store) {
            d.put("favorite_num", ids(user, "collects", "music").size());
            d.put("play_num", ids(user, "recent", "music").size());
            d.put("ads_list", section().getJSONArray("ads"));
            JSONArray interest = new JSONArray(), all = new JSONArray();
            for (Object o : section().getJSONArray("categories")) {
                JSONObject c = (JSONObject) o;
                JSONObject e = new JSONObject(true);
                e.put("id", c.getIntValue("id"));
                e.put("code", c.getString("code"));
                e.put("title", c.getString("title"));
                e.put("pic", c.getString("pic"));
                int plays = 0;
                for (JSONObject t : tracks(t -> t.getIntValue("category_id") == c.getIntValue("id"))) plays += t.getIntValue("play_num");
                e.put("play_num", String.valueOf(plays));
                all.add(e);
                if (c.getBooleanValue("interest")) {
                    JSONObject i = new JSONObject(e);
                    i.put("play_num", plays); // an int in InterestCategoryBean
                    interest.add(i);
                }
            }
            d.put("interest_category", interest);
            d.put("category_list", all);
        }
        JSONObject o = Endpoints.ok();
        o.put("data", d);
        Endpoints.answer(r, o);
    }

    // ---- GET_MUSIC_CATEORY_INTRO (category_id): MusicCategoryInfo ----

    private void intro(Req r) throws IOException {
        JSONObject c = category(intParam(r, "category_id", 0));
        if (c == null) {
            Endpoints.answer(r, Endpoints.fail(Endpoints.FAILED, "no such category: " + r.param("category_id")));
            return;
        }
        int plays = 0;
        for (JSONObject t : tracks(t -> t.getIntValue("category_id") == c.getIntValue("id"))) plays += t.getIntValue("play_num");
        JSONObject intro = new JSONObject(true);
        intro.put("pic", c.getString("pic"));
        intro.put("name_zh", c.getString("title"));
        intro.put("play_num", String.valueOf(plays));
        JSONObject extra = new JSONObject(true);
        extra.put("intro_zh", c.getString("intro"));
        intro.put("extra", extra);
        JSONObject d = new JSONObject(true);
        d.put("category_intro", intro);
        JSONObject o = Endpoints.ok();
        o.put("data", d);
        Endpoints.answer(r, o);
    }

    // ---- GET_MUSIC_LIST (category_id, sort 1 = newest first | 2 = most played first, page, page_size, last_music_id) ----

    private void musicList(Req r) throws IOException {
        int categoryId = intParam(r, "category_id", 0);
        if (category(categoryId) == null) {
            Endpoints.answer(r, Endpoints.fail(Endpoints.FAILED, "no such category: " + r.param("category_id")));
            return;
        }
        synchronized (store) {
            List<JSONObject> list = tracks(t -> t.getIntValue("category_id") == categoryId);
            boolean newest = "1".equals(r.param("sort")) || (!r.has("sort") && "2".equals(r.param("type")));
            list.sort("2".equals(r.param("sort")) ? Comparator.comparingInt((JSONObject t) -> t.getIntValue("play_num")).reversed()
                    : newest ? Comparator.comparing((JSONObject t) -> t.getString("created")).reversed()
                    : Comparator.comparingInt(t -> t.getIntValue("orderno")));
            int page = page(r);
            int size = intParam(r, "page_size", intParam(r, "pagesize", 15));
            if (r.has("last_music_id") && size > 0) { // the page that holds the last track heard
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getString("id").equals(r.param("last_music_id"))) page = i / size + 1;
                }
            }
            Endpoints.answer(r, trackPage(r, list, user(r), page));
        }
    }

    // ---- MUSIC_SEARCH (keyword, page, page_size): tracks whose name or category holds the keyword ----

    private void search(Req r) throws IOException {
        String keyword = r.param("keyword").toLowerCase();
        if (keyword.isEmpty()) {
            Endpoints.answer(r, Endpoints.fail(Endpoints.FAILED, "keyword is required"));
            return;
        }
        synchronized (store) {
            List<JSONObject> list = tracks(t -> {
                JSONObject c = category(t.getIntValue("category_id"));
                return t.getString("name").toLowerCase().contains(keyword)
                        || (c != null && c.getString("title").toLowerCase().contains(keyword));
            });
            Endpoints.answer(r, trackPage(r, list, user(r), page(r)));
        }
    }

    // ---- MUSIC_HOTKEY: HotList {list} ----

    private void hotKey(Req r) throws IOException {
        JSONObject o = Endpoints.ok();
        o.put("list", section().getJSONArray("hot_keys"));
        Endpoints.answer(r, o);
    }

    // ---- the user's lists ----

    /** GET_RECENTLY_PLAY_MUSIC (token, page): the tracks played, latest first. */
    private void recent(Req r) throws IOException {
        JSONObject user = user(r);
        if (user == null) {
            Endpoints.answer(r, Endpoints.notLogin());
            return;
        }
        synchronized (store) {
            Endpoints.answer(r, trackPage(r, tracksById(ids(user, "recent", "music"), 0), user, page(r)));
        }
    }

    /** GET_FAVORITE_MUSIC / MUSIC_FAVORITE_LIST (token, category_id optional, page): collected tracks, latest first. */
    private void favorites(Req r) throws IOException {
        JSONObject user = user(r);
        if (user == null) {
            Endpoints.answer(r, Endpoints.notLogin());
            return;
        }
        synchronized (store) {
            Endpoints.answer(r, trackPage(r, tracksById(ids(user, "collects", "music"), intParam(r, "category_id", 0)), user, page(r)));
        }
    }

    /** MUSIC_FAVORITELIST_NEW (token): MusicCollectCategoryList {list: [{cate, list}]} per category. */
    private void favoritesByCategory(Req r) throws IOException {
        JSONObject user = user(r);
        if (user == null) {
            Endpoints.answer(r, Endpoints.notLogin());
            return;
        }
        JSONArray out = new JSONArray();
        synchronized (store) {
            List<JSONObject> collected = tracksById(ids(user, "collects", "music"), 0);
            for (Object o : section().getJSONArray("categories")) {
                JSONObject c = (JSONObject) o;
                JSONArray songs = new JSONArray();
                for (JSONObject t : collected) if (t.getIntValue("category_id") == c.getIntValue("id")) songs.add(musicInfo(t, user));
                if (songs.isEmpty()) continue;
                JSONObject cate = new JSONObject(true);
                cate.put("id", c.getString("id"));
                cate.put("name", c.getString("title"));
                cate.put("pic", c.getString("pic"));
                JSONObject e = new JSONObject(true);
                e.put("cate", cate);
                e.put("list", songs);
                out.add(e);
            }
        }
        JSONObject o = Endpoints.ok();
        o.put("list", out);
        Endpoints.answer(r, o);
    }

    /** GET_MUSIC_TYPE (token): MusicCollectInfo, the categories of the collected tracks. */
    private void collectTypes(Req r) throws IOException {
        JSONObject user = user(r);
        if (user == null) {
            Endpoints.answer(r, Endpoints.notLogin());
            return;
        }
        JSONArray cats = new JSONArray();
        synchronized (store) {
            List<JSONObject> collected = tracksById(ids(user, "collects", "music"), 0);
            for (Object o : section().getJSONArray("categories")) {
                JSONObject c = (JSONObject) o;
                if (collected.stream().anyMatch(t -> t.getIntValue("category_id") == c.getIntValue("id"))) {
                    JSONObject e = new JSONObject(true);
                    e.put("id", c.getIntValue("id"));
                    e.put("title", c.getString("title"));
                    cats.add(e);
                }
            }
        }
        JSONObject d = new JSONObject(true);
        d.put("category", cats);
        JSONObject o = Endpoints.ok();
        o.put("data", d);
        Endpoints.answer(r, o);
    }

    // ---- counts, visits, collects ----

    /** GET_SUMMARY_DATA (item_id, product_type): MusicSummaryInfo from the track's counters. */
    private void summary(Req r) throws IOException {
        JSONObject t = "video".equals(r.param("product_type")) ? counted(r) : track(intParam(r, "item_id", 0));
        if (t == null) {
            Endpoints.answer(r, Endpoints.fail(Endpoints.FAILED, "no such " + ("video".equals(r.param("product_type")) ? "video: " : "music: ") + r.param("item_id")));
            return;
        }
        JSONObject d = new JSONObject(true);
        synchronized (store) {
            for (String k : new String[]{"share_num", "praise_num", "play_num", "favorite_num", "comment_num"}) d.put(k, t.getIntValue(k));
        }
        JSONObject o = Endpoints.ok();
        o.put("data", d);
        Endpoints.answer(r, o);
    }

    /** The item of a music request exists (other product types belong to their own areas' data). */
    /** The item whose counters change: a track, or a video (the video area's), else null. */
    private JSONObject counted(Req r) {
        String type = r.param("product_type");
        return "music".equals(type) ? track(intParam(r, "item_id", 0)) : "video".equals(type) ? VideoApi.video(store, intParam(r, "item_id", 0)) : null;
    }

    private boolean knownItem(Req r) {
        if ("video".equals(r.param("product_type"))) return counted(r) != null;
        return !"music".equals(r.param("product_type")) && !r.param("product_type").isEmpty() || track(intParam(r, "item_id", 0)) != null;
    }

    /** SVAE_VISIT_RECORD (token, item_id, product_type, type music_play | video_play | praise | share | course_play): counts it; a visitor's plays and shares count too, kept for nobody. */
    private void visitRecord(Req r) throws IOException {
        JSONObject user = user(r);
        boolean visitor = user == null && r.param("token").equals(store.visitorToken());
        if (user == null && (!visitor || "praise".equals(r.param("type")))) {
            Endpoints.answer(r, Endpoints.notLogin());
            return;
        }
        String type = r.param("type");
        if (r.param("item_id").isEmpty() || !knownItem(r)) {
            Endpoints.answer(r, Endpoints.fail(Endpoints.FAILED, "no such item: " + r.param("item_id")));
            return;
        }
        String key = key(r.param("product_type"), r.param("item_id"));
        JSONObject t = counted(r);
        synchronized (store) {
            switch (type) {
                case "praise":
                    JSONArray praises = userList(user, "praises");
                    if (contains(praises, key)) {
                        Endpoints.answer(r, Endpoints.fail(Endpoints.FAILED, "already liked"));
                        return;
                    }
                    praises.add(key);
                    if (t != null) t.put("praise_num", t.getIntValue("praise_num") + 1);
                    break;
                case "share":
                    if (t != null) t.put("share_num", t.getIntValue("share_num") + 1);
                    break;
                case "music_play":
                case "video_play":
                    if (user != null) {
                        JSONArray recent = userList(user, "recent");
                        remove(recent, key);
                        recent.add(0, key);
                    }
                    if (t != null) t.put("play_num", t.getIntValue("play_num") + 1);
                    break;
                case "course_play": // a lesson of a course: the course area's data
                    JSONObject course = CourseApi.courseOfLesson(store, intParam(r, "item_id", 0));
                    if (course == null) {
                        Endpoints.answer(r, Endpoints.fail(Endpoints.FAILED, "no such lesson: " + r.param("item_id")));
                        return;
                    }
                    course.put("play_num", course.getIntValue("play_num") + 1);
                    break;
                default:
                    Endpoints.answer(r, Endpoints.fail(Endpoints.FAILED, "unknown type: " + type));
                    return;
            }
        }
        Endpoints.answer(r, Endpoints.ok());
    }

    /** COLLECT_MEDIA (token, item_id, product_type). */
    private void collect(Req r) throws IOException {
        JSONObject user = user(r);
        if (user == null) {
            Endpoints.answer(r, Endpoints.notLogin());
            return;
        }
        if (r.param("item_id").isEmpty() || !knownItem(r)) {
            Endpoints.answer(r, Endpoints.fail(Endpoints.FAILED, "no such item: " + r.param("item_id")));
            return;
        }
        String key = key(r.param("product_type"), r.param("item_id"));
        JSONObject t = counted(r);
        synchronized (store) {
            JSONArray collects = userList(user, "collects");
            if (contains(collects, key)) {
                Endpoints.answer(r, Endpoints.fail(Endpoints.FAILED, "already collected"));
                return;
            }
            collects.add(0, key);
            if (t != null) t.put("favorite_num", t.getIntValue("favorite_num") + 1);
        }
        Endpoints.answer(r, Endpoints.ok());
    }

    /** CANCEL_MEDIA_COLLECT (token, item_id, product_type, type favorite | praise; VideoActivity sends no type: favorite). */
    private void cancelCollect(Req r) throws IOException {
        JSONObject user = user(r);
        if (user == null) {
            Endpoints.answer(r, Endpoints.notLogin());
            return;
        }
        String list = "praise".equals(r.param("type")) ? "praises" : !r.has("type") || "favorite".equals(r.param("type")) ? "collects" : null;
        if (list == null) {
            Endpoints.answer(r, Endpoints.fail(Endpoints.FAILED, "unknown type: " + r.param("type")));
            return;
        }
        JSONObject t = counted(r);
        synchronized (store) {
            if (!remove(userList(user, list), key(r.param("product_type"), r.param("item_id")))) {
                Endpoints.answer(r, Endpoints.fail(Endpoints.FAILED, "not in the list"));
                return;
            }
            String counter = list.equals("praises") ? "praise_num" : "favorite_num";
            if (t != null) t.put(counter, Math.max(0, t.getIntValue(counter) - 1));
        }
        Endpoints.answer(r, Endpoints.ok());
    }

    // ---- my mixes ----

    /** SAVE_CLIP_MUSIC (token, url, title, duration in seconds). */
    private void saveClip(Req r) throws IOException {
        JSONObject user = user(r);
        if (user == null) {
            Endpoints.answer(r, Endpoints.notLogin());
            return;
        }
        if (r.param("url").isEmpty() || r.param("title").isEmpty()) {
            Endpoints.answer(r, Endpoints.fail(Endpoints.FAILED, "url and title are required"));
            return;
        }
        JSONObject clip = new JSONObject(true);
        synchronized (store) {
            int next = section().getIntValue("next_clip_id");
            section().put("next_clip_id", next + 1);
            clip.put("id", next);
            clip.put("title", r.param("title"));
            clip.put("url", r.param("url"));
            clip.put("duration", intParam(r, "duration", 0));
            userList(user, "clips").add(0, clip);
        }
        JSONObject o = Endpoints.ok();
        o.put("data", clip);
        Endpoints.answer(r, o);
    }

    /** GET_CLIP_LIST (token, page): ClipMusicListInfo, latest first. */
    private void clipList(Req r) throws IOException {
        JSONObject user = user(r);
        if (user == null) {
            Endpoints.answer(r, Endpoints.notLogin());
            return;
        }
        JSONObject d = new JSONObject(true);
        synchronized (store) {
            JSONArray clips = userList(user, "clips");
            d.put("total_count", clips.size());
            d.put("list", page(r, clips, 10));
        }
        JSONObject o = Endpoints.ok();
        o.put("data", d);
        Endpoints.answer(r, o);
    }

    /** DEL_CLIP_MUSIC (token, id): only the owner's mix. */
    private void deleteClip(Req r) throws IOException {
        JSONObject user = user(r);
        if (user == null) {
            Endpoints.answer(r, Endpoints.notLogin());
            return;
        }
        int id = intParam(r, "id", -1);
        boolean removed;
        synchronized (store) {
            removed = userList(user, "clips").removeIf(c -> ((JSONObject) c).getIntValue("id") == id);
        }
        Endpoints.answer(r, removed ? Endpoints.ok() : Endpoints.fail(Endpoints.FAILED, "no such mix: " + r.param("id")));
    }

    // ---- the audio files ----

    private static void sendAudio(Req r, String type, byte[] data) throws IOException {
        Endpoints.log(r, data.length + " bytes");
        r.send(200, type, data);
    }

    /** One silent MPEG-1 layer III frame: 128 kbit/s, 44.1 kHz, joint stereo, no CRC (417 bytes, 1152 samples). */
    static byte[] silentFrame() {
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0x64;
        return frame;
    }

    static int frames(int seconds) {
        return (int) Math.round(seconds * 44100 / 1152.0);
    }

    /** seconds of silent MP3 frames. */
    static byte[] mp3(int seconds) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] frame = silentFrame();
        for (int i = frames(seconds); i > 0; i--) out.write(frame, 0, frame.length);
        return out.toByteArray();
    }

    /**
     * A Matroska file with `tracks` audio tracks (A_MPEG/L3) of seconds of silent frames each,
     * the frames of all tracks interleaved in one cluster, with cues for seeking.
     */
    static byte[] mka(int seconds, int tracks) {
        byte[] frame = silentFrame();
        int n = frames(seconds);
        ByteArrayOutputStream entries = new ByteArrayOutputStream();
        for (int t = 1; t <= tracks; t++) {
            entries.writeBytes(ebml(0xAE, concat(
                    ebml(0xD7, uint(t)), ebml(0x73C5, uint(t)), ebml(0x83, uint(2)),
                    ebml(0x86, "A_MPEG/L3".getBytes(StandardCharsets.US_ASCII)),
                    ebml(0xE1, concat(ebml(0xB5, float64(44100)), ebml(0x9F, uint(2)))))));
        }
        ByteArrayOutputStream blocks = new ByteArrayOutputStream();
        blocks.writeBytes(ebml(0xE7, uint(0)));
        for (int i = 0; i < n; i++) {
            int ms = (int) (i * 1152 * 1000L / 44100);
            for (int t = 1; t <= tracks; t++) {
                byte[] block = new byte[4 + frame.length];
                block[0] = (byte) (0x80 | t);
                block[1] = (byte) (ms >> 8);
                block[2] = (byte) ms;
                block[3] = (byte) 0x80; // keyframe
                System.arraycopy(frame, 0, block, 4, frame.length);
                blocks.writeBytes(ebml(0xA3, block));
            }
        }
        byte[] info = ebml(0x1549A966, concat(ebml(0x2AD7B1, uint(1000000)), ebml(0x4489, float64(seconds * 1000.0))));
        byte[] trackList = ebml(0x1654AE6B, entries.toByteArray());
        int clusterPos = info.length + trackList.length + 128; // the cues and a Void element fill 128 bytes
        byte[] cues = ebml(0x1C53BB6B, ebml(0xBB, concat(ebml(0xB3, uint(0)),
                ebml(0xB7, concat(ebml(0xF7, uint(1)), ebml(0xF1, uint(clusterPos)))))));
        byte[] pad = ebml(0xEC, new byte[128 - cues.length - 9]); // Void: 1-byte id, 8-byte size
        byte[] segment = concat(info, trackList, cues, pad, ebml(0x1F43B675, blocks.toByteArray()));
        byte[] header = ebml(0x1A45DFA3, concat(ebml(0x4282, "matroska".getBytes(StandardCharsets.US_ASCII)),
                ebml(0x4287, uint(4)), ebml(0x4285, uint(2))));
        return concat(header, ebml(0x18538067, segment));
    }

    private static byte[] ebml(int id, byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int shift = 24; shift >= 0; shift -= 8) {
            if ((id >>> shift) != 0) out.write(id >>> shift);
        }
        long size = data.length;
        out.write(0x01); // 8-byte size
        for (int shift = 48; shift >= 0; shift -= 8) out.write((int) (size >>> shift));
        out.writeBytes(data);
        return out.toByteArray();
    }

    private static byte[] uint(long v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    private static byte[] float64(double v) {
        long bits = Double.doubleToLongBits(v);
        byte[] b = new byte[8];
        for (int i = 0; i < 8; i++) b[i] = (byte) (bits >>> (56 - 8 * i));
        return b;
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.writeBytes(p);
        return out.toByteArray();
    }
}
