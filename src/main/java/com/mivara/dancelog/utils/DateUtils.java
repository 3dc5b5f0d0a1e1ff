/*
 * Converts between Unix timestamps and date strings, using SimpleDateFormat in the device's
 * default time zone. The two stamp-to-string methods take seconds and multiply by 1000, while
 * dateToStamp returns milliseconds, so its result is in a different unit from what they accept.
 */
package com.mivara.dancelog.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    /**
     * 将时间戳转换为时间
     */
    public static String stampToDate(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Long longs = new Long(time);
        return simpleDateFormat.format(new Date(longs * 1000));
    }


    public static String stampToDefultDate(long time, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        Long longs = new Long(time);
        return simpleDateFormat.format(new Date(longs * 1000));
    }

    /*
	* 将时间转换为时间戳
	*/
    public static long dateToStamp(String time) {
        long timeReal = 0L;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // A string that doesn't match the minute-precision pattern throws, and the catch
            // leaves the result at 0L.
            Date date = simpleDateFormat.parse(time);
            timeReal = date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeReal;
    }

    public static String dateToStandard(String tiem){
        // Rewrites text of the form Y年M月D日 …h:m into Y-M-D h:m, taking the time from the last
        // space up to the last colon and after it. Input lacking 年, 月, 日 or a colon makes indexOf
        // return -1, and substring throws.
        String time = tiem.substring(0, tiem.indexOf("年")) + "-"
                + tiem.substring(tiem.indexOf("年") + 1, tiem.indexOf("月"))
                + "-" + tiem.substring(tiem.indexOf("月") + 1, tiem.indexOf("日"))
                + " " + tiem.substring(tiem.lastIndexOf(" ") + 1,
                tiem.lastIndexOf(":"))
                + ":" + tiem.substring(tiem.lastIndexOf(":") + 1, tiem.length());
        return  time;
    }
}
