/*
 * Stand-in for the Aliyun media SDK core (not served by any registry): keeps the registered
 * context and the log level; no native SDK is loaded.
 */
package com.aliyun.sys;

import android.content.Context;

public class AlivcSdkCore {

    public enum AlivcLogLevel {
        AlivcLogWarn
    }

    private static Context context;
    private static AlivcLogLevel logLevel;

    public static void register(Context appContext) {
        context = appContext;
    }

    public static void setLogLevel(AlivcLogLevel level) {
        logLevel = level;
    }
}
