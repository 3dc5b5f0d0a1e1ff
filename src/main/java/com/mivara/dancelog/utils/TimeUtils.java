/*
 * Formats and parses "yyyy-MM-dd HH:mm:ss"-style dates and turns millisecond differences into
 * hour/minute/second text, with Chinese labels and today/tomorrow wording. Each method builds its
 * own SimpleDateFormat in the default locale and time zone, so no formatter state is shared. Parse
 * failures are absorbed: parseString returns null, isBefore then returns false, and the
 * string-based interval methods return "" or 0. Every interval method except getHourInterval
 * subtracts its second argument from its first, so the later time goes first. Two-digit fields
 * come from StringUtils.zeroPad.
 */
package com.mivara.dancelog.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    private static final String TAG = TimeUtils.class.getSimpleName();

    public static final String PATTERN_DATE = "yyyy-MM-dd";
    public static final String PATTERN_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * The private constructor keeps the class static-only.
     */
    private TimeUtils(){}

    public static String getTime(Date date, String pattern){
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    public static String getTime(Date date){
        return getTime(date, PATTERN_DATE_TIME);
    }

    public static String getTime(long timestamp, String pattern){
        // Zero or negative timestamps, and any formatting exception such as an invalid pattern,
        // give "00:00" rather than a date.
        if(timestamp <= 0)
            return "00:00";
        String result = "00:00";
        try {
            result = getTime(new Date(timestamp), pattern);
        }catch (Exception e){

        }
        return result;
    }

    public static String getTime(long timestamp){
        return getTime(timestamp, PATTERN_DATE_TIME);
    }

    public static String getCurrentTime(String pattern){
        return getTime(new Date(),pattern);
    }

    public static String getCurrentTime(){
        return getTime(new Date());
    }

    public static Date parseString(String str, String pattern){
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            // parse reads from the start of the string and may ignore trailing text; on
            // ParseException the error is logged and null is returned.
            return format.parse(str);
        } catch (ParseException e) {
            LogUtils.e(""+e.toString());
        }
        return null;
    }

    public static Date parseString(String str){
        return parseString(str,PATTERN_DATE_TIME);
    }

    public static boolean isBefore(String str1, String str2, String pattern){
        Date date1 = parseString(str1, pattern);
        Date date2 = parseString(str2, pattern);
        // If either side cannot be parsed, the result is false rather than an exception.
        if(date1 == null || date2 == null)
            return false;
        return date1.before(date2);
    }

    public static boolean isBefore(String str1, String str2){
       return isBefore(str1, str2, PATTERN_DATE_TIME);
    }

    /**
     * 格式：00:00:00
     * @param startTime
     * @param endTime
     * @return
     */
    public static String getDateTimeInterval(long startTime, long endTime) {
        // startTime is expected to be the later instant; a zero or negative difference gives
        // "00:00:00". 3,725,000 ms gives "01:02:05", and hours are not capped, so 90,000,000 ms
        // gives "25:00:00".
        long temp = startTime - endTime;
        if(temp <= 0){
            return "00:00:00";
        }
        long h = (temp / (60 * 60 * 1000));
        temp = temp-h*60*60*1000;
        long m = temp / (60 * 1000);
        temp = temp-m*60*1000;
        long s = temp/1000;
        return new StringBuffer().append(StringUtils.zeroPad((int)h,2)).append(":").append(StringUtils.zeroPad((int)m,2)).append(":").append(StringUtils.zeroPad((int)s,2)).toString();
    }

    /**
     * 比较两个时间差值（x天 xx:xx:xx）
     *
     * @param startDate 开始时间
     * @param endDate   结束时间
     * @return 差值
     */
    public static String getDatetimeInterval(String startDate, String endDate) {
        // 返回相关时间
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timeString = null;
        try {
            // 将时间转化为date
            Date d1 = sd.parse(startDate);
            Date d2 = sd.parse(endDate);

            // 根据相差得到的毫秒数，换算为天数
            long diff = d1.getTime() - d2.getTime();
            StringBuffer sb = new StringBuffer();
            long days = diff / (1000 * 60 * 60 * 24);

            // 剩下的小时数
            long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            // 剩下的分钟数
            long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60))/ (1000 * 60);
            // 获取剩余秒数，转化时间
            long second = (diff - days * (1000 * 60 * 60 * 24)
                    - hours * (1000 * 60 * 60)
                    - minutes * (1000 * 60)) / 1000;
            // The day part appears only once at least one full day has passed.
            if (days > 0) {
                sb.append(days).append("天 ");
            }
            sb.append(StringUtils.zeroPad((int)hours,2)).append(":").append(StringUtils.zeroPad((int)minutes,2)).append(":").append(StringUtils.zeroPad((int)second,2));
            timeString = sb.toString();
        } catch (Exception e) {
            // Any failure, including a null or badly formatted argument, returns "".
            return "";
        }
        return timeString;
    }

    public static String getDatetimeIntervalHour(String startDate, String endDate) {
        // 返回相关时间
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timeString = null;
        try {
            // 将时间转化为date
            Date d1 = sd.parse(startDate);
            Date d2 = sd.parse(endDate);

            // 相差的毫秒数
            long diff = d1.getTime() - d2.getTime();
            StringBuffer sb = new StringBuffer();

            // 换算为总小时数
            long hours = diff / (1000 * 60 * 60);
            // 剩下的分钟数
            long minutes = (diff - hours * (1000 * 60 * 60))/ (1000 * 60);
            // 获取剩余秒数，转化时间
            long second = (diff
                    - hours * (1000 * 60 * 60)
                    - minutes * (1000 * 60)) / 1000;
            sb.append(StringUtils.zeroPad((int)hours,2)).append(":").append(StringUtils.zeroPad((int)minutes,2)).append(":").append(StringUtils.zeroPad((int)second,2));
            timeString = sb.toString();
        } catch (Exception e) {
            return "";
        }
        return timeString;
    }

    public static String getTimeIntervalCN(long start, long end) {
        // Each unit is written only when it is positive. 3,660,000 ms gives "1小时1分" and then "钟",
        // and 0 gives "0秒". A negative difference leaves every unit non-positive and returns "".
        long temp = start - end;
        long days = (temp / (24 * 60 * 60 * 1000));
        temp = temp-days*24*60*60*1000;
        long hours = (temp / (60 * 60 * 1000));
        temp = temp-hours*60*60*1000;
        long minutes = temp / (60 * 1000);
        temp = temp-minutes*60*1000;
        long seconds = temp/1000;

        StringBuffer sb = new StringBuffer();
        if (days > 0) {
            sb.append(days).append("天");
        }
        if (hours > 0) {
            sb.append(hours).append("小时");
        }
        if (minutes > 0) {
            sb.append(minutes).append("分");
        }
        if (seconds > 0 || (TextUtils.isEmpty(sb.toString()) && seconds == 0)) {
            sb.append(seconds).append("秒");
        }
        // The text ends with a minute label only when seconds were zero and so not written.
        if(sb.toString().endsWith("分")){
            sb.append("钟");
        }
        return sb.toString();
    }

    public static long getHourInterval(String start, String end) {
        long hours = 0;
        // Only the first five characters, the HH:mm part, are kept, and both times are parsed on
        // the same base day. A null start or end throws here, before the try.
        if (start.length() > 5) {
            start = start.substring(0, 5);
        }
        if (end.length() > 5) {
            end = end.substring(0, 5);
        }
        // 返回相关时间
        SimpleDateFormat sd = new SimpleDateFormat("HH:mm");
        try {
            // 将时间转化为date
            Date d1 = sd.parse(end);
            Date d2 = sd.parse(start);

            // 相差的毫秒数，结束时间早于开始时间时按第二天计算
            long diff = d1.getTime() - d2.getTime();
            // An end earlier than start is moved to the next day: start "22:30" and end "01:15"
            // give 2 h 45 min, which is truncated to 2.
            if (diff < 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(d1);
                calendar.add(Calendar.DATE, 1);
                diff = calendar.getTimeInMillis() - d2.getTime();
                long days = diff / (1000 * 60 * 60 * 24);
                // 根据相差得到的毫秒数，换算为天(剩小时)
                hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
                hours = days * 24 + hours;
            } else {
                long days = diff / (1000 * 60 * 60 * 24);
                hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
                hours = days * 24 + hours;
            }
        } catch (Exception e) {
            return 0L;
        }
        return hours;
    }

    public static long getTimeInterval(String start, String end) {
        // 返回相关时间
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            // 将时间转化为date
            Date d1 = sd.parse(start);
            Date d2 = sd.parse(end);

            // 相差的毫秒数
            long diff = d1.getTime() - d2.getTime();
            // The result is positive when start is later. Parse failure also returns 0, the same
            // value as equal times.
            return diff;
        } catch (Exception e) {
            return 0L;
        }
    }

    public static String convertTimeToDate(String timeStr) {
        if(TextUtils.isEmpty(timeStr)){
            return "";
        }
        // Strings shorter than a full "yyyy-MM-dd HH:mm:ss" (19 characters) are returned
        // unchanged; longer ones are reduced to their date part.
        if (timeStr.length() < 19) {
            return timeStr;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return sdf2.format(sdf.parse(timeStr));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getFriendlyTime(String timeStr) {
        try {
            // 参数 timeStr 为要转换的时间
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = formatter.parse(timeStr);


            Calendar c = Calendar.getInstance();

            // 今天的年份
            int midnightYear = c.get(Calendar.YEAR);
            // The current year is read before setTime replaces the calendar's time with the parsed
            // date.
            c.setTime(date);
            int hourOfYear = c.get(Calendar.YEAR); // 时间里的年份

            int hourOfMonth = c.get(Calendar.MONTH) + 1; // 时间里的月份
            int hourOfDay = c.get(Calendar.DAY_OF_MONTH); // 时间里的日

            int hourOfDay1 = c.get(Calendar.HOUR_OF_DAY); // 时间里的小时
            int minute1 = c.get(Calendar.MINUTE); // 时间里的分钟



            StringBuffer result = new StringBuffer();

                // The year is added only for dates outside the current year. Month and day appear
                // without padding, while hour and minute get a leading zero below 10.
                if (midnightYear != hourOfYear) {
                    result.append(hourOfYear);
                    result.append( "年");
                }
                result.append(hourOfMonth);
                result.append("月");
                result.append(hourOfDay);
                result.append("日 ");

            result.append(hourOfDay1 < 10 ? "0" + hourOfDay1 : hourOfDay1);
            result.append(":");
            result.append(minute1 < 10 ? "0" + minute1 : minute1);

            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getFriendlyTime2(String timeStr) {
        try {
            // 参数 timeStr 为要转换的时间
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = formatter.parse(timeStr);


            Calendar c = Calendar.getInstance();

            // 今天的年、月、日
            int midnightYear = c.get(Calendar.YEAR);
            int hourOfMonth = c.get(Calendar.MONTH) + 1;
            int hourOfDay = c.get(Calendar.DAY_OF_MONTH);

            // Moving the calendar one day forward yields tomorrow's year, month and day, with
            // month and year rollover done by Calendar. They are stored in hourOfMonth2,
            // hourOfDay2 and hourOfYear2, in that order.
            c.add(Calendar.DATE, 1);

            // 明天的年、月、日
            int hourOfMonth2 = c.get(Calendar.YEAR);
            int hourOfDay2 = c.get(Calendar.MONTH) + 1;
            int hourOfYear2 = c.get(Calendar.DAY_OF_MONTH);

            c.setTime(date);
            int hourOfYear = c.get(Calendar.YEAR); // 时间里的年份
            int hourOfMonth1 = c.get(Calendar.MONTH) + 1; // 时间里的月份
            int hourOfDay1 = c.get(Calendar.DAY_OF_MONTH); // 时间里的日
            int hourOfDay3 = c.get(Calendar.HOUR_OF_DAY); // 时间里的小时
            int minute1 = c.get(Calendar.MINUTE); // 时间里的分钟


            StringBuffer result = new StringBuffer();
            // Today gives "今天 ", tomorrow gives "明天 ", and any other day gets the month/day form
            // of getFriendlyTime; HH:mm is appended in all three cases.
            if (midnightYear == hourOfYear && hourOfMonth == hourOfMonth1 && hourOfDay == hourOfDay1) {
                result.append("今天 ");
            } else if (hourOfMonth2 == hourOfYear && hourOfDay2 == hourOfMonth1 && hourOfYear2 == hourOfDay1) {
                result.append("明天 ");
            } else {

                if (midnightYear != hourOfYear) {
                    result.append(hourOfYear);
                    result.append("年");
                }
                result.append(hourOfMonth1);
                result.append("月");
                result.append(hourOfDay1);
                result.append("日 ");
            }

            result.append(hourOfDay3 < 10 ? "0" + hourOfDay3 : hourOfDay3);
            result.append(":");
            result.append(minute1 < 10 ? "0" + minute1 : minute1);

            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    public static String getFriendlyTime3(long date, boolean isShowYear, boolean isShowTime) {
        try {
            // 参数 date 为要转换的时间

            Calendar c = Calendar.getInstance();

            // 今天的年、月、日
            int midnightYear = c.get(Calendar.YEAR);
            int hourOfMonth = c.get(Calendar.MONTH) + 1;
            int hourOfDay = c.get(Calendar.DAY_OF_MONTH);

            c.add(Calendar.DATE, 1);

            // 明天的年、月、日
            int hourOfMonth2 = c.get(Calendar.YEAR);
            int hourOfDay2 = c.get(Calendar.MONTH) + 1;
            int hourOfYear2 = c.get(Calendar.DAY_OF_MONTH);
            Date d = new Date(date);
            c.setTime(d);
            int hourOfYear = c.get(Calendar.YEAR); // 时间里的年份
            int hourOfMonth1 = c.get(Calendar.MONTH) + 1; // 时间里的月份
            int hourOfDay1 = c.get(Calendar.DAY_OF_MONTH); // 时间里的日
            int hourOfDay3 = c.get(Calendar.HOUR_OF_DAY); // 时间里的小时
            int minute1 = c.get(Calendar.MINUTE); // 时间里的分钟


            StringBuffer result = new StringBuffer();
            // Today shows only HH:mm. isShowTime controls only the space after "明天", and
            // isShowYear lets the year appear only for other years.
            if (midnightYear == hourOfYear && hourOfMonth == hourOfMonth1 && hourOfDay == hourOfDay1) {
                // 今天只显示时分
            } else if (hourOfMonth2 == hourOfYear && hourOfDay2 == hourOfMonth1 && hourOfYear2 == hourOfDay1) {
                result.append("明天");
                result.append(isShowTime ? " " : "");
            } else {

                if (midnightYear != hourOfYear && isShowYear) {
                    result.append(hourOfYear);
                    result.append("年");
                }
                result.append(hourOfMonth1);
                result.append("月");
                result.append(hourOfDay1);
                result.append("日 ");
            }

            result.append(hourOfDay3 < 10 ? "0" + hourOfDay3 : hourOfDay3);
            result.append(":");
            result.append(minute1 < 10 ? "0" + minute1 : minute1);

            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
