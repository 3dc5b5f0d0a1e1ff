// Part of the replacement of the app's API server (stubs/server): profiles, follows, photos, videos, collections, settings.
package com.mivara.dancelog.server;

import java.util.Map;

/** Handlers of this area; its data is the seed's "user" section (store.section("user")). */
final class UserApi extends Area {
    UserApi(Store store, String base) {
        super(store, base);
    }

    @Override
    void register(Map<String, Endpoints.Handler> routes) {
    }
}
