// Part of the replacement of the app's API server (stubs/server): H5 pages and their JS bridge, push and deep links, pop-up adverts.
package com.mivara.dancelog.server;

import java.util.Map;

/** Handlers of this area; its data is the seed's "h5" section (store.section("h5")). */
final class H5Api extends Area {
    H5Api(Store store, String base) {
        super(store, base);
    }

    @Override
    void register(Map<String, Endpoints.Handler> routes) {
    }
}
