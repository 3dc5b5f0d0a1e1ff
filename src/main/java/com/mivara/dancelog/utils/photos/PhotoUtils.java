/*
 * Static helpers around an Activity's media flows. The to* methods only build an Intent or a uCrop
 * request and launch it under the caller's requestCode. uriToPath then turns a returned Uri into a
 * readable file path: it tries the media store's data column first and otherwise copies the
 * content into the cache directory. saveBitmapFile writes a scaled JPEG from a path. No state is
 * kept between calls.
 */
package com.mivara.dancelog.utils.photos;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.Utils;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照、从相册选图/选视频、裁剪，以及把返回的 Uri 转成文件路径。结果都回到调用页面的 onActivityResult。
 */
public class PhotoUtils {

    private PhotoUtils() {
    }

    /** 打开相册选一张图片。 */
    public static void toAlbum(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /** 打开相册选一个视频。 */
    public static void toVideoAlbum(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /** 调起相机拍照，照片写进 outFile（7.0 起通过 FileProvider 给相机）。 */
    public static void toCamera(Activity activity, File outFile, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match the FileProvider entry in the manifest, and outFile must
            // lie under a path that provider shares, or getUriForFile throws
            // IllegalArgumentException.
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", outFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(outFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 裁剪 source，结果以 JPEG 写进 output。可自由调整裁剪框；maxSize 大于 0 时结果的宽高都不超过它，
     * 为 0 时不限。
     */
    public static void toCrop(Activity activity, File source, File output, int maxSize, int requestCode) {
        // uCrop writes the result to output, so its directory is created first.
        File parent = output.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(90);
        options.setFreeStyleCropEnabled(true);
        // Both ends are file Uris, so source must be a real file rather than a content Uri; the
        // crop box starts at the source's own aspect ratio.
        UCrop crop = UCrop.of(Uri.fromFile(source), Uri.fromFile(output))
                .useSourceImageAspectRatio()
                .withOptions(options);
        if (maxSize > 0) {
            // For example, maxSize 1080 keeps a crop of a 4000x3000 photo to at most 1080 pixels
            // wide and high.
            crop = crop.withMaxResultSize(maxSize, maxSize);
        }
        crop.start(activity, requestCode);
    }

    /**
     * Uri 转本地文件路径：file 直接取路径；content 先查媒体库的文件路径，查不到或读不了时
     * 把内容复制到缓存目录再返回副本的路径。都失败时返回 null。
     */
    public static String uriToPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri without a scheme is taken as a bare path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        String path = queryDataColumn(context, uri);
        // The data column can be missing or point to a file this app may not read, so readability
        // is checked before the path is used.
        if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    private static String queryDataColumn(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            // The projection holds only the data column; the cursor is closed in finally whether
            // or not a row is found.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (Exception e) {
            // Providers may throw, for example on an unknown column; the exception is logged and
            // treated as no path.
            LogUtils.w("uriToPath query: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        // The extension comes from the content's MIME type so the copy keeps a usable suffix
        // (image/jpeg gives pick_<millis>.jpg); when no extension is known the name has no suffix.
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        File out = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + (ext == null ? "" : "." + ext));
        InputStream in = null;
        OutputStream os = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // openInputStream may return null; that counts as failure.
            if (in == null) {
                return null;
            }
            os = new FileOutputStream(out);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            return out.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            LogUtils.w("uriToPath copy: " + e.getMessage());
            return null;
        } finally {
            // Both streams are closed on every path, and close errors are ignored so they cannot
            // replace the return value.
            closeQuietly(in);
            closeQuietly(os);
        }
    }

    /**
     * 把 srcPath 的图片缩小（长边 1280 以内、按 EXIF 转正）后以 JPEG 存到 destPath，返回 destPath。
     * 读不出原图时返回的路径上没有文件。
     */
    public static String saveBitmapFile(String destPath, String srcPath) {
        File dest = new File(destPath);
        Bitmap bitmap = Utils.createBitmap(srcPath);
        if (bitmap == null) {
            // 不留下上一次的旧文件
            dest.delete();
            return destPath;
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream os = null;
        try {
            os = new FileOutputStream(dest);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
            os.flush();
        } catch (IOException e) {
            LogUtils.w("saveBitmapFile: " + e.getMessage());
            dest.delete();
        } finally {
            closeQuietly(os);
            // The bitmap is recycled only after compress has finished, because a recycled bitmap
            // can no longer be compressed.
            bitmap.recycle();
        }
        // The same path is returned after a write failure too, with the file deleted, so callers
        // must check that the file exists.
        return destPath;
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
