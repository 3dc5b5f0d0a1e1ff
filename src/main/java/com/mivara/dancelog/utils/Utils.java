/*
 * Static helpers with no shared state. They cover string lookup through the application context,
 * turning server error bodies into display text, resolving image paths against the image base URL,
 * and parsing URL query parameters. They also format hour values and distances, and decode,
 * rotate, compress and save images and video frames. File writers close their stream through
 * closeQuietly.
 */
package com.mivara.dancelog.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.mivara.dancelog.App;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 常用小工具：资源文字、接口错误文字、图片地址、时长/距离换算、图片和视频文件处理。
 */
public class Utils {

    private Utils() {
    }

    public static String getSafeString(int resId) {
        return App.getContext().getString(resId);
    }

    public static String getSafeString(int resId, Object... formatArgs) {
        return App.getContext().getString(resId, formatArgs);
    }

    /**
     * 接口失败时给用户看的文字：msg 是 JSON 时取它的 "msg" 字段，是普通文字时原样返回，
     * 为空、是 HTML 页面或 JSON 里没有 msg 时返回 defaultMsg。code 只用来记日志。
     */
    public static String getRespError(int code, String msg, String defaultMsg) {
        LogUtils.i("respError code=" + code + " msg=" + msg);
        if (TextUtils.isEmpty(msg)) {
            return defaultMsg;
        }
        String text = msg.trim();
        // Text starting with "{" never reaches the plain-text return. A parse error, a missing
        // msg, or a msg that optString renders as "null" all give defaultMsg. For example,
        // {"msg":"Phone taken"} gives "Phone taken".
        if (text.startsWith("{")) {
            try {
                String serverMsg = new JSONObject(text).optString("msg");
                if (!TextUtils.isEmpty(serverMsg) && !"null".equals(serverMsg)) {
                    return serverMsg;
                }
            } catch (Exception ignored) {
            }
            return defaultMsg;
        }
        // Any other text comes back trimmed, so " Timeout " becomes "Timeout".
        if (text.startsWith("<") || "null".equals(text)) {
            return defaultMsg;
        }
        return text;
    }

    /**
     * 服务器给的图片相对路径拼上 img_url（ResponseHandler 存到 App）；完整地址和本地路径原样返回。
     */
    public static String getImgUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        if (path.startsWith("http://") || path.startsWith("https://") || path.startsWith("file:")
                || path.startsWith("content:") || path.startsWith("res:") || path.startsWith("/")) {
            return path;
        }
        String base = App.getInstance().getImgUrl();
        if (TextUtils.isEmpty(base)) {
            return path;
        }
        // The result has exactly one slash between base and path. Base "img" with "a.jpg" gives
        // "img/a.jpg", and base "img/" gives the same.
        return base.endsWith("/") ? base + path : base + "/" + path;
    }

    /** 数字文字转 double，null 或不是数字时为 0。 */
    public static double String2Double(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            // Spaces around the number are trimmed first, so " 1.5 " gives 1.5, while "1,5" or
            // "abc" give 0.
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 一个地址拆成 '?' 前的部分和参数表。 */
    public static class UrlEntity {
        public String baseUrl;
        public Map<String, String> params = new LinkedHashMap<>();
    }

    /**
     * Without a "?" the whole trimmed URL becomes baseUrl and params stays empty; a null URL
     * leaves baseUrl null. Values are not URL-decoded. Empty pairs from "&&" are skipped, a key
     * without "=" maps to "", and a repeated key keeps its last value. So "a?x=1&y&x=2" gives base
     * "a" with x="2" and y="".
     */
    public static UrlEntity urlParse(String url) {
        UrlEntity entity = new UrlEntity();
        if (url == null) {
            return entity;
        }
        url = url.trim();
        int index = url.indexOf('?');
        if (index < 0) {
            entity.baseUrl = url;
            return entity;
        }
        entity.baseUrl = url.substring(0, index);
        String query = url.substring(index + 1);
        for (String pair : query.split("&")) {
            if (TextUtils.isEmpty(pair)) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                entity.params.put(pair, "");
            } else {
                entity.params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return entity;
    }

    /** 地址里某个参数的值，没有时为 ""。 */
    public static String getValueByName(String url, String name) {
        // Name matching is exact and case-sensitive. A key present without a value also gives "".
        String value = urlParse(url).params.get(name);
        return value == null ? "" : value;
    }

    /** 隐藏底部虚拟按键，从底边滑动时临时出现。 */
    public static void hideBottomUIMenu(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * 取视频第一秒附近的一帧存成 JPEG，放在 dir 下，返回图片路径；取不到帧时返回 null。
     */
    public static String getVideoThumbnail(String videoPath, String dir) {
        if (TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(dir)) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap frame = null;
        try {
            retriever.setDataSource(videoPath);
            // The time is in microseconds, so 1000 * 1000 asks for the sync frame closest to one
            // second. If that returns nothing, the no-argument getFrameAtTime lets the retriever
            // pick a representative frame.
            frame = retriever.getFrameAtTime(1000 * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame == null) {
                frame = retriever.getFrameAtTime();
            }
        } catch (Exception e) {
            LogUtils.w("getVideoThumbnail: " + e.getMessage());
        } finally {
            try {
                // Release runs even after setDataSource fails. Its own exceptions are ignored, so
                // a frame already read is still saved.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (frame == null) {
            return null;
        }
        // The name is the video's file name minus its last extension, plus "_thumb.jpg":
        // "clip.v2.mp4" becomes "clip.v2_thumb.jpg". A name whose only dot is at position 0 keeps
        // the whole name. An existing file with that name is overwritten.
        String name = new File(videoPath).getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        File out = new File(dir, name + "_thumb.jpg");
        return saveJpeg(frame, out, 90) ? out.getPath() : null;
    }

    /** 相册返回的视频 Uri 转成文件路径。 */
    public static String getVideoPath(Context context, Uri uri) {
        return com.mivara.dancelog.utils.photos.PhotoUtils.uriToPath(context, uri);
    }

    /**
     * 训练时长（小时，可带小数）转成 "1h30m"（shortUnit）或 "1小时30分钟"。
     */
    public static String getFriendlyTime2(String hours, boolean shortUnit) {
        // The value is rounded to whole minutes before splitting. "1.5" gives 90 minutes, so
        // "1h30m" or "1小时30分钟"; "2" gives "2h"; "0" or unparsable text gives "0m" or "0分钟".
        long minutes = Math.round(String2Double(hours) * 60);
        long h = minutes / 60;
        long m = minutes % 60;
        String hUnit = shortUnit ? "h" : "小时";
        String mUnit = shortUnit ? "m" : "分钟";
        if (h == 0) {
            return m + mUnit;
        }
        if (m == 0) {
            return h + hUnit;
        }
        return h + hUnit + m + mUnit;
    }

    public static String getFriendlyTime(String hours) {
        return getFriendlyTime2(hours, false);
    }

    /** 每个字符转成两位十六进制，例如 "A1" -> "4131"。 */
    public static String convertStringToHex(String text) {
        StringBuilder hex = new StringBuilder();
        if (text == null) {
            return "";
        }
        for (char ch : text.toCharArray()) {
            // Hex digits are lowercase. A char above 0xFF gives more than two digits, for example
            // "中" gives "4e2d".
            String h = Integer.toHexString(ch);
            if (h.length() < 2) {
                hex.append('0');
            }
            hex.append(h);
        }
        return hex.toString();
    }

    /**
     * 压缩成 JPEG 写到缓存目录：先用 80 的质量，超过 500KB 时逐步降低（最低 30）。失败返回 null。
     */
    public static File bitmapToFile(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Context context = App.getContext();
        // The internal cache is used when external storage returns null. Each call gets a new file
        // named with the current time in milliseconds.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File file = new File(dir, "compress_" + System.currentTimeMillis() + ".jpg");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int quality = 80;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        // Quality steps through 80, 70, 60, 50, 40 and 30 until the buffer is at most 500 KB. At
        // 30 the loop stops, and the file is written even if it is still larger.
        while (bos.size() > 500 * 1024 && quality > 30) {
            quality -= 10;
            bos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bos.writeTo(fos);
            fos.flush();
            return file;
        } catch (IOException e) {
            LogUtils.w("bitmapToFile: " + e.getMessage());
            return null;
        } finally {
            closeQuietly(fos);
        }
    }

    /** 两点间的球面距离，单位米。 */
    public static double getDistance(double lat1, double lon1, double lat2, double lon2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lon1) - Math.toRadians(lon2);
        // Haversine formula on a sphere of radius 6378137 m, with inputs in degrees. Points one
        // degree of latitude apart come out at about 111 km.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * 6378137.0;
    }

    /**
     * 读本地图片：长边缩到 1280 以内，并按 EXIF 方向转正。读不出时返回 null。
     */
    public static Bitmap createBitmap(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        int longSide = Math.max(options.outWidth, options.outHeight);
        // inSampleSize doubles until the long side divided by it is at most 1280. A 4000 px long
        // side tries 1, 2 and 4, ending at 4 and giving about 1000 px; exactly 1280 stays at 1. A
        // failed bounds decode leaves the sizes at -1 and the sample at 1.
        while (longSide / sample > 1280) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int degree = 0;
        try {
            // Only 90, 180 and 270 degree orientations rotate the image. Mirrored orientations and
            // an unreadable EXIF block leave it as decoded.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degree = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degree = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degree = 270;
            }
        } catch (IOException ignored) {
        }
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return the source itself, so the original is recycled only when a new
        // bitmap was made.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    static boolean saveJpeg(Bitmap bitmap, File out, int quality) {
        FileOutputStream fos = null;
        try {
            File parent = out.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            fos = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
            return true;
        } catch (IOException e) {
            LogUtils.w("saveJpeg: " + e.getMessage());
            return false;
        } finally {
            closeQuietly(fos);
        }
    }

    static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
