// Part of the replacement of the app's API server (stubs/server): events, school / KOL applications.
package com.mivara.dancelog.server;

import java.util.Map;

/** Handlers of this area; its data is the seed's "event" section (store.section("event")). */
final class EventApi extends Area {
    EventApi(Store store, String base) {
        super(store, base);
    }

    @Override
    void register(Map<String, Endpoints.Handler> routes) {
    }
}
