// Part of the replacement of the app's API server (stubs/server): short videos, comments, dance studios.
package com.mivara.dancelog.server;

import java.util.Map;

/** Handlers of this area; its data is the seed's "video" section (store.section("video")). */
final class VideoApi extends Area {
    VideoApi(Store store, String base) {
        super(store, base);
    }

    @Override
    void register(Map<String, Endpoints.Handler> routes) {
    }
}
