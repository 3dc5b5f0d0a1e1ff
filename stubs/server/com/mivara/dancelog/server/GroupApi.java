// Part of the replacement of the app's API server (stubs/server): class groups, tasks, QR binding, homework, school notices.
package com.mivara.dancelog.server;

import static com.mivara.dancelog.server.Endpoints.answer;
import static com.mivara.dancelog.server.Endpoints.fail;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mivara.dancelog.server.ApiServer.Req;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

/**
 * Handlers of this area; its data is the seed's "group" section (store.section("group")): groups
 * with their members (role_id "3" creator, "2" manager, "1" member; orderno "1" pinned), tasks with
 * each member's progress, the dance values of the dancers, daily homework with replies (a course's
 * goes to the course area's tasks), relations made by scanning a user's code, and school notices.
 */
final class GroupApi extends Area {
    private static final int FAILED = Endpoints.FAILED;
    /** USER_BIND_RELATION: the user already has such a relation (the app then offers to re-bind). */
    static final int ALREADY_BOUND = 61023;


    GroupApi(Store store, String base) {
        super(store, base);
    }

    @Override
    void register(Map<String, Endpoints.Handler> routes) {
        routes.put("v1/App/Group/getlist", op(this::groupList));            // GROUP_LIST
        routes.put("v1/App/Group/update", op(this::groupUpdate));           // GROUP_UPDATE
        routes.put("v1/App/Group/get", op(this::groupGet));                 // GROUP_GET
        routes.put("v1/App/Group/getUserList", op(this::groupUsers));       // GROUP_GET_USER_LIST
        routes.put("v1/App/Group/quit", op(this::groupQuit));               // GROUP_QUIT
        routes.put("v1/App/Group/delGroup", op(this::groupDel));            // GROUP_DELGROUP
        routes.put("v1/App/Group/join", op(this::groupJoin));               // GROUP_JOIN
        routes.put("v1/App/Group/top", op((r, u) -> groupTop(r, u, "1")));     // GROUP_TOP
        routes.put("v1/App/Group/cancelTop", op((r, u) -> groupTop(r, u, "0"))); // GROUP_CANCELTOP
        routes.put("v1/App/Group/changeRole", op(this::groupChangeRole));   // GROUP_CHANGEROLE
        routes.put("v1/App/Group/delUser", op(this::groupDelUser));         // GROUP_DELUSER
        routes.put("v2/api/home/get-dancenum-rank", op(this::danceRank));   // GET_DANCENUM_RANK (shared with home)
        routes.put("v1/App/Task/getListByGroup", op(this::taskList));       // APP_TASK_GETLISTBYGROUP
        routes.put("v1/App/Task/getUserList", op(this::taskUsers));         // APP_TASK_GETUSERLIST
        routes.put("v1/App/Task/update", op(this::taskUpdate));             // TASK_UPDATE
        routes.put("v1/App/Task/del", op(this::taskDel));                   // TASK_DEL
        routes.put("v2/api/user/user-bind-relation", op(this::bindRelation));     // USER_BIND_RELATION
        routes.put("v2/api/person-center/get-qr-code", op(this::qrCodes));        // GET_QRCODE (shared with user)
        routes.put("v2/api/course/get-teacher-task", op(this::homeworkList));    // GET_TEACHER_TASK
        routes.put("v2/api/course/save-index-reply", op(this::homeworkReply));   // SAVE_INDEX_REPLY
        routes.put("v2/api/course/save-task-score", op(this::homeworkScore));    // SAVE_TASK_SCORE
        routes.put("v2/api/course/upload-teacher-task", op((r, u) -> homeworkAdd(r, u, false))); // UPLOAD_TEACHER_TASK
        routes.put("v2/api/course/upload-course-task", op((r, u) -> homeworkAdd(r, u, true)));   // UPLOAD_COURSE_TASK (shared with course)
        routes.put("v2/api/home/upload-school-notice", op(this::noticeAdd));     // UPLOAD_SCHOOL_NOTICE
        // not an app path: the pictures of the QR codes handed out above
        routes.put("qrcode", this::qrPicture);
    }

    /** A user endpoint whose answer also carries "result" = "code", which some models read. */
    @Override
    Endpoints.Handler op(Op op) {
        return super.op((r, user) -> {
            JSONObject o = op.run(r, user);
            o.put("result", o.get("code"));
            return o;
        });
    }

    private static JSONObject ok(String msg) {
        return Endpoints.result(Endpoints.OK, msg);
    }

    private static JSONObject no(String msg) {
        return fail(FAILED, msg);
    }

    private JSONObject section() {
        return store.section("group");
    }

    private JSONArray list(String name) {
        JSONArray a = section().getJSONArray(name);
        if (a == null) section().put(name, a = new JSONArray());
        return a;
    }

    private static JSONObject byKey(JSONArray list, String key, String value) {
        for (Object o : list) {
            if (value.equals(((JSONObject) o).getString(key))) return (JSONObject) o;
        }
        return null;
    }

    private static int nextId(JSONArray list) {
        int max = 0;
        for (Object o : list) max = Math.max(max, ((JSONObject) o).getIntValue("id"));
        return max + 1;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- dancers: names and dance values ----

    private JSONObject dancer(int id) {
        JSONObject d = byKey(list("dancers"), "id", String.valueOf(id));
        JSONObject user = store.userById(id);
        JSONObject out = new JSONObject(true);
        out.put("id", id);
        out.put("username", user != null ? user.getString("username") : d != null ? d.getString("username") : "");
        out.put("pic", user != null ? user.getString("pic") : d != null ? d.getString("pic") : "");
        for (String k : new String[]{"dance_num", "month_dance_num", "week_dance_num", "time_num"}) {
            out.put(k, d == null ? 0 : d.getIntValue(k));
        }
        return out;
    }

    // ---- groups ----

    private JSONObject group(Req r) {
        return byKey(list("groups"), "id", r.param("group_id"));
    }

    private static JSONObject member(JSONObject group, int userId) {
        return byKey(group.getJSONArray("members"), "user_id", String.valueOf(userId));
    }

    /** The user's role_id in the group, "0" when not a member. */
    private static String role(JSONObject group, JSONObject user) {
        JSONObject m = member(group, user.getIntValue("id"));
        return m == null ? "0" : m.getString("role_id");
    }

    private String joinLink(JSONObject group) {
        return base + "h5/group?type=group&group_id=" + group.getString("id") + "&starttime=" + group.getString("code_time");
    }

    private String qrUrl(String text) {
        return base + "qrcode?text=" + URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    private JSONObject groupInfo(JSONObject g, String roleId) {
        JSONObject o = new JSONObject(true);
        o.put("type", "0".equals(roleId) ? "0" : "1");
        o.put("id", g.getString("id"));
        o.put("role_id", roleId);
        for (String k : new String[]{"name", "intro", "pic", "createdate"}) o.put(k, g.getString(k));
        o.put("total_people", String.valueOf(g.getJSONArray("members").size()));
        o.put("max_user", g.getString("max_user"));
        o.put("max_task", g.getString("max_task"));
        o.put("code_2d_url", qrUrl(joinLink(g)));
        o.put("orderno", "0");
        JSONArray members = g.getJSONArray("members");
        int sum = 0;
        for (Object m : members) sum += dancer(((JSONObject) m).getIntValue("user_id")).getIntValue("dance_num");
        o.put("dance_num", members.isEmpty() ? 0 : sum / members.size()); // the members' average
        return o;
    }

    /** GROUP_LIST: list.role_3 created, role_2 managed, role_1 joined, role_0 the others (recommended). */
    private JSONObject groupList(Req r, JSONObject user) {
        JSONObject lists = new JSONObject(true);
        for (String k : new String[]{"role_0", "role_1", "role_2", "role_3"}) lists.put(k, new JSONArray());
        for (Object o : list("groups")) {
            String role = role((JSONObject) o, user);
            lists.getJSONArray("role_" + role).add(groupInfo((JSONObject) o, role));
        }
        JSONObject out = ok("ok");
        out.put("list", lists);
        return out;
    }

    /** GROUP_UPDATE: without group_id creates a group (name, intro, pic); with it the creator changes name, intro or pic. */
    private JSONObject groupUpdate(Req r, JSONObject user) {
        if (r.param("group_id").isEmpty()) {
            if (r.param("name").isEmpty()) return no("the group name is required");
            JSONObject g = new JSONObject(true);
            g.put("id", String.valueOf(nextId(list("groups"))));
            g.put("name", r.param("name"));
            g.put("intro", r.param("intro"));
            g.put("pic", r.param("pic"));
            g.put("createdate", now());
            g.put("code_time", String.valueOf(System.currentTimeMillis() / 1000));
            g.put("max_user", 50);
            g.put("max_task", 10);
            JSONArray members = new JSONArray();
            JSONObject creator = new JSONObject(true);
            creator.put("user_id", user.getIntValue("id"));
            creator.put("role_id", "3");
            members.add(creator);
            g.put("members", members);
            list("groups").add(g);
            JSONObject out = ok("group created");
            out.put("obj", detail(g, user));
            return out;
        }
        JSONObject g = group(r);
        if (g == null) return no("no such group");
        if (!"3".equals(role(g, user))) return no("only the group's creator may change it");
        for (String k : new String[]{"name", "intro", "pic"}) {
            if (r.has(k) && r.param(k).isEmpty()) return no(k + " must not be empty");
        }
        if (!r.has("name") && !r.has("intro") && !r.has("pic")) return no("nothing to update");
        for (String k : new String[]{"name", "intro", "pic"}) {
            if (r.has(k)) g.put(k, r.param(k));
        }
        JSONObject out = ok("saved");
        out.put("obj", detail(g, user));
        return out;
    }

    private JSONObject detail(JSONObject g, JSONObject user) {
        JSONObject d = new JSONObject(true);
        for (String k : new String[]{"id", "name", "intro", "pic", "createdate"}) d.put(k, g.getString(k));
        d.put("code_2d_url", qrUrl(joinLink(g)));
        d.put("orderno", "0");
        d.put("role_id", Integer.parseInt(role(g, user)));
        return d;
    }

    /** GROUP_GET: obj = the group as the user sees it (role_id 0 when not a member). */
    private JSONObject groupGet(Req r, JSONObject user) {
        JSONObject g = group(r);
        if (g == null) return no("no such group");
        JSONObject out = ok("ok");
        out.put("obj", detail(g, user));
        return out;
    }

    /** GROUP_GET_USER_LIST: pinned members first, then the creator and managers, then in order of joining. */
    private JSONObject groupUsers(Req r, JSONObject user) {
        JSONObject g = group(r);
        if (g == null) return no("no such group");
        List<JSONObject> members = new ArrayList<>();
        for (Object o : g.getJSONArray("members")) members.add((JSONObject) o);
        members.sort(Comparator.comparing((JSONObject m) -> !"1".equals(m.getString("orderno")))
                .thenComparing(m -> -m.getIntValue("role_id")));
        JSONArray out = new JSONArray();
        for (JSONObject m : members) out.add(memberInfo(m));
        JSONObject o = ok("ok");
        o.put("list", out);
        return o;
    }

    private JSONObject memberInfo(JSONObject m) {
        JSONObject d = dancer(m.getIntValue("user_id"));
        JSONObject o = new JSONObject(true);
        o.put("user_id", String.valueOf(d.getIntValue("id")));
        o.put("no_user_id", d.getIntValue("id"));
        o.put("username", d.getString("username"));
        o.put("user_avatar", d.getString("pic"));
        o.put("role_id", m.getString("role_id"));
        o.put("orderno", "1".equals(m.getString("orderno")) ? "1" : "0");
        o.put("dance_num", d.getString("dance_num"));
        o.put("week_dance_num", d.getString("week_dance_num"));
        o.put("time_num", d.getString("time_num"));
        return o;
    }

    /** GROUP_QUIT: a member leaves; the creator can't (the group is disbanded instead). */
    private JSONObject groupQuit(Req r, JSONObject user) {
        JSONObject g = group(r);
        if (g == null) return no("no such group");
        String role = role(g, user);
        if ("0".equals(role)) return no("you are not in this group");
        if ("3".equals(role)) return no("the creator can't quit; disband the group instead");
        g.getJSONArray("members").remove(member(g, user.getIntValue("id")));
        return ok("you left the group");
    }

    /** GROUP_DELGROUP: the creator disbands the group; its tasks go with it. */
    private JSONObject groupDel(Req r, JSONObject user) {
        JSONObject g = group(r);
        if (g == null) return no("no such group");
        if (!"3".equals(role(g, user))) return no("only the group's creator may disband it");
        list("groups").remove(g);
        list("tasks").removeIf(t -> g.getString("id").equals(((JSONObject) t).getString("group_id")));
        return ok("group disbanded");
    }

    /** GROUP_JOIN (group_id, startdate = the starttime of the group's current code): joins as a member; paramlist.group_id. */
    private JSONObject groupJoin(Req r, JSONObject user) {
        JSONObject g = group(r);
        if (g == null) return no("no such group");
        if (!g.getString("code_time").equals(r.param("startdate"))) return no("this group code has expired");
        if (!"0".equals(role(g, user))) return no("you are already in this group");
        if (g.getJSONArray("members").size() >= g.getIntValue("max_user")) return no("the group is full");
        JSONObject m = new JSONObject(true);
        m.put("user_id", user.getIntValue("id"));
        m.put("role_id", "1");
        g.getJSONArray("members").add(m);
        JSONObject out = ok("joined");
        JSONObject pl = new JSONObject(true);
        pl.put("group_id", g.getString("id"));
        out.put("paramlist", pl);
        return out;
    }

    /** {the member (user_id) the group's creator acts on, null} or {null, the error answer}. */
    private JSONObject[] target(Req r, JSONObject user) {
        JSONObject g = group(r);
        if (g == null) return new JSONObject[]{null, no("no such group")};
        if (!"3".equals(role(g, user))) return new JSONObject[]{null, no("only the group's creator may do this")};
        JSONObject m = r.param("user_id").isEmpty() ? null : member(g, Area.intParam(r, "user_id", 0));
        return new JSONObject[]{m, m == null ? no("no such member") : null};
    }

    /** GROUP_TOP / GROUP_CANCELTOP: pins or unpins a member. */
    private JSONObject groupTop(Req r, JSONObject user, String orderno) {
        JSONObject[] t = target(r, user);
        if (t[0] == null) return t[1];
        t[0].put("orderno", orderno);
        return ok("1".equals(orderno) ? "pinned" : "unpinned");
    }

    /** GROUP_CHANGEROLE: makes a member a manager, or a manager a member again. */
    private JSONObject groupChangeRole(Req r, JSONObject user) {
        JSONObject[] t = target(r, user);
        if (t[0] == null) return t[1];
        JSONObject m = t[0];
        if ("3".equals(m.getString("role_id"))) return no("the creator's role can't change");
        m.put("role_id", "2".equals(m.getString("role_id")) ? "1" : "2");
        return ok("2".equals(m.getString("role_id")) ? "manager appointed" : "manager removed");
    }

    /** GROUP_DELUSER (user_id = comma list): the creator removes members, never himself. */
    private JSONObject groupDelUser(Req r, JSONObject user) {
        JSONObject g = group(r);
        if (g == null) return no("no such group");
        if (!"3".equals(role(g, user))) return no("only the group's creator may remove members");
        List<JSONObject> gone = new ArrayList<>();
        for (String id : r.param("user_id").split(",")) {
            JSONObject m = id.trim().matches("\\d+") ? member(g, Integer.parseInt(id.trim())) : null;
            if (m == null) return no("no such member: " + id);
            if ("3".equals(m.getString("role_id"))) return no("you can't remove yourself");
            gone.add(m);
        }
        g.getJSONArray("members").removeAll(gone);
        return ok(gone.size() + " removed");
    }

    /** GET_DANCENUM_RANK (type week|month|all, group_id, page): the group's members by that dance value; without group_id every dancer. */
    private JSONObject danceRank(Req r, JSONObject user) {
        String field = "week".equals(r.param("type")) ? "week_dance_num" : "month".equals(r.param("type")) ? "month_dance_num" : "dance_num";
        List<JSONObject> ranked = new ArrayList<>();
        if (!r.param("group_id").isEmpty()) {
            JSONObject g = group(r);
            if (g == null) return no("no such group");
            for (Object m : g.getJSONArray("members")) ranked.add(dancer(((JSONObject) m).getIntValue("user_id")));
        } else {
            for (Object d : list("dancers")) ranked.add(dancer(((JSONObject) d).getIntValue("id")));
        }
        ranked.sort(Comparator.comparing((JSONObject d) -> -d.getIntValue(field)));
        JSONArray all = new JSONArray();
        for (JSONObject d : ranked) {
            JSONObject o = new JSONObject(true);
            o.put("user_id", d.getIntValue("id"));
            o.put("username", d.getString("username"));
            o.put("pic", d.getString("pic"));
            o.put("dance_num", d.getString(field));
            o.put("explicit_dancenum", d.getString(field));
            all.add(o);
        }
        JSONObject data = new JSONObject(true);
        data.put("total_count", all.size());
        data.put("list", page(r, all, section().getIntValue("page_size")));
        JSONObject out = ok("ok");
        out.put("data", data);
        return out;
    }

    // ---- tasks ----

    /** Seeded tasks give their dates as days from today (start_day, end_day). */
    private static JSONObject dated(JSONObject t) {
        if (!t.containsKey("startdate")) {
            t.put("startdate", LocalDate.now().plusDays(t.getIntValue("start_day")).toString());
            t.put("enddate", LocalDate.now().plusDays(t.getIntValue("end_day")).toString());
        }
        return t;
    }

    /** "0" running, "1" over, "2" not begun. */
    private static String status(JSONObject t) {
        LocalDate today = LocalDate.now();
        if (LocalDate.parse(t.getString("enddate")).isBefore(today)) return "1";
        return LocalDate.parse(t.getString("startdate")).isAfter(today) ? "2" : "0";
    }

    private static int[] progress(JSONObject t, int userId) {
        JSONArray p = t.getJSONObject("progress").getJSONArray(String.valueOf(userId));
        return p == null ? new int[]{0, 0} : new int[]{p.getIntValue(0), p.getIntValue(1)};
    }

    private static boolean finished(JSONObject t, int[] p) {
        return p[0] >= t.getIntValue("dance_num") && p[1] >= t.getIntValue("time_num");
    }

    /** APP_TASK_GETLISTBYGROUP: the group's tasks with its totals and the user's own progress; default_list = daily steps for new tasks. */
    private JSONObject taskList(Req r, JSONObject user) {
        JSONObject g = group(r);
        if (g == null) return no("no such group");
        JSONArray out = new JSONArray();
        for (Object o : list("tasks")) {
            JSONObject t = dated((JSONObject) o);
            if (!g.getString("id").equals(t.getString("group_id"))) continue;
            JSONArray members = g.getJSONArray("members");
            int done = 0;
            for (Object m : members) {
                if (finished(t, progress(t, ((JSONObject) m).getIntValue("user_id")))) done++;
            }
            int[] mine = progress(t, user.getIntValue("id"));
            JSONObject i = new JSONObject(true);
            for (String k : new String[]{"id", "name", "createdate", "startdate", "enddate", "dance_num", "time_num"}) i.put(k, t.getString(k));
            i.put("status", status(t));
            i.put("user_num", String.valueOf(members.size()));
            i.put("finish_num", String.valueOf(done));
            i.put("percent", (members.isEmpty() ? 0 : done * 100 / members.size()) + "%");
            i.put("my_finish_status", finished(t, mine) ? "1" : "0");
            i.put("my_dance_num", String.valueOf(mine[0]));
            i.put("my_time_num", String.valueOf(mine[1]));
            out.add(i);
        }
        JSONObject o = ok("ok");
        o.put("list", out);
        o.put("default_list", section().getJSONObject("default_list"));
        return o;
    }

    private JSONObject task(Req r) {
        JSONObject t = byKey(list("tasks"), "id", r.param("task_id"));
        return t == null ? null : dated(t);
    }

    /** APP_TASK_GETUSERLIST (task_id, group_id): the group's members with their progress in the task, best first. */
    private JSONObject taskUsers(Req r, JSONObject user) {
        JSONObject g = group(r);
        JSONObject t = task(r);
        if (g == null || t == null || !g.getString("id").equals(t.getString("group_id"))) return no("no such task in this group");
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : g.getJSONArray("members")) {
            JSONObject m = memberInfo((JSONObject) o);
            int[] p = progress(t, m.getIntValue("no_user_id"));
            m.put("dance_num", String.valueOf(p[0]));
            m.put("time_num", String.valueOf(p[1]));
            rows.add(m);
        }
        rows.sort(Comparator.comparing((JSONObject m) -> -m.getIntValue("dance_num")));
        JSONObject o = ok("ok");
        o.put("list", new JSONArray(new ArrayList<>(rows)));
        return o;
    }

    /** TASK_UPDATE (task_id?, group_id, name, startdate, enddate, time_num, dance_num): the creator or a manager adds or changes a task. */
    private JSONObject taskUpdate(Req r, JSONObject user) {
        JSONObject g = group(r);
        if (g == null) return no("no such group");
        String role = role(g, user);
        if (!"3".equals(role) && !"2".equals(role)) return no("only the group's creator and managers set tasks");
        if (r.param("name").isEmpty()) return no("the task name is required");
        LocalDate start, end;
        try {
            start = LocalDate.parse(r.param("startdate"));
            end = LocalDate.parse(r.param("enddate"));
        } catch (DateTimeParseException e) {
            return no("startdate and enddate are yyyy-MM-dd");
        }
        if (end.isBefore(start)) return no("the task ends before it starts");
        if (!r.param("time_num").matches("\\d+") || !r.param("dance_num").matches("\\d+")) return no("time_num and dance_num are whole numbers");
        JSONObject t;
        if (!r.param("task_id").isEmpty()) {
            t = task(r);
            if (t == null || !g.getString("id").equals(t.getString("group_id"))) return no("no such task in this group");
        } else {
            int count = 0;
            for (Object o : list("tasks")) if (g.getString("id").equals(((JSONObject) o).getString("group_id"))) count++;
            if (count >= g.getIntValue("max_task")) return no("the group has its most tasks already");
            t = new JSONObject(true);
            t.put("id", String.valueOf(nextId(list("tasks"))));
            t.put("group_id", g.getString("id"));
            t.put("createdate", now());
            t.put("progress", new JSONObject(true));
            list("tasks").add(t);
        }
        t.put("name", r.param("name"));
        t.put("startdate", start.toString());
        t.put("enddate", end.toString());
        t.put("time_num", r.param("time_num"));
        t.put("dance_num", r.param("dance_num"));
        JSONObject o = ok("saved");
        o.put("task_id", t.getString("id"));
        return o;
    }

    /** TASK_DEL (task_id): the creator or a manager of its group deletes it. */
    private JSONObject taskDel(Req r, JSONObject user) {
        JSONObject t = task(r);
        if (t == null) return no("no such task");
        JSONObject g = byKey(list("groups"), "id", t.getString("group_id"));
        String role = g == null ? "0" : role(g, user);
        if (!"3".equals(role) && !"2".equals(role)) return no("only the group's creator and managers delete tasks");
        list("tasks").remove(t);
        return ok("deleted");
    }

    // ---- QR codes and relations ----

    /** GET_QRCODE (action): data.list = the user's codes, each a picture URL; invite_user invites to bind to the user. */
    private JSONObject qrCodes(Req r, JSONObject user) {
        String link = store.config().getString("h5_url") + "/dist/#/bind-friend?relation_id=" + user.getIntValue("id")
                + "&type=" + user.getString("role_type") + "&action=invite_user";
        JSONObject code = new JSONObject(true);
        code.put("type", "invite_user");
        code.put("qr_code", qrUrl(link));
        JSONArray codes = new JSONArray();
        if (r.param("action").isEmpty() || "invite_user".equals(r.param("action"))) codes.add(code);
        JSONObject data = new JSONObject(true);
        data.put("list", codes);
        JSONObject o = ok("ok");
        o.put("data", data);
        return o;
    }

    /**
     * USER_BIND_RELATION (relation_id, type, action, is_rebind): binds the user to relation_id as
     * that user's type ("teacher": the user becomes a student of a teacher); a second relation of
     * the same type answers 61023 unless is_rebind. data.user.type = the user's role after it.
     */
    private JSONObject bindRelation(Req r, JSONObject user) {
        JSONObject other = store.userById(Area.intParam(r, "relation_id", 0));
        if (other == null) return no("no such user");
        if (other == user) return no("you can't bind to yourself");
        String type = r.param("type").isEmpty() ? other.getString("role_type") : r.param("type");
        JSONObject rel = null;
        for (Object o : list("relations")) {
            JSONObject x = (JSONObject) o;
            if (x.getIntValue("user_id") == user.getIntValue("id") && type.equals(x.getString("type"))) rel = x;
        }
        if (rel != null && rel.getIntValue("relation_id") == other.getIntValue("id")) return no("you are already bound to " + other.getString("username"));
        if (rel != null && !"true".equals(r.param("is_rebind"))) {
            return fail(ALREADY_BOUND, "you are already bound to another " + type);
        }
        if (rel == null) {
            rel = new JSONObject(true);
            rel.put("user_id", user.getIntValue("id"));
            rel.put("type", type);
            list("relations").add(rel);
        }
        rel.put("relation_id", other.getIntValue("id"));
        if ("teacher".equals(type) && "user".equals(user.getString("role_type"))) user.put("role_type", "student");
        JSONObject u = new JSONObject(true);
        u.put("type", user.getString("role_type"));
        JSONObject data = new JSONObject(true);
        data.put("user", u);
        JSONObject o = ok("bound to " + other.getString("username"));
        o.put("data", data);
        return o;
    }

    /** qrcode?text=...&size=...: a PNG of the QR code of text, with a white margin. */
    private void qrPicture(Req r) throws IOException {
        int size = Math.max(64, Math.min(1024, Area.intParam(r, "size", 300)));
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, 2);
        BitMatrix m;
        try {
            m = new QRCodeWriter().encode(r.param("text"), BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException | IllegalArgumentException e) {
            answer(r, no("can't encode: " + e.getMessage()));
            return;
        }
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        Endpoints.log(r, "qr picture");
        r.send(200, "image/png", png.toByteArray());
    }

    // ---- homework ----

    private boolean isTeacher(JSONObject user) {
        return "teacher".equals(user.getString("role_type"));
    }

    private JSONObject subItem(int userId, String createTime, int score, JSONObject content) {
        JSONObject d = dancer(userId);
        JSONObject s = new JSONObject(true);
        s.put("user_id", userId);
        s.put("username", d.getString("username"));
        s.put("pic", d.getString("pic"));
        s.put("create_time", createTime);
        s.put("score_level", score);
        s.put("content", content);
        return s;
    }

    private JSONObject homeworkItem(JSONObject h, JSONObject user) {
        JSONObject content = new JSONObject(true);
        content.put("text", h.getString("text"));
        JSONObject video = new JSONObject(true);
        video.put("url", h.getString("video"));
        video.put("video_pic", h.getString("video_pic"));
        content.put("video", video);
        JSONArray sub = new JSONArray();
        sub.add(subItem(h.getIntValue("student_id"), h.getString("create_time"), h.getIntValue("score"), content));
        boolean replied = false;
        for (Object o : h.getJSONArray("replies")) {
            JSONObject rep = (JSONObject) o;
            replied |= rep.getIntValue("user_id") == user.getIntValue("id");
            JSONObject c = new JSONObject(true);
            if (rep.containsKey("text")) c.put("text", rep.getString("text"));
            if (rep.containsKey("audio")) {
                JSONObject audio = new JSONObject(true);
                audio.put("url", rep.getString("audio"));
                audio.put("audio_duration", rep.getString("audio_duration"));
                c.put("audio", audio);
            }
            sub.add(subItem(rep.getIntValue("user_id"), rep.getString("create_time"), 0, c));
        }
        JSONObject i = new JSONObject(true);
        i.put("parent_id", h.getIntValue("id"));
        i.put("student_id", h.getIntValue("student_id"));
        i.put("can_reply", replied ? 0 : 1);
        i.put("sub_list", sub);
        return i;
    }

    /**
     * GET_TEACHER_TASK (page, page_size, score_option read|not_read): the daily homework, newest
     * first; a teacher sees all of it, others the public items and their own.
     */
    private JSONObject homeworkList(Req r, JSONObject user) {
        List<JSONObject> items = new ArrayList<>();
        for (Object o : list("homework")) {
            JSONObject h = (JSONObject) o;
            if (h.getIntValue("course_id") != 0) continue;
            if (!isTeacher(user) && !"1".equals(h.getString("is_show")) && h.getIntValue("student_id") != user.getIntValue("id")) continue;
            if ("read".equals(r.param("score_option")) && h.getIntValue("score") == 0) continue;
            if ("not_read".equals(r.param("score_option")) && h.getIntValue("score") != 0) continue;
            items.add(h);
        }
        items.sort(Comparator.comparing((JSONObject h) -> h.getString("create_time")).reversed());
        JSONArray all = new JSONArray();
        for (JSONObject h : items) all.add(homeworkItem(h, user));
        JSONObject data = new JSONObject(true);
        data.put("total_count", all.size());
        data.put("list", page(r, all, section().getIntValue("page_size")));
        JSONObject o = ok("ok");
        o.put("data", data);
        return o;
    }

    private JSONObject homework(Req r) {
        return byKey(list("homework"), "id", r.param("task_parent_id"));
    }

    /** SAVE_INDEX_REPLY (task_parent_id, text | audio + audio_duration): one reply per user and homework. */
    private JSONObject homeworkReply(Req r, JSONObject user) {
        JSONObject h = homework(r);
        if (h == null) return no("no such homework");
        if (r.param("text").isEmpty() && r.param("audio").isEmpty()) return no("the reply is empty");
        for (Object o : h.getJSONArray("replies")) {
            if (((JSONObject) o).getIntValue("user_id") == user.getIntValue("id")) return no("you have replied to this homework already");
        }
        JSONObject rep = new JSONObject(true);
        rep.put("user_id", user.getIntValue("id"));
        if (!r.param("text").isEmpty()) rep.put("text", r.param("text"));
        if (!r.param("audio").isEmpty()) {
            rep.put("audio", r.param("audio"));
            rep.put("audio_duration", r.param("audio_duration"));
        }
        rep.put("create_time", now());
        h.getJSONArray("replies").add(rep);
        return ok("reply saved");
    }

    /** SAVE_TASK_SCORE (task_parent_id, score 1-5): a teacher scores homework. */
    private JSONObject homeworkScore(Req r, JSONObject user) {
        if (!isTeacher(user)) return no("only teachers score homework");
        JSONObject h = homework(r);
        if (h == null) return no("no such homework");
        int score = Area.intParam(r, "score", 0);
        if (score < 1 || score > 5) return no("the score is 1 to 5 stars");
        h.put("score", score);
        return ok("scored");
    }

    /** UPLOAD_TEACHER_TASK (text, video, video_pic, is_show) / UPLOAD_COURSE_TASK (+ course_id, kept in the course area's tasks): a student hands in homework. */
    private JSONObject homeworkAdd(Req r, JSONObject user, boolean course) {
        if (r.param("text").isEmpty()) return no("the homework text is required");
        if (r.param("video").isEmpty()) return no("the homework video is required");
        if (course && Area.intParam(r, "course_id", 0) <= 0) return no("course_id is required");
        JSONArray to = course ? store.section("course").getJSONArray("tasks") : list("homework");
        JSONObject h = new JSONObject(true);
        h.put("id", nextId(to));
        h.put("student_id", user.getIntValue("id"));
        h.put("text", r.param("text"));
        h.put("video", r.param("video"));
        h.put("video_pic", r.param("video_pic"));
        h.put("is_show", "0".equals(r.param("is_show")) ? "0" : "1");
        h.put("course_id", course ? Area.intParam(r, "course_id", 0) : 0);
        h.put("create_time", now());
        h.put("score", 0);
        h.put("replies", new JSONArray());
        to.add(h);
        return ok("homework handed in");
    }

    /** UPLOAD_SCHOOL_NOTICE (content, images / images[] / images[n]): a teacher publishes a notice. */
    private JSONObject noticeAdd(Req r, JSONObject user) {
        if (!isTeacher(user)) return no("only teachers publish notices");
        if (r.param("content").isEmpty()) return no("the notice is empty");
        Map<String, String> images = new TreeMap<>();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (e.getKey().matches("images(\\[\\d*\\])?") && !e.getValue().isEmpty()) images.put(e.getKey(), e.getValue());
        }
        JSONObject n = new JSONObject(true);
        n.put("id", nextId(list("notices")));
        n.put("user_id", user.getIntValue("id"));
        n.put("content", r.param("content"));
        n.put("images", new JSONArray(new ArrayList<>(images.values())));
        n.put("create_time", now());
        list("notices").add(n);
        return ok("notice published");
    }
}
