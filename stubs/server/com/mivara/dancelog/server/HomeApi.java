// Part of the replacement of the app's API server (stubs/server): main screen, home feed, discover, search, schools and teachers.
package com.mivara.dancelog.server;

import java.util.Map;

/** Handlers of this area; its data is the seed's "home" section (store.section("home")). */
final class HomeApi extends Area {
    HomeApi(Store store, String base) {
        super(store, base);
    }

    @Override
    void register(Map<String, Endpoints.Handler> routes) {
    }
}
