// Part of the replacement of the app's API server (stubs/server): class groups, tasks, QR binding, homework, school notices.
package com.mivara.dancelog.server;

import java.util.Map;

/** Handlers of this area; its data is the seed's "group" section (store.section("group")). */
final class GroupApi extends Area {
    GroupApi(Store store, String base) {
        super(store, base);
    }

    @Override
    void register(Map<String, Endpoints.Handler> routes) {
    }
}
