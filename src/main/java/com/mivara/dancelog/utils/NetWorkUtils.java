/*
 * Reports connectivity from the active NetworkInfo. A null context, a missing ConnectivityManager
 * or no active network all count as no network, and any connected type other than Wi-Fi is
 * reported as mobile.
 */
package com.mivara.dancelog.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态。
 */
public class NetWorkUtils {
    /** 没有网络 */
    public static final int NETWORK_NONE = 0;
    /** WiFi */
    public static final int NETWORK_WIFI = 1;
    /** 移动网络 */
    public static final int NETWORK_MOBILE = 2;

    private NetWorkUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network that exists but is still connecting counts as unavailable.
        return info != null && info.isConnected();
    }

    /** 当前网络类型：NETWORK_NONE、NETWORK_WIFI 或 NETWORK_MOBILE。 */
    public static int getAPNType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Any other active type, such as Ethernet, also ends up as NETWORK_MOBILE.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        return NETWORK_MOBILE;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
