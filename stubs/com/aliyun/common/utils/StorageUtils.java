/*
 * Stand-in for the Aliyun common StorageUtils (not served by any registry): finds the app's cache
 * directory.
 */
package com.aliyun.common.utils;

import android.content.Context;

import java.io.File;

public class StorageUtils {

    /** The app's external cache directory when external storage is available, else its internal one. */
    public static File getCacheDirectory(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir;
    }
}
