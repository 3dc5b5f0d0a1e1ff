// Part of the replacement of the app's API server (stubs/server): music tab, albums, lists, collections, search, mixes.
package com.mivara.dancelog.server;

import java.util.Map;

/** Handlers of this area; its data is the seed's "music" section (store.section("music")). */
final class MusicApi extends Area {
    MusicApi(Store store, String base) {
        super(store, base);
    }

    @Override
    void register(Map<String, Endpoints.Handler> routes) {
    }
}
