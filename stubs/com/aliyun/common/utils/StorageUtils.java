/*
 * Stand-in for the Aliyun common StorageUtils (not served by any registry): finds the app's cache
 * directory, and turns a picked or recorded clip's Uri into a file path for the recorder and crop
 * stand-ins.
 */
package com.aliyun.common.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageUtils {

    /** The app's external cache directory when external storage is available, else its internal one. */
    public static File getCacheDirectory(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir;
    }

    /** The file behind a file Uri, or a copy in the cache directory of a content Uri; null if unreadable. */
    public static String toFilePath(Context context, Uri uri, String prefix) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File out = new File(getCacheDirectory(context), prefix + System.currentTimeMillis() + ".mp4");
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            try (OutputStream os = new FileOutputStream(out)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    os.write(buffer, 0, n);
                }
            }
            return out.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            out.delete();
            return null;
        }
    }
}
