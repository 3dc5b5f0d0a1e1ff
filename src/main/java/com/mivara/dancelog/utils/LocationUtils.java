/*
 * Wraps AMap location clients and navigation in map apps. initLocation builds a configured client
 * that callers keep and pass back to start, stop and destroy, each of which ignores null.
 * destroyLocation stops the client before releasing it, so a running client can be ended in one
 * call. The navigation methods build a route-plan URI for AMap or Baidu Map, pin the intent to
 * that package and launch it through one helper that handles non-Activity contexts and a missing
 * app.
 */
package com.mivara.dancelog.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.mivara.dancelog.App;

/**
 * 高德定位的创建、开始、停止、销毁，以及跳到高德/百度地图 App 导航。
 */
public class LocationUtils {

    private LocationUtils() {
    }

    /**
     * 创建定位客户端：高精度、每 2 秒一次、带地址（城市名），结果交给 listener。
     * 只创建不开始，开始要调 startLocation。
     */
    public static AMapLocationClient initLocation(AMapLocationListener listener) {
        AMapLocationClient client = new AMapLocationClient(App.getContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        // Continuous mode every 2000 ms with addresses, cached positions disabled, and up to 20000
        // ms allowed per network request.
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setInterval(2000);
        option.setNeedAddress(true);
        option.setOnceLocation(false);
        option.setHttpTimeOut(20000);
        option.setLocationCacheEnable(false);
        client.setLocationOption(option);
        client.setLocationListener(listener);
        return client;
    }

    public static void startLocation(AMapLocationClient client) {
        if (client != null) {
            client.startLocation();
        }
    }

    public static void stopLocation(AMapLocationClient client) {
        if (client != null) {
            client.stopLocation();
        }
    }

    public static void destroyLocation(AMapLocationClient client) {
        if (client != null) {
            client.stopLocation();
            client.onDestroy();
        }
    }

    /** 手机上是否装了某个应用（高德 com.autonavi.minimap、百度 com.baidu.BaiduMap）。 */
    public static boolean isAvilible(Context context, String packageName) {
        return AppUtils.isApplicationAvilible(context, packageName);
    }

    /** 打开高德地图规划到目的地的路线（坐标是高德的 GCJ-02）。 */
    public static void goToNaviActivity(Context context, String address, double lat, double lon) {
        // Address and package name are URL-encoded; a null address becomes an empty destination
        // name.
        String uri = "amapuri://route/plan/?sourceApplication=" + Uri.encode(context.getPackageName())
                + "&dlat=" + lat + "&dlon=" + lon
                + "&dname=" + Uri.encode(address == null ? "" : address)
                + "&dev=0&t=0";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Pinning the package keeps other handlers of the scheme from opening the intent. If the
        // app is absent, start catches the failure.
        intent.setPackage("com.autonavi.minimap");
        start(context, intent);
    }

    /** 打开百度地图规划到目的地的路线，坐标按 gcj02 传，由百度自己转换。 */
    public static void goToBaiduActivity(Context context, String address, double lat, double lon) {
        String uri = "baidumap://map/direction?destination=latlng:" + lat + "," + lon
                + "|name:" + Uri.encode(address == null ? "" : address)
                + "&coord_type=gcj02&mode=driving&src=" + Uri.encode(context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage("com.baidu.BaiduMap");
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A missing app only produces a log line, so callers can check isAvilible beforehand if
        // they want to offer another choice.
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            LogUtils.w("map app not found: " + intent.getPackage());
        }
    }
}
