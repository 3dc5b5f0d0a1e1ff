// Part of the replacement of the app's API server (stubs/server): base of the per-area handler files.
package com.mivara.dancelog.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivara.dancelog.server.ApiServer.Req;

import java.util.Map;

/**
 * One area of the API (home, courses, live, ...): registers its paths (UrlConstants values) and
 * answers them from the store. The answer helpers are Endpoints' static ones.
 */
abstract class Area {
    final Store store;
    final String base; // the server's address, with trailing slash

    Area(Store store, String base) {
        this.store = store;
        this.base = base;
    }

    abstract void register(Map<String, Endpoints.Handler> routes);

    /** The user owning the request's token; null for a missing, unknown or visitor token. */
    JSONObject user(Req r) {
        return store.userByToken(r.param("token"));
    }

    /** The answer of an endpoint of a signed-in user. */
    interface Op {
        JSONObject run(Req r, JSONObject user);
    }

    /** A user endpoint: 60001 without a known token, else op's answer, run with the store locked. */
    Endpoints.Handler op(Op op) {
        return r -> {
            JSONObject user = user(r);
            if (user == null) {
                Endpoints.answer(r, Endpoints.notLogin());
                return;
            }
            JSONObject o;
            synchronized (store) {
                o = op.run(r, user);
            }
            Endpoints.answer(r, o);
        };
    }

    /** The ids of the users that user follows (kept on the user as "follows", as SUBSCRIBE_USER writes them); lock the store. */
    static JSONArray follows(JSONObject user) {
        JSONArray f = user.getJSONArray("follows");
        if (f == null) user.put("follows", f = new JSONArray());
        return f;
    }

    /**
     * Page "page" (1-based, default 1) of list, "page_size" / "pagesize" / "size" items a page
     * (default defaultSize): a copy of those items, empty past the end.
     */
    static JSONArray page(Req r, JSONArray list, int defaultSize) {
        int page = Math.max(1, intParam(r, "page", 1));
        int size = intParam(r, "page_size", intParam(r, "pagesize", intParam(r, "size", defaultSize)));
        if (size <= 0) size = defaultSize;
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i < list.size() && i < page * size; i++) out.add(list.get(i));
        return out;
    }

    static int intParam(Req r, String name, int dflt) {
        try {
            return r.param(name).isEmpty() ? dflt : Integer.parseInt(r.param(name));
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
