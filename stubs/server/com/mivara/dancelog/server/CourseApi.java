// Part of the replacement of the app's API server (stubs/server): courses, course detail, comments, course homework.
package com.mivara.dancelog.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivara.dancelog.server.ApiServer.Req;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static com.mivara.dancelog.server.Endpoints.answer;
import static com.mivara.dancelog.server.Endpoints.notLogin;

/**
 * Handlers of this area; its data is the seed's "course" section (store.section("course")).
 * Lesson access per user: bought -> order_finish; free -> visible, or not_visible until the user
 * shared the course when the lesson is "share"; else non_purchased. reprint_btn: 2001 author, 2003
 * a teacher who introduced the course, 2004 a teacher who may introduce it, 2002 everyone else.
 * Answers carry "result" beside "code": the app reads plain answers as BaseResult.
 */
final class CourseApi extends Area {
    CourseApi(Store store, String base) {
        super(store, base);
    }

    @Override
    void register(Map<String, Endpoints.Handler> routes) {
        routes.put("v2/api/course/get-handpick-types", this::handpickTypes);     // GET_HANDPICK_TYPES
        routes.put("v2/api/course/get-handpick-course", this::handpickCourse);   // GET_HANDPICK_COURSE
        routes.put("v2/api/home-v2/get-beginner-course", this::beginner);        // GET_BEGINNER_COURSE
        routes.put("v2/api/course/get-course-intro", this::intro);               // GET_COURSE_INTRO
        routes.put("v2/api/course/get-lesson-list", this::lessons);              // GET_LESSON_LIST
        routes.put("v2/api/course/get-course-play_num", this::playNum);          // GET_COURSE_PLAY_NUM
        routes.put("v2/api/course/get-course-ads", this::ads);                   // GET_COURSE_ADS
        routes.put("v2/api/course/get-other-courses", this::otherCourses);       // GET_ORTHER_COURSE
        routes.put("v2/api/mkt-activity/get-activity-pic", this::activityPic);   // GET_ACTIVITY_PIC (shared with live, pay, home)
        routes.put("v2/api/course/get-course-comment", this::comments);          // GET_COURSE_COMMENT
        routes.put("v2/api/course/add-course-comment", this::addComment);        // ADD_COURSE_COMMENT
        routes.put("v2/api/course/save-share-record", this::shareRecord);        // SAVE_SHARE_RECORD
        routes.put("v2/api/course/introduce-teacher", this::introduce);          // INTRODUCE_TEACHER
        routes.put("v2/api/course/get-course-task", this::tasks);                // GET_COURSE_TASK
        routes.put("v2/api/course/course-task-reply", this::taskReply);          // COURSE_TASK_REPLY
    }

    // ---- helpers ----

    private static JSONObject ok(String msg) {
        JSONObject o = Endpoints.result(Endpoints.OK, msg);
        o.put("result", Endpoints.OK);
        return o;
    }

    private static JSONObject fail(String msg) {
        JSONObject o = Endpoints.fail(Endpoints.FAILED, msg);
        o.put("result", Endpoints.FAILED);
        return o;
    }

    private static JSONObject ok(Object data) {
        JSONObject o = ok("ok");
        o.put("data", data);
        return o;
    }

    private JSONArray list(String name) {
        JSONObject s = store.section("course");
        JSONArray a = s.getJSONArray(name);
        if (a == null) s.put(name, a = new JSONArray());
        return a;
    }

    /** The course area's course of a lesson (the play count of SVAE_VISIT_RECORD "course_play"), or null. */
    static JSONObject courseOfLesson(Store store, int lessonId) {
        JSONObject course = store.section("course");
        for (Object l : course.getJSONArray("lessons")) {
            if (((JSONObject) l).getIntValue("id") != lessonId) continue;
            for (Object c : course.getJSONArray("courses")) {
                if (((JSONObject) c).getIntValue("id") == ((JSONObject) l).getIntValue("course_id")) return (JSONObject) c;
            }
        }
        return null;
    }

    private JSONObject byId(String listName, int id) {
        for (Object o : list(listName)) if (((JSONObject) o).getIntValue("id") == id) return (JSONObject) o;
        return null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private List<JSONObject> lessonsOf(int courseId) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : list("lessons")) if (((JSONObject) o).getIntValue("course_id") == courseId) out.add((JSONObject) o);
        return out;
    }

    private boolean has(String listName, int userId, String key, int value) {
        for (Object o : list(listName)) {
            JSONObject e = (JSONObject) o;
            if (e.getIntValue("user_id") == userId && e.getIntValue(key) == value) return true;
        }
        return false;
    }

    /** The user sells the product: it is among the live area's goods they collected (SELECT_PRODUCT). */
    private boolean sells(JSONObject user, int productId) {
        for (Object o : store.section("live").getJSONArray("goods")) {
            JSONObject g = (JSONObject) o;
            if (g.getIntValue("id") == productId && g.getJSONArray("collected_by").contains(user.getIntValue("id"))) return true;
        }
        return false;
    }

    private boolean bought(JSONObject user, int lessonId) {
        return user != null && has("bought", user.getIntValue("id"), "lesson_id", lessonId);
    }

    private int boughtCount(JSONObject user, int courseId) {
        int n = 0;
        for (JSONObject l : lessonsOf(courseId)) if (bought(user, l.getIntValue("id"))) n++;
        return n;
    }

    private String visibleStatus(JSONObject user, JSONObject lesson) {
        if (bought(user, lesson.getIntValue("id"))) return "order_finish";
        if (lesson.getIntValue("price") > 0) return "non_purchased";
        boolean shared = user != null && has("shares", user.getIntValue("id"), "course_id", lesson.getIntValue("course_id"));
        return lesson.getBooleanValue("share") && !shared ? "not_visible" : "visible";
    }

    private int reprintBtn(JSONObject user, JSONObject course) {
        if (user == null) return 2002;
        if (user.getIntValue("id") == course.getIntValue("user_id")) return 2001;
        if (has("introduced", user.getIntValue("id"), "course_id", course.getIntValue("id"))) return 2003;
        return "teacher".equals(user.getString("role_type")) ? 2004 : 2002;
    }

    /** Follows are kept on the follower as "follows" (ids), as SUBSCRIBE_USER writes them. */
    private static boolean follows(JSONObject user, int targetId) {
        JSONArray f = user == null ? null : user.getJSONArray("follows");
        return f != null && f.contains(targetId);
    }

    private JSONObject course(Req r, String param) {
        return byId("courses", intParam(r, param, 0));
    }

    private JSONObject listItem(JSONObject c) {
        JSONObject o = new JSONObject(true);
        o.put("id", c.getIntValue("id"));
        o.put("name", c.getString("name"));
        o.put("pic", base + "img/course" + c.getIntValue("id") + ".png");
        int price = 0;
        String newName = null;
        List<JSONObject> lessons = lessonsOf(c.getIntValue("id"));
        for (JSONObject l : lessons) {
            price += l.getIntValue("price");
            if (l.getBooleanValue("new")) newName = l.getString("name");
        }
        o.put("price", price);
        o.put("play_num", c.getIntValue("play_num"));
        o.put("new_lesson_mark", newName != null);
        o.put("new_lesson_name", newName);
        JSONObject extra = new JSONObject(true);
        extra.put("course_level", title(0, c.getIntValue("type_id")));
        extra.put("course_category", title(1, c.getIntValue("category_id")));
        extra.put("course_level_id", String.valueOf(c.getIntValue("type_id")));
        extra.put("course_category_id", String.valueOf(c.getIntValue("category_id")));
        extra.put("total_lesson", lessons.size());
        extra.put("is_pre_sale", c.getIntValue("pre_sale"));
        extra.put("course_small_pic", o.getString("pic"));
        extra.put("beginner_course", c.getBooleanValue("beginner"));
        o.put("extra", extra);
        return o;
    }

    private String title(int group, int id) {
        JSONArray groups = store.section("course").getJSONArray("categories");
        for (Object s : groups.getJSONObject(group).getJSONArray("sub")) {
            if (((JSONObject) s).getIntValue("id") == id) return ((JSONObject) s).getString("title");
        }
        return "";
    }

    // ---- catalogue ----

    private void handpickTypes(Req r) throws IOException {
        JSONObject d = new JSONObject(true);
        synchronized (store) {
            d.put("new_category", store.section("course").getJSONArray("categories"));
            answer(r, ok(d));
        }
    }

    /** page/page_size, type_id (level), category_id (dance), course_name, sort_type recommend|hottest|newest. */
    private void handpickCourse(Req r) throws IOException {
        int typeId = intParam(r, "type_id", -1), categoryId = intParam(r, "category_id", -1);
        String name = r.param("course_name").toLowerCase(), sort = r.param("sort_type");
        if (!sort.isEmpty() && !sort.matches("recommend|hottest|newest")) {
            answer(r, fail("unknown sort_type: " + sort));
            return;
        }
        synchronized (store) {
            List<JSONObject> found = new ArrayList<>();
            for (Object o : list("courses")) {
                JSONObject c = (JSONObject) o;
                if (typeId != -1 && c.getIntValue("type_id") != typeId) continue;
                if (categoryId != -1 && c.getIntValue("category_id") != categoryId) continue;
                if (!c.getString("name").toLowerCase().contains(name)) continue;
                found.add(c);
            }
            if (sort.equals("hottest")) found.sort(Comparator.comparingInt((JSONObject c) -> -c.getIntValue("play_num")));
            else if (sort.equals("newest")) found.sort(Comparator.comparing((JSONObject c) -> c.getString("created")).reversed());
            else found.sort(Comparator.comparingInt((JSONObject c) -> -c.getIntValue("recommend")));
            JSONArray items = new JSONArray();
            for (JSONObject c : found) items.add(listItem(c));
            JSONObject d = new JSONObject(true);
            d.put("total_count", items.size());
            d.put("list", page(r, items, 20));
            answer(r, ok(d));
        }
    }

    private void beginner(Req r) throws IOException {
        synchronized (store) {
            JSONArray items = new JSONArray();
            for (Object o : list("courses")) {
                JSONObject c = (JSONObject) o;
                if (c.getBooleanValue("beginner")) items.add(listItem(c));
            }
            JSONObject d = new JSONObject(true);
            d.put("courses", page(r, items, 20));
            answer(r, ok(d));
        }
    }

    // ---- course detail ----

    private void intro(Req r) throws IOException {
        JSONObject user = user(r);
        synchronized (store) {
            JSONObject c = course(r, "course_id");
            if (c == null) {
                answer(r, fail("no such course: " + r.param("course_id")));
                return;
            }
            JSONObject author = store.userById(c.getIntValue("user_id"));
            JSONObject cb = new JSONObject(true);
            cb.put("id", c.getIntValue("id"));
            cb.put("user_id", c.getIntValue("user_id"));
            cb.put("name", c.getString("name"));
            cb.put("pic", base + "img/course" + c.getIntValue("id") + ".png");
            cb.put("have_live_course", c.getBooleanValue("live"));
            cb.put("have_appoint_course", c.getBooleanValue("appoint"));
            cb.put("highest_commission", c.getFloatValue("commission"));
            JSONObject extra = new JSONObject(true);
            extra.put("is_pre_sale", c.getIntValue("pre_sale"));
            extra.put("comment_dance_coin", c.getIntValue("coin"));
            extra.put("course_intro_html", c.getString("intro"));
            cb.put("extra", extra);
            JSONObject ub = new JSONObject(true);
            ub.put("user_id", c.getIntValue("user_id"));
            ub.put("username", author == null ? "" : author.getString("username"));
            ub.put("head_img", author == null ? "" : author.getString("pic"));
            int id = c.getIntValue("id");
            boolean rated = user != null && has("comments", user.getIntValue("id"), "course_id", id);
            boolean boughtSome = boughtCount(user, id) > 0;
            int unread = 0;
            for (Object o : list("tasks")) {
                JSONObject t = (JSONObject) o;
                if (user != null && t.getIntValue("course_id") == id && t.getIntValue("student_id") == user.getIntValue("id")) {
                    unread += t.getJSONArray("replies").size();
                }
            }
            JSONObject d = new JSONObject(true);
            d.put("course", cb);
            d.put("user", ub);
            d.put("customer_service_user_id", "");
            d.put("course_comment_btn", boughtSome && !rated);
            d.put("read_reply_num", unread);
            d.put("subscribe_btn", user == null ? 1003 : user.getIntValue("id") == c.getIntValue("user_id") ? 1001
                    : follows(user, c.getIntValue("user_id")) ? 1002 : 1003);
            d.put("reprint_btn", reprintBtn(user, c));
            d.put("purchaseStatus", boughtSome ? "order_finish" : "non_purchased");
            answer(r, ok(d));
        }
    }

    private void lessons(Req r) throws IOException {
        JSONObject user = user(r);
        synchronized (store) {
            JSONObject c = course(r, "course_id");
            if (c == null) {
                answer(r, fail("no such course: " + r.param("course_id")));
                return;
            }
            JSONArray items = new JSONArray();
            for (JSONObject l : lessonsOf(c.getIntValue("id"))) {
                int id = l.getIntValue("id");
                JSONObject o = new JSONObject(true);
                o.put("id", id);
                o.put("product_id", c.getIntValue("id"));
                o.put("name", l.getString("name"));
                o.put("pic", base + "img/lesson" + id + ".png");
                o.put("price", l.getIntValue("price"));
                o.put("visible_status", visibleStatus(user, l));
                o.put("new_lesson_mark", l.getBooleanValue("new"));
                JSONObject extra = new JSONObject(true);
                extra.put("video_url", base + "video/lesson-" + id + ".mp4");
                extra.put("experience_video_url", base + "video/trial-" + id + ".mp4");
                String[] mmss = l.getString("lesson_time").split(":"); // seeded as mm:ss, sent as seconds
                extra.put("lesson_time", String.valueOf(Integer.parseInt(mmss[0]) * 60 + Integer.parseInt(mmss[1])));
                o.put("extra", extra);
                items.add(o);
            }
            JSONObject d = new JSONObject(true);
            d.put("list", items);
            answer(r, ok(d));
        }
    }

    private void playNum(Req r) throws IOException {
        synchronized (store) {
            JSONObject c = course(r, "summary_id");
            if (!"course_product".equals(r.param("summary_type")) || c == null) {
                answer(r, fail("no such course: " + r.param("summary_type") + " " + r.param("summary_id")));
                return;
            }
            JSONObject d = new JSONObject(true);
            d.put("play_num", c.getIntValue("play_num"));
            answer(r, ok(d));
        }
    }

    /** The course's advert (course_ads, absent when it has none). */
    private void ads(Req r) throws IOException {
        synchronized (store) {
            JSONObject c = course(r, "course_id");
            if (c == null) {
                answer(r, fail("no such course: " + r.param("course_id")));
                return;
            }
            JSONObject d = new JSONObject(true);
            d.put("course_ads", c.getJSONObject("ads"));
            answer(r, ok(d));
        }
    }

    private void otherCourses(Req r) throws IOException {
        int courseId = intParam(r, "course_id", 0), author = intParam(r, "course_user_id", 0);
        synchronized (store) {
            JSONArray items = new JSONArray();
            for (Object o : list("courses")) {
                JSONObject c = (JSONObject) o;
                if (c.getIntValue("user_id") == author && c.getIntValue("id") != courseId) items.add(listItem(c));
            }
            JSONObject d = new JSONObject(true);
            d.put("list", page(r, items, 4));
            answer(r, ok(d));
        }
    }

    /** entry (course, live_room, ...) and author_id: that author's banner of the entry, else the entry's general one. */
    private void activityPic(Req r) throws IOException {
        // shared with pay
        int author = intParam(r, "author_id", 0);
        synchronized (store) {
            JSONObject found = null;
            for (Object o : list("activities")) {
                JSONObject a = (JSONObject) o;
                if (!a.getString("entry").equals(r.param("entry"))) continue;
                if (a.getIntValue("author_id") == author && author != 0) {
                    found = a;
                    break;
                }
                if (found == null && !a.containsKey("author_id")) found = a;
            }
            JSONObject d = new JSONObject(true);
            if (found != null) {
                JSONObject act = new JSONObject(true);
                act.put("pic", found.getString("pic"));
                act.put("activity_url", found.getString("activity_url"));
                d.put("activity", act);
            }
            answer(r, ok(d));
        }
    }

    // ---- ratings ----

    private void comments(Req r) throws IOException {
        int courseId = intParam(r, "course_id", 0);
        synchronized (store) {
            JSONArray items = new JSONArray();
            for (Object o : list("comments")) {
                JSONObject c = (JSONObject) o;
                if (c.getIntValue("course_id") != courseId) continue;
                JSONObject u = store.userById(c.getIntValue("user_id"));
                JSONObject item = new JSONObject(true);
                item.put("pic", u == null ? "" : u.getString("pic"));
                item.put("username", u == null ? "" : u.getString("username"));
                item.put("create_time", c.getString("create_time"));
                item.put("score", c.getIntValue("score"));
                item.put("buy_num", c.getIntValue("buy_num"));
                items.add(0, item);
            }
            JSONObject d = new JSONObject(true);
            d.put("total_count", items.size());
            d.put("list", page(r, items, 20));
            answer(r, ok(d));
        }
    }

    /** course_id, score 1..5: once per user, after buying a lesson of the course. */
    private void addComment(Req r) throws IOException {
        JSONObject user = user(r);
        if (user == null) {
            answer(r, notLogin());
            return;
        }
        int score = intParam(r, "score", 0);
        synchronized (store) {
            JSONObject c = course(r, "course_id");
            String error = c == null ? "no such course: " + r.param("course_id")
                    : score < 1 || score > 5 ? "score must be 1 to 5"
                    : boughtCount(user, c.getIntValue("id")) == 0 ? "buy the course before rating it"
                    : has("comments", user.getIntValue("id"), "course_id", c.getIntValue("id")) ? "you have rated this course" : null;
            if (error != null) {
                answer(r, fail(error));
                return;
            }
            JSONObject e = new JSONObject(true);
            e.put("course_id", c.getIntValue("id"));
            e.put("user_id", user.getIntValue("id"));
            e.put("score", score);
            e.put("buy_num", boughtCount(user, c.getIntValue("id")));
            e.put("create_time", now());
            list("comments").add(e);
            answer(r, ok("thanks for rating"));
        }
    }

    // ---- share, introduce ----

    /** course_id: the user shared the course, which unlocks its free "share" lessons for them. */
    private void shareRecord(Req r) throws IOException {
        JSONObject user = user(r);
        if (user == null) {
            answer(r, notLogin());
            return;
        }
        synchronized (store) {
            JSONObject c = course(r, "course_id");
            if (c == null) {
                answer(r, fail("no such course: " + r.param("course_id")));
                return;
            }
            if (!has("shares", user.getIntValue("id"), "course_id", c.getIntValue("id"))) {
                JSONObject s = new JSONObject(true);
                s.put("user_id", user.getIntValue("id"));
                s.put("course_id", c.getIntValue("id"));
                s.put("time", now());
                list("shares").add(s);
            }
            answer(r, ok("shared"));
        }
    }

    /** course_id[, course_ads_id]: a teacher adds another author's course to their teaching catalogue. */
    private void introduce(Req r) throws IOException {
        JSONObject user = user(r);
        if (user == null) {
            answer(r, notLogin());
            return;
        }
        synchronized (store) {
            JSONObject c = course(r, "course_id");
            int adsId = intParam(r, "course_ads_id", -1);
            String error = c == null ? "no such course: " + r.param("course_id")
                    : !"teacher".equals(user.getString("role_type")) ? "only teachers can introduce courses"
                    : reprintBtn(user, c) != 2004 ? "this course is already in your catalogue"
                    : adsId != -1 && !sells(user, adsId) ? "no such product: " + adsId : null;
            if (error != null) {
                answer(r, fail(error));
                return;
            }
            JSONObject e = new JSONObject(true);
            e.put("user_id", user.getIntValue("id"));
            e.put("course_id", c.getIntValue("id"));
            e.put("course_ads_id", adsId);
            list("introduced").add(e);
            answer(r, ok("introduced"));
        }
    }

    // ---- homework ----

    private JSONObject entry(int userId, String time) {
        JSONObject u = store.userById(userId);
        JSONObject e = new JSONObject(true);
        e.put("user_id", userId);
        e.put("username", u == null ? "" : u.getString("username"));
        e.put("pic", u == null ? "" : u.getString("pic"));
        e.put("create_time", time);
        return e;
    }

    private boolean teacherReplied(JSONObject task, int authorId) {
        for (Object o : task.getJSONArray("replies")) if (((JSONObject) o).getIntValue("user_id") == authorId) return true;
        return false;
    }

    /** course_id, score_option all | read (the teacher replied) | not_read; others see public work and their own. */
    private void tasks(Req r) throws IOException {
        JSONObject user = user(r);
        String option = r.param("score_option");
        synchronized (store) {
            JSONObject c = course(r, "course_id");
            if (c == null) {
                answer(r, fail("no such course: " + r.param("course_id")));
                return;
            }
            int author = c.getIntValue("user_id");
            int me = user == null ? 0 : user.getIntValue("id");
            JSONArray items = new JSONArray();
            for (Object o : list("tasks")) {
                JSONObject t = (JSONObject) o;
                if (t.getIntValue("course_id") != c.getIntValue("id")) continue;
                if (t.getIntValue("is_show") != 1 && me != author && me != t.getIntValue("student_id")) continue;
                boolean replied = teacherReplied(t, author);
                if (option.equals("read") && !replied || option.equals("not_read") && replied) continue;
                JSONArray sub = new JSONArray();
                JSONObject work = entry(t.getIntValue("student_id"), t.getString("create_time"));
                work.put("score_level", t.getIntValue("score_level"));
                JSONObject content = new JSONObject(true);
                content.put("text", t.getString("text"));
                JSONObject video = new JSONObject(true);
                video.put("url", t.getString("video"));
                video.put("video_pic", t.getString("video_pic"));
                content.put("video", video);
                work.put("content", content);
                sub.add(work);
                for (Object x : t.getJSONArray("replies")) {
                    JSONObject rep = (JSONObject) x;
                    JSONObject e = entry(rep.getIntValue("user_id"), rep.getString("create_time"));
                    JSONObject rc = new JSONObject(true);
                    rc.put("text", rep.getString("text"));
                    if (rep.containsKey("audio")) {
                        JSONObject audio = new JSONObject(true);
                        audio.put("url", rep.getString("audio"));
                        audio.put("audio_duration", rep.getString("audio_duration"));
                        rc.put("audio", audio);
                    }
                    e.put("content", rc);
                    sub.add(e);
                }
                JSONObject item = new JSONObject(true);
                item.put("parent_id", t.getIntValue("id"));
                item.put("student_id", t.getIntValue("student_id"));
                item.put("can_reply", me == author && !replied ? 1 : 0);
                item.put("sub_list", sub);
                items.add(0, item);
            }
            JSONObject d = new JSONObject(true);
            d.put("total_count", items.size());
            d.put("list", page(r, items, 20));
            answer(r, ok(d));
        }
    }

    /** course_id, task_parent_id, student_id, text or audio + audio_duration: the course teacher replies once. */
    private void taskReply(Req r) throws IOException {
        JSONObject user = user(r);
        if (user == null) {
            answer(r, notLogin());
            return;
        }
        synchronized (store) {
            JSONObject c = course(r, "course_id");
            JSONObject t = byId("tasks", intParam(r, "task_parent_id", 0));
            String error = c == null ? "no such course: " + r.param("course_id")
                    : t == null || t.getIntValue("course_id") != c.getIntValue("id") ? "no such homework: " + r.param("task_parent_id")
                    : user.getIntValue("id") != c.getIntValue("user_id") ? "only the course teacher can reply"
                    : teacherReplied(t, user.getIntValue("id")) ? "a homework takes one reply"
                    : r.param("text").isEmpty() && r.param("audio").isEmpty() ? "the reply is empty" : null;
            if (error != null) {
                answer(r, fail(error));
                return;
            }
            JSONObject rep = new JSONObject(true);
            rep.put("user_id", user.getIntValue("id"));
            rep.put("text", r.param("text"));
            if (!r.param("audio").isEmpty()) {
                rep.put("audio", r.param("audio"));
                rep.put("audio_duration", r.param("audio_duration"));
            }
            rep.put("create_time", now());
            t.getJSONArray("replies").add(rep);
            answer(r, ok("replied"));
        }
    }
}
