/*
 * Static helpers that read device state and open this app's system settings page. They cover
 * screen size, status bar height, locale language and notification permission, and none of them
 * keep state.
 */
package com.mivara.dancelog.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.core.app.NotificationManagerCompat;

import java.util.Locale;

/**
 * 设备信息：屏幕尺寸、状态栏高度、系统语言、通知开关，以及打开本应用的系统设置页。
 */
public class DeviceUtils {

    private DeviceUtils() {
    }

    /** 当前方向下的屏幕宽高（像素），[0] 宽 [1] 高。 */
    public static int[] getResolution(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a WindowManager, the resources' display metrics are used instead.
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        } else {
            dm = context.getResources().getDisplayMetrics();
        }
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /** 状态栏高度（像素），系统没给时为 0。 */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        // The dimension is looked up by name in the framework package. getIdentifier answers 0
        // when no such resource exists, and that maps to a height of 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /** 系统语言代码，例如 "zh"、"en"。 */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** 打开本应用的系统详情页，让用户手动开启权限。 */
    public static void startAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // Starting an activity from a non-Activity context, such as the application, needs
        // NEW_TASK or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The context is not used; hiding goes through KeyboardUtils with the view's window token.
     */
    public static void hideSoftInput(Context context, View view) {
        KeyboardUtils.hideKeyboard(view);
    }

    /** 本应用的通知是否被允许（ToastUtils 据此决定用系统 Toast 还是对话框）。 */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
