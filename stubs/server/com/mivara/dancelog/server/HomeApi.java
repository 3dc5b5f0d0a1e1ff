// Part of the replacement of the app's API server (stubs/server): main screen, home feed, discover, search, schools and teachers.
package com.mivara.dancelog.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivara.dancelog.server.ApiServer.Req;

import java.io.IOException;
import java.util.Comparator;
import java.util.Map;
import java.util.function.Predicate;

import static com.mivara.dancelog.server.Endpoints.FAILED;
import static com.mivara.dancelog.server.Endpoints.answer;
import static com.mivara.dancelog.server.Endpoints.fail;
import static com.mivara.dancelog.server.Endpoints.notLogin;
import static com.mivara.dancelog.server.Endpoints.ok;

/**
 * Handlers of this area; its data is the seed's "home" section (store.section("home")): courses,
 * lessons, live rooms and replays, teachers (users of their own, by user_id), schools, articles
 * and their categories, dance categories, search words, goods, videos and audios. What users do is
 * kept there too: "favor" (user id -> category ids), "collects" (user id -> article ids), "recent"
 * (user id -> course id); follows are kept on the users (Area.follows).
 */
final class HomeApi extends Area {
    HomeApi(Store store, String base) {
        super(store, base);
    }

    @Override
    void register(Map<String, Endpoints.Handler> routes) {
        routes.put("v2/api/home/get-banners", r -> data(r, "list", arr("banners")));                 // GET_BANNERS
        routes.put("v2/api/home-v2/get-app-icon", r -> data(r, null, sec().getJSONObject("icons"))); // GET_APP_ICON
        routes.put("v2/api/live/get-custom-title", r -> data(r, null, sec().getJSONObject("live_title"))); // GET_CUSTOM_TITLE
        routes.put("v2/api/home-v2/get-favor-category", this::favorCategory);  // GET_FAVOR_CATEGORY
        routes.put("v2/api/home-v2/get-hot-course", this::hotCourse);          // GET_HOT_COURSE
        routes.put("v2/api/home-v2/get-handpick-course", this::handpickV2);    // GET_V2_HANDPICK_COURSE
        routes.put("v2/api/home-v2/get-room-list", r -> data(r, "room_list", arr("rooms")));     // HOME_v2_GET_ROOM_LIST
        routes.put("v2/api/home/get-lecturers", r -> lecturers(r, "lecturer"));                  // GET_LECTURERS
        routes.put("v2/api/home/get-recom-tutors", r -> lecturers(r, "tutor"));                  // GET_RECOM_TUTORS
        routes.put("v2/api/home-v2/get-recent-view-course", this::recentCourse); // GET_RECENT_VIEW_COURSE
        routes.put("v2/api/course/subscribe-user", r -> follow(r, true));      // SUBSCRIBE_USER, shared with all areas
        routes.put("v2/api/course/unsubscribe-user", r -> follow(r, false));   // UNSUBSCRIBE_USER, shared with all areas
        routes.put("v2/api/home-v2/get-all-category", this::allCategory);      // GET_ALL_CATEGORY
        routes.put("v2/api/home-v2/set-favor-category", this::setFavor);       // SET_ALL_CATEGORY
        routes.put("v2/api/discover/get-article-category", r -> data(r, "list", arr("article_categories"))); // GET_ARTICLE_CATEGORY
        routes.put("v2/api/discover/get-article-list", this::articleList);     // GET_ARTICLE_LIST
        routes.put("v2/api/discover/get-article-detail", this::articleDetail); // GET_ARTICLE_DETAIL
        routes.put("v2/api/discover/inc-praise-num", this::praise);            // INC_PRAISE_NUM
        routes.put("v2/api/discover/collect-article", this::collect);          // COLLECT_ARTCLE
        routes.put("v2/api/fame-hall/get-teacher-list", this::fameHall);       // GET_TEACHER_LIST
        routes.put("v2/api/home/get-search-keys", r -> data(r, "keys", arr("search_keys"))); // GET_SEARCH_KEYS
        routes.put("v2/api/home/do-search-course", r -> search(r, "courses", this::course)); // DO_SEARCH_COURSE
        routes.put("v2/api/home/do-search-product", r -> search(r, "goods", null));          // DO_SEARCH_PRODUCT
        routes.put("v2/api/home/do-search-video", r -> search(r, "videos", null));           // DO_SEARCH_VIDEO
        routes.put("v2/api/home/do-search-audio", r -> search(r, "audios", null));           // DO_SEARCH_AUDIO
        routes.put("v2/api/home/do-search-teacher", this::searchTeacher);      // DO_SEARCH_TEACHER
        routes.put("v2/api/home/do-search-school", r -> search(r, "schools", null));         // DO_SEARCH_SCHOOL
        routes.put("v2/api/home/get-relate-schools", this::relateSchools);     // GET_RELATE_SCHOOLS
    }

    // ---- the section and its lists ----

    private JSONObject sec() {
        return store.section("home");
    }

    private JSONArray arr(String name) {
        JSONArray a = sec().getJSONArray(name);
        return a == null ? new JSONArray() : a;
    }

    private static JSONObject byId(JSONArray list, String key, int id) {
        for (Object o : list) {
            if (((JSONObject) o).getIntValue(key) == id) return (JSONObject) o;
        }
        return null;
    }

    /** The ids kept for user under map name ("favor", "collects"), created empty. */
    private JSONArray ids(String name, JSONObject user) {
        JSONObject map = sec().getJSONObject(name);
        if (map == null) sec().put(name, map = new JSONObject(true));
        String key = user.getString("id");
        if (map.getJSONArray(key) == null) map.put(key, new JSONArray());
        return map.getJSONArray(key);
    }

    private boolean follows(JSONObject user, int target) {
        return user != null && follows(user).contains(target);
    }

    /** Seeded fans plus the users following now. */
    private int fans(JSONObject teacher) {
        int n = teacher.getIntValue("fans_num");
        for (JSONObject u : store.users()) {
            if (u.getJSONArray("follows") != null && u.getJSONArray("follows").contains(teacher.getIntValue("user_id"))) n++;
        }
        return n;
    }

    /** ok() with "data" = value, or data.key = value when key is given. */
    private void data(Req r, String key, Object value) throws IOException {
        JSONObject o = ok();
        JSONObject d;
        synchronized (store) {
            if (key == null) {
                d = value == null ? new JSONObject() : (JSONObject) ((JSONObject) value).clone();
            } else {
                d = new JSONObject(true);
                d.put(key, value);
            }
        }
        o.put("data", d);
        answer(r, o);
    }

    private static JSONObject paged(Req r, JSONArray list, int size) {
        JSONObject d = new JSONObject(true);
        d.put("total_count", list.size());
        d.put("list", page(r, list, size));
        return d;
    }

    // ---- courses ----

    /** A seed course in the shape HouCourseInfo.HotCourseBean / HandpickCourseInfo.ListBean read. */
    private JSONObject course(Object seed) {
        JSONObject c = (JSONObject) seed;
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"id", "name", "username", "pic", "price", "play_num", "new_lesson_mark"}) o.put(k, c.get(k));
        JSONObject extra = new JSONObject(true);
        extra.put("course_small_pic", c.get("pic"));
        extra.put("course_level", c.get("level"));
        extra.put("course_category", c.get("category"));
        extra.put("course_category_id", c.getString("category_id"));
        extra.put("total_lesson", c.get("total_lesson"));
        extra.put("buy_num", c.get("buy_num"));
        o.put("extra", extra);
        return o;
    }

    private JSONArray courses(Predicate<JSONObject> which) {
        JSONArray out = new JSONArray();
        for (Object o : arr("courses")) {
            if (which.test((JSONObject) o)) out.add(course(o));
        }
        return out;
    }

    /** The user's chosen categories, else the first three of all. */
    private void favorCategory(Req r) throws IOException {
        JSONObject user = user(r);
        JSONArray out = new JSONArray();
        synchronized (store) {
            JSONArray chosen = user == null ? new JSONArray() : ids("favor", user);
            for (Object g : arr("categories")) {
                for (Object c : ((JSONObject) g).getJSONArray("list")) {
                    JSONObject cat = (JSONObject) c;
                    if (chosen.isEmpty() ? out.size() < 3 : chosen.contains(cat.getIntValue("id"))) {
                        JSONObject f = new JSONObject(true);
                        f.put("id", cat.get("id"));
                        f.put("title", cat.get("title"));
                        out.add(f);
                    }
                }
            }
        }
        data(r, "favor_category", out);
    }

    /** category_id: that category's courses, most played first. */
    private void hotCourse(Req r) throws IOException {
        int cat = intParam(r, "category_id", -1);
        JSONArray list;
        synchronized (store) {
            list = courses(c -> c.getIntValue("category_id") == cat);
        }
        list.sort(Comparator.comparingInt(c -> -((JSONObject) c).getIntValue("play_num")));
        data(r, "hot_course", list);
    }

    /** The handpicked courses and lessons (with their trial videos). */
    private void handpickV2(Req r) throws IOException {
        JSONObject d = new JSONObject(true);
        synchronized (store) {
            JSONArray course = new JSONArray();
            for (Object o : arr("courses")) {
                JSONObject c = (JSONObject) o;
                if (!c.getBooleanValue("handpick")) continue;
                JSONObject v = course(c);
                v.put("head_img", c.get("pic"));
                course.add(v);
            }
            JSONArray lessons = new JSONArray();
            for (Object o : arr("lessons")) {
                JSONObject l = (JSONObject) ((JSONObject) o).clone();
                JSONObject extra = new JSONObject(true);
                extra.put("experience_video_url", l.remove("experience_video_url"));
                l.put("extra", extra);
                lessons.add(l);
            }
            d.put("course", course);
            d.put("lessons", lessons);
        }
        JSONObject o = ok();
        o.put("data", d);
        answer(r, o);
    }

    /** The course the token's user studied last (none yet: no course). */
    private void recentCourse(Req r) throws IOException {
        JSONObject user = user(r);
        if (user == null) {
            answer(r, notLogin());
            return;
        }
        JSONObject d = new JSONObject(true);
        synchronized (store) {
            JSONObject recent = sec().getJSONObject("recent");
            Integer id = recent == null ? null : recent.getInteger(user.getString("id"));
            JSONObject c = id == null ? null : byId(arr("courses"), "id", id);
            d.put("course", c == null ? null : course(c));
        }
        JSONObject o = ok();
        o.put("data", d);
        answer(r, o);
    }

    // ---- users and teachers ----

    /** The teacher (home section) or user with that id, as a teacher row; null when none. */
    private JSONObject teacher(int id, JSONObject viewer) {
        JSONObject t = byId(arr("teachers"), "user_id", id);
        if (t == null) {
            JSONObject u = store.userById(id);
            if (u == null) return null;
            t = new JSONObject(true);
            t.put("user_id", id);
            t.put("username", u.getString("username"));
            t.put("pic", u.getString("pic"));
            t.put("intro", u.getString("intro"));
        }
        JSONObject o = (JSONObject) t.clone();
        o.put("fans_num", fans(t));
        o.put("subscribe", follows(viewer, id));
        return o;
    }

    /** SUBSCRIBE_USER / UNSUBSCRIBE_USER (target_user_id): the token's user follows / stops following. */
    private void follow(Req r, boolean on) throws IOException {
        JSONObject user = user(r);
        if (user == null) {
            answer(r, notLogin());
            return;
        }
        int target = intParam(r, "target_user_id", 0);
        String error = null;
        JSONObject o = ok();
        synchronized (store) {
            JSONArray mine = follows(user);
            if (teacher(target, null) == null) error = "no such user: " + r.param("target_user_id");
            else if (target == user.getIntValue("id")) error = "you cannot follow yourself";
            else if (on == mine.contains(target)) error = on ? "already followed" : "not followed";
            else if (on) mine.add(target);
            else mine.remove((Object) target);
            if (error == null) o.put("data", teacher(target, user));
        }
        answer(r, error == null ? o : fail(FAILED, error));
    }

    /** Teachers marked with flag (lecturer = 国际名师, tutor = recommended), with the school. */
    private void lecturers(Req r, String flag) throws IOException {
        JSONObject user = user(r);
        JSONObject d = new JSONObject(true);
        synchronized (store) {
            JSONArray list = new JSONArray();
            for (Object o : arr("teachers")) {
                JSONObject t = (JSONObject) o;
                if (t.getBooleanValue(flag)) list.add(teacher(t.getIntValue("user_id"), user));
            }
            d.put("list", list);
            d.put("school_info", sec().get("school_info"));
        }
        JSONObject o = ok();
        o.put("data", d);
        answer(r, o);
    }

    /** GET_TEACHER_LIST (page, page_size): HotTeacherInfo, recommended ones first. */
    private void fameHall(Req r) throws IOException {
        JSONObject user = user(r);
        JSONArray all = new JSONArray();
        synchronized (store) {
            for (Object o : arr("teachers")) {
                JSONObject t = teacher(((JSONObject) o).getIntValue("user_id"), user);
                t.put("id", t.remove("user_id"));
                t.put("is_subscribe", t.getBooleanValue("subscribe") ? 1 : 0);
                all.add(t);
            }
        }
        all.sort(Comparator.comparingInt(t -> -((JSONObject) t).getIntValue("is_recommend")));
        JSONObject o = ok();
        o.put("data", paged(r, all, 10));
        answer(r, o);
    }

    /** title: the teachers whose name or intro holds it. */
    private void searchTeacher(Req r) throws IOException {
        JSONObject user = user(r);
        String word = r.param("title");
        JSONArray list = new JSONArray();
        synchronized (store) {
            for (Object o : arr("teachers")) {
                JSONObject t = (JSONObject) o;
                String text = (t.getString("username") + " " + t.getString("intro")).toLowerCase();
                if (!word.isEmpty() && text.contains(word.toLowerCase())) {
                    list.add(teacher(t.getIntValue("user_id"), user));
                }
            }
        }
        data(r, "list", list);
    }

    // ---- dance categories ----

    private void allCategory(Req r) throws IOException {
        JSONObject user = user(r);
        JSONArray groups = new JSONArray();
        synchronized (store) {
            JSONArray chosen = user == null ? new JSONArray() : ids("favor", user);
            for (Object g : arr("categories")) {
                JSONObject group = (JSONObject) ((JSONObject) g).clone();
                JSONArray list = new JSONArray();
                for (Object c : group.getJSONArray("list")) {
                    JSONObject cat = (JSONObject) ((JSONObject) c).clone();
                    cat.put("is_selected", chosen.contains(cat.getIntValue("id")));
                    list.add(cat);
                }
                group.put("list", list);
                groups.add(group);
            }
        }
        data(r, "category", groups);
    }

    /** favor_category_ids ("1,2,3"): the user's favourite categories, replacing the earlier ones. */
    private void setFavor(Req r) throws IOException {
        JSONObject user = user(r);
        if (user == null) {
            answer(r, notLogin());
            return;
        }
        JSONArray chosen = new JSONArray();
        synchronized (store) {
            for (String s : r.param("favor_category_ids").split(",")) {
                if (s.trim().isEmpty()) continue;
                boolean known = false;
                for (Object g : arr("categories")) {
                    known |= s.trim().matches("\\d+") && byId(((JSONObject) g).getJSONArray("list"), "id", Integer.parseInt(s.trim())) != null;
                }
                if (!known) {
                    answer(r, fail(FAILED, "unknown category: " + s));
                    return;
                }
                chosen.add(Integer.parseInt(s.trim()));
            }
            if (chosen.isEmpty()) {
                answer(r, fail(FAILED, "favor_category_ids is empty"));
                return;
            }
            JSONArray mine = ids("favor", user);
            mine.clear();
            mine.addAll(chosen);
        }
        answer(r, ok());
    }

    // ---- articles ----

    /** page, page_size; category_id (the category's articles) or keyword (title search). */
    private void articleList(Req r) throws IOException {
        int cat = intParam(r, "category_id", -1);
        String word = r.param("keyword").toLowerCase();
        JSONArray list = new JSONArray();
        synchronized (store) {
            for (Object o : arr("articles")) {
                JSONObject a = (JSONObject) o;
                if (r.has("keyword") ? !word.isEmpty() && a.getString("title").toLowerCase().contains(word)
                        : cat == -1 || a.getIntValue("category_id") == cat) {
                    JSONObject v = new JSONObject(true);
                    for (String k : new String[]{"id", "pic", "title", "sub_title", "create_time", "read_num"}) v.put(k, a.get(k));
                    JSONObject c = byId(arr("article_categories"), "id", a.getIntValue("category_id"));
                    v.put("category", c == null ? "" : c.getString("title"));
                    list.add(v);
                }
            }
        }
        JSONObject o = ok();
        o.put("data", paged(r, list, 10));
        answer(r, o);
    }

    private JSONObject article(Req r) {
        return byId(arr("articles"), "id", intParam(r, "id", 0));
    }

    /** id: ArticleDetailInfo; each read counts. */
    private void articleDetail(Req r) throws IOException {
        JSONObject user = user(r);
        JSONObject d = new JSONObject(true);
        synchronized (store) {
            JSONObject a = article(r);
            if (a == null) {
                answer(r, fail(FAILED, "no such article: " + r.param("id")));
                return;
            }
            a.put("read_num", a.getIntValue("read_num") + 1);
            JSONObject v = (JSONObject) a.clone();
            JSONObject author = teacher(a.getIntValue("user_id"), user);
            v.put("user_name", author == null ? "" : author.getString("username"));
            v.put("user_pic", author == null ? "" : author.getString("pic"));
            v.put("favorite", user != null && ids("collects", user).contains(a.getIntValue("id")));
            v.put("subscribe", follows(user, a.getIntValue("user_id")));
            JSONObject c = byId(arr("article_categories"), "id", a.getIntValue("category_id"));
            v.put("category", c == null ? "" : c.getString("title"));
            JSONArray courses = new JSONArray();
            for (Object id : a.getJSONArray("course_ids")) {
                JSONObject cc = byId(arr("courses"), "id", (Integer) id);
                if (cc != null) courses.add(course(cc));
            }
            v.put("courses", courses);
            d.put("article", v);
        }
        JSONObject o = ok();
        o.put("data", d);
        answer(r, o);
    }

    /** INC_PRAISE_NUM (id): one more like. */
    private void praise(Req r) throws IOException {
        JSONObject o = ok();
        synchronized (store) {
            JSONObject a = article(r);
            if (a == null) {
                answer(r, fail(FAILED, "no such article: " + r.param("id")));
                return;
            }
            a.put("praise_num", a.getIntValue("praise_num") + 1);
            o.put("data", a.getIntValue("praise_num"));
        }
        answer(r, o);
    }

    /** COLLECT_ARTCLE (id, type collect | cancel) for the token's user. */
    private void collect(Req r) throws IOException {
        JSONObject user = user(r);
        if (user == null) {
            answer(r, notLogin());
            return;
        }
        boolean on = r.param("type").equals("collect");
        synchronized (store) {
            JSONObject a = article(r);
            JSONArray mine = ids("collects", user);
            String error = a == null ? "no such article: " + r.param("id")
                    : !on && !r.param("type").equals("cancel") ? "type must be collect or cancel"
                    : on == mine.contains(a.getIntValue("id")) ? (on ? "already collected" : "not collected") : null;
            if (error != null) {
                answer(r, fail(FAILED, error));
                return;
            }
            if (on) mine.add(a.getIntValue("id")); else mine.remove((Object) a.getIntValue("id"));
            a.put("favorite_num", a.getIntValue("favorite_num") + (on ? 1 : -1));
        }
        answer(r, ok());
    }

    // ---- search and schools ----

    /** title: the items of list whose name (or title) holds it, shaped by view when given; none for an empty title. */
    private void search(Req r, String list, java.util.function.Function<Object, JSONObject> view) throws IOException {
        String word = r.param("title").toLowerCase();
        JSONArray out = new JSONArray();
        synchronized (store) {
            for (Object o : arr(list)) {
                JSONObject it = (JSONObject) o;
                String name = it.containsKey("name") ? it.getString("name") : it.getString("title");
                if (!word.isEmpty() && name.toLowerCase().contains(word)) out.add(view == null ? it : view.apply(it));
            }
        }
        data(r, "list", out);
    }

    /** lat, lon (optional): the schools, nearest first when the place is known. */
    private void relateSchools(Req r) throws IOException {
        JSONArray list;
        synchronized (store) {
            list = (JSONArray) arr("schools").clone();
        }
        if (!r.param("lat").isEmpty() && !r.param("lon").isEmpty()) {
            try {
                double lat = Double.parseDouble(r.param("lat")), lon = Double.parseDouble(r.param("lon"));
                list.sort(Comparator.comparingDouble(s -> Math.hypot(((JSONObject) s).getDoubleValue("lat") - lat,
                        ((JSONObject) s).getDoubleValue("lon") - lon)));
            } catch (NumberFormatException e) {
                answer(r, fail(FAILED, "invalid lat/lon"));
                return;
            }
        }
        data(r, "list", list);
    }
}
