/*
 * Static helpers that share no state. Package lookups for this app's version name or another app's
 * presence turn NameNotFoundException into "" or false. clearMobData drops the saved login user
 * and any valid Wechat or Facebook ShareSDK authorization. installApk opens the system installer
 * for an existing apk, choosing a content or file Uri by API level.
 */
package com.mivara.dancelog.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.mivara.dancelog.App;

import java.io.File;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * 应用相关：版本号、是否装了某个应用、退出登录时清数据、复制文字、安装 apk。
 */
public class AppUtils {

    private AppUtils() {
    }

    /** 本应用的 versionName，取不到时为 ""。 */
    public static String getVersionName() {
        Context context = App.getContext();
        if (context == null) {
            return "";
        }
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** 手机上是否装了包名为 packageName 的应用。 */
    public static boolean isApplicationAvilible(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Only whether the lookup throws matters; the returned info is not used.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 退出登录：清掉保存的用户，并解除微信、Facebook 的授权。 */
    public static void clearMobData(Context context) {
        // Falls back to App.getContext() when no context is given.
        LoginUtils.getInstance().setLoginUser(context != null ? context : App.getContext(), null);
        Platform wechatPlatform = ShareSDK.getPlatform(Wechat.NAME);
        // removeAccount runs only for a platform with a valid authorization, so a logout with no
        // linked account leaves that platform alone.
        if (wechatPlatform != null && wechatPlatform.isAuthValid()) {
            wechatPlatform.removeAccount(true);
        }
        Platform facebookPlatform = ShareSDK.getPlatform(Facebook.NAME);
        if (facebookPlatform != null && facebookPlatform.isAuthValid()) {
            facebookPlatform.removeAccount(true);
        }
    }

    public static void copyToClipBoard(Context context, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            // A null text is copied as an empty string; when the clipboard service is missing,
            // nothing happens.
            clipboardManager.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        }
    }

    /** 调起系统安装界面安装下载好的 apk（7.0 起通过 FileProvider 给出文件）。 */
    public static void installApk(Context context, String filePath) {
        if (context == null || TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            LogUtils.w("installApk: no file " + filePath);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets this start from a non-Activity context such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
