// Part of the replacement of the app's API server (stubs/server): events, school / KOL applications.
package com.mivara.dancelog.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivara.dancelog.server.ApiServer.Req;

import java.io.IOException;
import java.util.Map;

import static com.mivara.dancelog.server.Endpoints.answer;
import static com.mivara.dancelog.server.Endpoints.fail;
import static com.mivara.dancelog.server.Endpoints.ok;

/**
 * Handlers of this area; its data is the seed's "event" section (store.section("event")): "events",
 * each {id, act_type, title, pic, intro_html, joined: [{user_id, dance_num}]}. The application
 * photo of the school / KOL forms goes up with VIDEO_UPLOAD (UploadApi).
 */
final class EventApi extends Area {
    EventApi(Store store, String base) {
        super(store, base);
    }

    @Override
    void register(Map<String, Endpoints.Handler> routes) {
        routes.put("v2/api/home/get-activity-ads-list", this::events);   // GET_ACT_ADS_LIST
        routes.put("v2/api/home/get-activity-user-list", this::joined);  // GET_ACT_USER_LIST
    }

    private JSONArray events() {
        JSONArray list = store.section("event").getJSONArray("events");
        return list == null ? new JSONArray() : list;
    }

    /** GET_ACT_ADS_LIST (act_type): the events of that type as ActInfo data.list {id, pic, content.intro_html}. */
    private void events(Req r) throws IOException {
        JSONArray list = new JSONArray();
        synchronized (store) {
            for (Object o : events()) {
                JSONObject e = (JSONObject) o;
                if (!e.getString("act_type").equals(r.param("act_type"))) continue;
                JSONObject item = new JSONObject(true);
                item.put("id", e.get("id"));
                item.put("title", e.get("title"));
                item.put("pic", e.get("pic"));
                JSONObject content = new JSONObject(true);
                content.put("intro_html", e.get("intro_html"));
                item.put("content", content);
                list.add(item);
            }
        }
        answer(r, data(page(r, list, 20)));
    }

    /** GET_ACT_USER_LIST (id): the event's participants as ActJoinInfo data.list {user_id, username, pic, dance_num}. */
    private void joined(Req r) throws IOException {
        int id = intParam(r, "id", 0);
        JSONArray list = null;
        synchronized (store) {
            for (Object o : events()) {
                JSONObject e = (JSONObject) o;
                if (e.getIntValue("id") != id) continue;
                list = new JSONArray();
                for (Object j : e.getJSONArray("joined")) {
                    JSONObject user = store.userById(((JSONObject) j).getIntValue("user_id"));
                    if (user == null) continue;
                    JSONObject item = new JSONObject(true);
                    item.put("user_id", user.get("id"));
                    item.put("username", user.get("username"));
                    item.put("pic", user.get("pic"));
                    item.put("dance_num", ((JSONObject) j).getIntValue("dance_num"));
                    list.add(item);
                }
            }
        }
        answer(r, list == null ? fail(Endpoints.FAILED, "no such event: " + r.param("id")) : data(page(r, list, 20)));
    }

    private static JSONObject data(JSONArray list) {
        JSONObject data = new JSONObject(true);
        data.put("list", list);
        JSONObject o = ok();
        o.put("data", data);
        return o;
    }
}
