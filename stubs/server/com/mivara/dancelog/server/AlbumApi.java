// Part of the replacement of the app's API server (stubs/server): competition albums and photos, face search.
package com.mivara.dancelog.server;

import java.util.Map;

/** Handlers of this area; its data is the seed's "album" section (store.section("album")). */
final class AlbumApi extends Area {
    AlbumApi(Store store, String base) {
        super(store, base);
    }

    @Override
    void register(Map<String, Endpoints.Handler> routes) {
    }
}
