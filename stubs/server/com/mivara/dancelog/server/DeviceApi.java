// Part of the replacement of the app's API server (stubs/server): smart shoes and the training dashboard.
package com.mivara.dancelog.server;

import java.util.Map;

/** Handlers of this area; its data is the seed's "device" section (store.section("device")). */
final class DeviceApi extends Area {
    DeviceApi(Store store, String base) {
        super(store, base);
    }

    @Override
    void register(Map<String, Endpoints.Handler> routes) {
    }
}
