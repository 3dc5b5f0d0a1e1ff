// Part of the replacement of the app's API server (stubs/server): orders, prepay, dance coins, coupons, group-buy.
package com.mivara.dancelog.server;

import java.util.Map;

/** Handlers of this area; its data is the seed's "pay" section (store.section("pay")). */
final class PayApi extends Area {
    PayApi(Store store, String base) {
        super(store, base);
    }

    @Override
    void register(Map<String, Endpoints.Handler> routes) {
    }
}
