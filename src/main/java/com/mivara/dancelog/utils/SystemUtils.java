/*
 * Reports whether a package appears among up to 100 running tasks returned by ActivityManager.
 */
package com.mivara.dancelog.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class SystemUtils {
    public static boolean isAppAlive(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Checks at most 100 running tasks
        List<ActivityManager.RunningTaskInfo> taskInfos = activityManager
                .getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo runningTaskInfo : taskInfos) {
            // A task matches when either its top or its base activity belongs to packageName; the
            // first match ends the scan.
            if (runningTaskInfo.topActivity.getPackageName().equals(packageName)
                    || runningTaskInfo.baseActivity.getPackageName().equals(
                    packageName)) {
                return true;
            }
        }
        return false;
    }
}
