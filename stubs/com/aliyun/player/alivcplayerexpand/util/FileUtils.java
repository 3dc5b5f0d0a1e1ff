/*
 * Stand-in for the Aliyun player view module (not served by any registry): where the player keeps
 * its files.
 */
package com.aliyun.player.alivcplayerexpand.util;

import android.content.Context;

import java.io.File;

public class FileUtils {

    private FileUtils() {
    }

    /**
     * The app's external files directory, or its internal one when there is no external storage;
     * without a trailing separator.
     */
    public static String getDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
