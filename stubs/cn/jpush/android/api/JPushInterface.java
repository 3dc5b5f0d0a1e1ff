/*
 * Stand-in for the JPush push service (not served by any registry). There is no push server to
 * register with, so no message ever arrives.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }
}
