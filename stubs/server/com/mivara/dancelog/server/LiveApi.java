// Part of the replacement of the app's API server (stubs/server): live rooms, tickets, hosting, records, visitors.
package com.mivara.dancelog.server;

import java.util.Map;

/** Handlers of this area; its data is the seed's "live" section (store.section("live")). */
final class LiveApi extends Area {
    LiveApi(Store store, String base) {
        super(store, base);
    }

    @Override
    void register(Map<String, Endpoints.Handler> routes) {
    }
}
