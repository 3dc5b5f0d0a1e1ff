/*
 * Static helpers that measure and clear the app's internal and, when mounted, external cache
 * directories. getTotalCacheSize sums getFolderSize over both directories and formats the total
 * with getFormatSize. clearAllCache deletes both recursively through deleteDir. Other helpers ping
 * a fixed host to read the average latency, and a shared bounded thread pool is provided.
 */
package com.mivara.dancelog.utils;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CacheUtils {

    public static String competition_no;

    public static boolean HASSHOWNEXTCLASS = false;

    /**
     * 计算缓存的大小
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        // The external cache is counted only while external storage reports MEDIA_MOUNTED.
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    /**
     * 清空缓存
     */
    public static void clearAllCache(Context context) {
        // deleteDir removes the cache directories themselves as well as everything in them.
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    private static boolean deleteDir(File dir) {
        // Deletes depth-first and stops at the first child that fails, leaving the rest in place.
        // A plain file skips the loop and is deleted directly, and null returns false.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir != null && dir.delete();
    }

    // 获取文件夹大小
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        try {
            // listFiles returns null for a non-directory. The resulting exception is caught, so
            // the size counted so far is returned, which is 0 in that case.
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 转换文件大小
     */
    public static String getFormatSize(double size) {
        // Each step divides by 1024 and returns at the first unit below 1. Under 1024 bytes gives
        // "0K", and 1536 bytes becomes 1.5 KB, printed as "1.50KB". Results are rounded half-up to
        // two decimals.
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Going through Double.toString gives the decimal form Java prints for the value,
            // rather than the exact binary expansion of the double.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }


    /**
     * ping 外网地址，返回平均延迟的整数部分
     */
    public static String getPingNetWork() {
        String str = "";
        Process p = null;
        BufferedReader in = null;
        try {
            // Sends four pings and reads the output line by line. An IOException leaves the result
            // as "".
            p = Runtime.getRuntime().exec(
                    "/system/bin/ping -c 4 14.215.177.38");
            in = new BufferedReader(new InputStreamReader(p
                    .getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                // Reads the summary line. For "rtt min/avg/max/mdev = 10.1/23.4/30.2/5.0 ms", the
                // first "/" at or after index 20 is at 27, the next "." is at 30, and the result
                // is "23".
                if (line.contains("avg")) {
                    int beginIndex = line.indexOf("/", 20);
                    int endIndex = line.indexOf(".", beginIndex);
                    System.out.println("延迟:" + line.substring(beginIndex + 1, endIndex));
                    str = line.substring(beginIndex + 1, endIndex);
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the reader and destroys the process whether or not the ping succeeded.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
        return str;

    }

    /**
     * Three core threads and up to five in all. Threads beyond the core stop after 1 s idle, and
     * extra threads start only once 50 tasks are queued. With five threads busy and the queue
     * full, the default policy rejects the task.
     */
    public static final ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(3,
            5, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(50));
}
