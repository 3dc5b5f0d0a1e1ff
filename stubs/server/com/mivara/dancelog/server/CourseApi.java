// Part of the replacement of the app's API server (stubs/server): courses, course detail, comments, course homework.
package com.mivara.dancelog.server;

import java.util.Map;

/** Handlers of this area; its data is the seed's "course" section (store.section("course")). */
final class CourseApi extends Area {
    CourseApi(Store store, String base) {
        super(store, base);
    }

    @Override
    void register(Map<String, Endpoints.Handler> routes) {
    }
}
