// Part of the replacement of the app's API server (stubs/server): notices, conversations, private chat and the message centre.
package com.mivara.dancelog.server;

import static com.mivara.dancelog.server.Endpoints.answer;
import static com.mivara.dancelog.server.Endpoints.fail;
import static com.mivara.dancelog.server.Endpoints.notLogin;
import static com.mivara.dancelog.server.Endpoints.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivara.dancelog.server.ApiServer.Req;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Handlers of this area. Private messages are the section "chat", list "messages" ({id, user_id
 * sender, receive_id, message, createdate, read 0|1}), which the socket relay shares: a message
 * MESSAGE_ADD keeps is marked "pending" until the sender's socket relays it, so it is kept once.
 * The seed's "notice" section holds the message-centre notices ({id, user_id, area order|system|
 * comment|activity, message_header, pic, create_time, read_status 0|1, jump}) and "deleted": per
 * "user:friend", the last message id of a conversation the user deleted (newer ones show it again).
 */
final class NoticeApi extends Area {
    private static final String[] AREAS = {"order", "system", "comment", "activity"};

    interface Op {
        void handle(Req r, JSONObject user) throws IOException;
    }

    NoticeApi(Store store, String base) {
        super(store, base);
    }

    @Override
    void register(Map<String, Endpoints.Handler> routes) {
        routes.put("v1/App/Message/friendlist", op(this::friendList));          // MESSAGE_FRIENDLIST
        routes.put("v1/App/Message/getMessageList", op(this::messageList));     // MESSAGE_GETMESSAGELIST
        routes.put("v1/App/Message/add", op(this::add));                        // MESSAGE_ADD
        routes.put("v1/App/Message/read", op(this::read));                      // MESSAGE_READ
        routes.put("v1/App/Message/delFriend", op(this::delFriend));            // MESSAGE_DEL_FRIEND
        routes.put("v2/api/message/get-noread-num", op(this::noReadNum));       // GET_NOREAD_NUM
        routes.put("v2/api/message/get-message-list", op(this::noticeList));    // GET_MESSAGE_LIST
        routes.put("v2/api/message/read-message", op(this::readNotice));        // GET_READ_MESSAGE
    }

    /** Every handler here needs the signed-in user (60001 otherwise) and runs with the store locked. */
    private Endpoints.Handler op(Op op) {
        return r -> {
            synchronized (store) {
                JSONObject user = user(r);
                if (user == null) answer(r, notLogin());
                else op.handle(r, user);
            }
        };
    }

    private JSONArray messages() {
        JSONObject chat = store.section("chat");
        JSONArray m = chat.getJSONArray("messages");
        if (m == null) chat.put("messages", m = new JSONArray());
        return m;
    }

    private JSONArray notices() {
        JSONArray n = store.section("notice").getJSONArray("notices");
        return n == null ? new JSONArray() : n;
    }

    private JSONObject deleted() {
        JSONObject notice = store.section("notice");
        JSONObject d = notice.getJSONObject("deleted");
        if (d == null) notice.put("deleted", d = new JSONObject());
        return d;
    }

    /** The friend of user in message m (the other side), or null when m is not user's. */
    private static String friendOf(JSONObject m, String me) {
        if (me.equals(m.getString("user_id"))) return m.getString("receive_id");
        if (me.equals(m.getString("receive_id"))) return m.getString("user_id");
        return null;
    }

    /** MESSAGE_FRIENDLIST: one row a conversation (its last message, unread count), newest first. */
    private void friendList(Req r, JSONObject user) throws IOException {
        String me = user.getString("id");
        Map<String, JSONObject> rows = new LinkedHashMap<>();
        Map<String, Integer> unread = new LinkedHashMap<>();
        JSONArray messages = messages();
        for (int i = messages.size() - 1; i >= 0; i--) {
            JSONObject m = messages.getJSONObject(i);
            String friend = friendOf(m, me);
            if (friend == null || m.getIntValue("id") <= deleted().getIntValue(me + ":" + friend)) continue;
            if (me.equals(m.getString("receive_id")) && m.getIntValue("read") == 0) unread.merge(friend, 1, Integer::sum);
            if (rows.containsKey(friend)) continue;
            JSONObject f = store.userById(Integer.parseInt(friend));
            JSONObject row = new JSONObject(true);
            row.put("friend_id", friend);
            row.put("username", f == null ? "" : f.getString("username"));
            row.put("pic", f == null ? "" : f.getString("pic"));
            row.put("message", m.getString("message"));
            row.put("createdate", m.getString("createdate"));
            row.put("message_detail_id", m.getString("id"));
            rows.put(friend, row);
        }
        JSONArray list = new JSONArray();
        for (JSONObject row : rows.values()) {
            row.put("noread_num", String.valueOf(unread.getOrDefault(row.getString("friend_id"), 0)));
            list.add(row);
        }
        JSONObject o = ok();
        o.put("list", list);
        answer(r, o);
    }

    /** MESSAGE_GETMESSAGELIST (friend_id): the conversation, newest first, a page of 20. */
    private void messageList(Req r, JSONObject user) throws IOException {
        String me = user.getString("id"), friend = r.param("friend_id");
        JSONArray list = new JSONArray();
        JSONArray messages = messages();
        for (int i = messages.size() - 1; i >= 0; i--) {
            JSONObject m = messages.getJSONObject(i);
            if (!friend.equals(friendOf(m, me))) continue;
            JSONObject row = new JSONObject(true);
            row.put("message_id", m.getString("id"));
            row.put("content", m.getString("message"));
            row.put("createdate", m.getString("createdate"));
            row.put("send_user_id", m.getString("user_id"));
            row.put("send_uid", m.getString("user_id"));
            list.add(row);
        }
        JSONObject o = ok();
        o.put("list", page(r, list, 20));
        answer(r, o);
    }

    /** MESSAGE_ADD (receive_id, message): kept for the receiver, pending the sender's socket relay. */
    private void add(Req r, JSONObject user) throws IOException {
        String text = r.param("message").trim();
        JSONObject receiver = store.userById(intParam(r, "receive_id", 0));
        if (text.isEmpty()) {
            answer(r, fail(Endpoints.FAILED, "the message is empty"));
        } else if (receiver == null || receiver == user) {
            answer(r, fail(Endpoints.FAILED, "no such user"));
        } else {
            JSONArray messages = messages();
            JSONObject m = new JSONObject(true);
            m.put("id", messages.size() + 1);
            m.put("user_id", user.getString("id"));
            m.put("receive_id", receiver.getString("id"));
            m.put("message", text);
            m.put("createdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            m.put("read", 0);
            m.put("pending", true);
            messages.add(m);
            JSONObject o = ok();
            o.put("message_id", m.getString("id"));
            answer(r, o);
        }
    }

    /** MESSAGE_READ (send_id): what send_id sent the user is read. */
    private void read(Req r, JSONObject user) throws IOException {
        for (Object o : messages()) {
            JSONObject m = (JSONObject) o;
            if (user.getString("id").equals(m.getString("receive_id")) && r.param("send_id").equals(m.getString("user_id"))) m.put("read", 1);
        }
        answer(r, ok());
    }

    /** MESSAGE_DEL_FRIEND (friend_id): the conversation leaves the user's list (the friend keeps it). */
    private void delFriend(Req r, JSONObject user) throws IOException {
        String me = user.getString("id"), friend = r.param("friend_id");
        int last = 0;
        for (Object o : messages()) {
            if (friend.equals(friendOf((JSONObject) o, me))) last = ((JSONObject) o).getIntValue("id");
        }
        if (last <= deleted().getIntValue(me + ":" + friend)) {
            answer(r, fail(Endpoints.FAILED, "no such conversation"));
        } else {
            deleted().put(me + ":" + friend, last);
            answer(r, ok());
        }
    }

    private boolean mine(Object notice, JSONObject user) {
        return ((JSONObject) notice).getIntValue("user_id") == user.getIntValue("id");
    }

    /** GET_NOREAD_NUM: SetingUnreadInfo, the user's unread notices of each category. */
    private void noReadNum(Req r, JSONObject user) throws IOException {
        JSONObject counts = new JSONObject(true);
        for (String area : AREAS) counts.put(area, 0);
        for (Object o : notices()) {
            JSONObject n = (JSONObject) o;
            if (mine(n, user) && n.getIntValue("read_status") == 0) counts.put(n.getString("area"), counts.getIntValue(n.getString("area")) + 1);
        }
        JSONObject d = new JSONObject(true);
        d.put("no_read_num", counts);
        JSONObject o = ok();
        o.put("data", d);
        answer(r, o);
    }

    /** GET_MESSAGE_LIST (area, page, page_size): MeassageListInfo, the user's notices of the area, newest first. */
    private void noticeList(Req r, JSONObject user) throws IOException {
        JSONArray list = new JSONArray();
        for (Object n : notices()) {
            if (mine(n, user) && r.param("area").equals(((JSONObject) n).getString("area"))) list.add(n);
        }
        list.sort((a, b) -> ((JSONObject) b).getString("create_time").compareTo(((JSONObject) a).getString("create_time")));
        JSONObject d = new JSONObject(true);
        d.put("total_count", list.size());
        d.put("list", page(r, list, 20));
        JSONObject o = ok();
        o.put("data", d);
        answer(r, o);
    }

    /** GET_READ_MESSAGE (message_id): the user's notice is read. */
    private void readNotice(Req r, JSONObject user) throws IOException {
        for (Object o : notices()) {
            if (mine(o, user) && r.param("message_id").equals(((JSONObject) o).getString("id"))) {
                ((JSONObject) o).put("read_status", 1);
                answer(r, ok());
                return;
            }
        }
        answer(r, fail(Endpoints.FAILED, "no such message"));
    }
}
