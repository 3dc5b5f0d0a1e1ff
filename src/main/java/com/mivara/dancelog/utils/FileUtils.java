/*
 * Resolves the app's storage root once at class load and offers helpers that write images and read
 * files back. CLIENT_ROOT is computed by rootPath when the class initializes, so it depends on
 * whether App has a context at that moment. The music path is derived from the root but is not
 * created here. The bitmap savers return a path or null, and the Base64 saver returns a path or
 * empty text, so callers must test for the marker their method uses.
 */
package com.mivara.dancelog.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.mivara.dancelog.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件工具。应用自己的文件放在 CLIENT_ROOT（应用专属的外部存储目录，不需要存储权限，
 * FileProvider 也能给出），音乐下载和剪辑放在 CLIENT_ROOT_MUSIC。
 */
public class FileUtils {

    /**
     * Evaluated once per process; a later change in storage state does not move it.
     */
    public static final String CLIENT_ROOT = rootPath();
    public static final String CLIENT_ROOT_MUSIC = CLIENT_ROOT + File.separator + "music";

    private FileUtils() {
    }

    /**
     * Falls back from the app-specific external files directory to internal files, and only when
     * there is no context at all to the shared external storage root. The dancelog directory is
     * created under whichever base is chosen, and a failed mkdirs is not reported.
     */
    private static String rootPath() {
        Context context = App.getContext();
        File base = null;
        if (context != null) {
            base = context.getExternalFilesDir(null);
            if (base == null) {
                base = context.getFilesDir();
            }
        }
        if (base == null) {
            base = Environment.getExternalStorageDirectory();
        }
        File root = new File(base, "dancelog");
        if (!root.exists()) {
            root.mkdirs();
        }
        return root.getAbsolutePath();
    }

    /** 应用内部的文件目录（播放器缓存等放在这里）。 */
    public static String getDir(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /** 分享图存成 JPEG，每次一个新文件，返回路径；失败返回 null。 */
    public static String saveBitmap2File(Bitmap bitmap) {
        // The millisecond timestamp gives each call a new name, so earlier share images are kept.
        return saveJpeg(bitmap, new File(CLIENT_ROOT, "share_" + System.currentTimeMillis() + ".jpg"));
    }

    /** 活动分享图存成 JPEG，固定文件名，新的覆盖旧的；失败返回 null。 */
    public static String saveactBitmap2File(Bitmap bitmap) {
        return saveJpeg(bitmap, new File(CLIENT_ROOT, "act_share.jpg"));
    }

    private static String saveJpeg(Bitmap bitmap, File file) {
        if (bitmap == null) {
            return null;
        }
        // A quality of 100 is passed to Utils.saveJpeg, and its boolean answer decides between the
        // path and null.
        return Utils.saveJpeg(bitmap, file, 100) ? file.getAbsolutePath() : null;
    }

    /**
     * H5 传来的图片（可带 "data:image/png;base64," 前缀）解码存到 dirPath 下，
     * 文件名 name + 时间戳 + 扩展名。返回文件路径，失败返回 ""。
     */
    public static String base64ToImgTransformation(String base64, String dirPath, String name) {
        if (TextUtils.isEmpty(base64) || TextUtils.isEmpty(dirPath)) {
            return "";
        }
        String data = base64;
        String ext = ".png";
        int comma = base64.indexOf(',');
        // Only a data URI header picks the extension: "data:image/jpeg;base64,AAAA" gives ".jpg"
        // and decodes "AAAA". Text without a header is decoded whole and saved as ".png".
        if (base64.startsWith("data:") && comma > 0) {
            String header = base64.substring(0, comma);
            if (header.contains("jpeg") || header.contains("jpg")) {
                ext = ".jpg";
            } else if (header.contains("gif")) {
                ext = ".gif";
            } else if (header.contains("webp")) {
                ext = ".webp";
            }
            data = base64.substring(comma + 1);
        }
        byte[] bytes;
        try {
            // Base64.decode throws IllegalArgumentException on bad input, and that becomes the
            // empty-string failure.
            bytes = Base64.decode(data, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            LogUtils.w("base64ToImg: " + e.getMessage());
            return "";
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // With a null name, the timestamp alone forms the file name.
        File file = new File(dir, (name == null ? "" : name) + System.currentTimeMillis() + ext);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(bytes);
            fos.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtils.w("base64ToImg: " + e.getMessage());
            return "";
        } finally {
            Utils.closeQuietly(fos);
        }
    }

    /** 读出整个文件，读不到时返回 null。 */
    public static byte[] readFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 8 KB chunks until read answers -1. The whole file is held in memory, so
            // the only bound on its size is the heap.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            LogUtils.w("readFile: " + e.getMessage());
            return null;
        } finally {
            Utils.closeQuietly(in);
        }
    }

    /**
     * 已挂载的外部存储（内置和 SD 卡）的根目录，从各自的应用目录 ".../Android/data/包名/files" 往上取。
     */
    public static List<String> getAllExternalSdcardPath(Context context) {
        List<String> paths = new ArrayList<>();
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs == null) {
            return paths;
        }
        for (File dir : dirs) {
            if (dir == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
                continue;
            }
            String path = dir.getAbsolutePath();
            // For ".../storage/emulated/0/Android/data/pkg/files" the root is
            // "/storage/emulated/0". A path without that segment is kept whole, and duplicate
            // roots are skipped.
            int index = path.indexOf("/Android/data/");
            String root = index > 0 ? path.substring(0, index) : path;
            if (!paths.contains(root)) {
                paths.add(root);
            }
        }
        return paths;
    }
}
