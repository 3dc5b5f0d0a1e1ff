// Part of the replacement of the app's API server (stubs/server): notices, conversations, private chat and the message centre.
package com.mivara.dancelog.server;

import java.util.Map;

/** Handlers of this area; its data is the seed's "notice" section (store.section("notice")). */
final class NoticeApi extends Area {
    NoticeApi(Store store, String base) {
        super(store, base);
    }

    @Override
    void register(Map<String, Endpoints.Handler> routes) {
    }
}
