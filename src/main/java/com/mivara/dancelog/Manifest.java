/*
 * Exposes the app's JPush message permission name as a compile-time constant.
 */
package com.mivara.dancelog;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.mivara.dancelog.permission.JPUSH_MESSAGE";
    }
}
