/*
 * Static helpers that turn raw values into display text and run small checks on strings. Money
 * arrives as an int count of hundredths and is divided by 100 before formatting. getPrice and
 * getCoursePrice then go through the "#0.00" DecimalFormat in format(double), so they share its
 * rounding and layout. Durations are split into hours, minutes and seconds with Chinese unit
 * labels. The class holds no state: calls that need a Pattern, DecimalFormat, Random or
 * SimpleDateFormat build their own, so calls need no order. getCharacterLength is the only caller
 * of the private isFullwidthCharacter.
 */
package com.mivara.dancelog.utils;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.mivara.dancelog.model.BasePayInfo;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {


    /**
     * subString is matched as literal text, not as a regex.
     * substring(2) drops the first two hex digits, which removes alpha for opaque colours:
     * 0xFF336699 gives "#336699". Newlines become <br/> because Html.fromHtml collapses raw line
     * breaks.
     */
    public static Spanned heightLight(String fullString, String subString, int color) {
        String colorString = "#" + Integer.toHexString(color).substring(2);
        return Html.fromHtml(
                fullString.replaceAll(Pattern.quote(subString), Matcher.quoteReplacement("<font color='" + colorString + "'>" + subString + "</font>")).replace("\n", "<br/>"));
    }

    /**
     * 获取字符串长度，全角字符算两个英文字符
     *
     * @param String 要测试的字符串
     * @return 返回字符串长度
     */
    public static int getCharacterLength(String String) {
        if (TextUtils.isEmpty(String)) {
            return 0;
        }
        // Starts from the char count and adds one for each character that isFullwidthCharacter
        // flags, so "ab中" gives 3 + 1 = 4.
        int valueLength = String.length();
        for (int i = 0; i < String.length(); i++) {
            char temp = String.charAt(i);
            if (isFullwidthCharacter(temp)) {
                valueLength += 1;
            }
        }
        return valueLength;
    }

    public static boolean isContainChinese(CharSequence str) {
        if(TextUtils.isEmpty(str)) {
            return false;
        }
        // Matches any single character from U+4E00 to U+9FA5; one such character anywhere in the
        // text is enough for true.
        Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

    /**
     * 验证手机号
     * @param str
     * @return
     */
    public static boolean isPhone(String str) {
        // Accepts exactly 11 digits whose first digit is 1 and whose second digit is not 0.
        Pattern p = Pattern.compile("^(1)[1-9][0-9]{9}$");
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * 验证邮编
     *
     * @param str
     * @return
     */
    public static boolean isPostCode(String str) {
        // Exactly six digits with nothing before or after them.
        Pattern p = Pattern.compile("^\\d{6}$");
        Matcher m = p.matcher(str);
        return m.matches();
    }

    public static String zeroPad(final int input, final int length) {
        // Builds a format such as "%02d" from length, so zeroPad(5, 2) gives "05"; a number
        // already longer than length is not cut.
        return String.format(Locale.getDefault(), "%0" + length + "d", input);
    }


    /**
     * 返回指定位数的随机数字符串
     *
     * @param length
     * @return
     */
    public static String getRandomNumbers(int length) {
        if (length <= 0) {
            return "";
        }
        Random r = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Each position is an independent digit from 0 to 9, so the result may start with
            // zero, as in "0371" for length 4.
            sb.append(r.nextInt(10));
        }
        return sb.toString();
    }

    /**
     * Returns true if a CharSequence is null or empty.
     */
    public static boolean isEmpty(final CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * 用分隔符连接字符串数组
     *
     * @param separator
     * @param strJoin
     * @return
     */
    public static String join(String separator, String[] strJoin) {
        // A null or empty array gives ""; a single element is returned with no separator.
        if (strJoin == null || strJoin.length == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder(strJoin[0]);
        for (int index = 1; index < strJoin.length; index++) {
            builder.append(separator)
                    .append(strJoin[index]);
        }
        return builder.toString();
    }

    /**
     * 去掉小数字符串后面的0
     *
     * @param str
     * @return
     */
    public static String removeZero(String str) {
        // Only strings with a dot after the first character are trimmed, so "100" keeps its zeros.
        // For example, "1.500" becomes "1.5", while "2.000" becomes "2." and then "2".
        if (str.indexOf(".") > 0) {
            // "."在字符串中存在
            // 去掉后面无用的零
            str = str.replaceAll("0+?$", "");
            // 如小数点后面全是零则去掉小数点
            str = str.replaceAll("[.]$", "");
        }
        return str;
    }

    /**
     * 去掉小数后面0
     *
     * @param num
     * @return
     */
    public static String removeZero(double num) {
        // String.valueOf turns 3.0 into "3.0", which removeZero then reduces to "3".
        String str = String.valueOf(num);
        return removeZero(str);
    }

    /**
     * 格式化小数，保留两位小数
     *
     * @param num
     * @return
     */
    public static String formatDecimal(double num) {
        // DecimalFormat rounds half-even by default and uses the default locale's decimal
        // separator; there are always two decimals, so 3 gives "3.00".
        DecimalFormat format = new DecimalFormat("0.00");
        return format.format(num);
    }

    /**
     * 格式化小数，不去掉0
     *
     * @param num
     * @return format
     */

    public static String format(double num) {
        return new DecimalFormat("#0.00")
                .format(num);
    }

    /**
     * 格式化小数，不去掉0
     *
     * @param num
     * @return format
     */

    public static String format(float num) {
        return new DecimalFormat("#0.00")
                .format(num);
    }


    public static String getNum(int money) {
        if (money >= 10000) {
            // Values from 10000 up are shown in units of 万 with one decimal. For 12345: 12345 /
            // 10000.0 * 10 = 12.345, rounded to 12, then divided by 10.0 gives "1.2万". 10000 gives
            // "1.0万".
            return (Math.round(money / 10000.0 * 10) / 10.0) + "万";
        }
        return String.valueOf(money);
    }


    public static String getPrice(int price) {
        // The price is in hundredths: 1999 becomes 19.99 and is shown as "¥19.99".
        return "¥" + format((double) price / 100.0);
    }

    public static String getPrice(String price) {
        // A non-numeric string makes Double.valueOf throw NumberFormatException to the caller.
        return "¥" + format(Double.valueOf(price) / 100.0);
    }

    public static String getCoursePrice(int price) {
        // Same conversion as getPrice(int), with "/节" appended.
        return "¥" + format((double) price / 100.0) + "/节";
    }

    public static String getPlayTime(String time) {
        int totle = 0;
        try {
            // Null or non-numeric input throws here, is swallowed, and continues as 0, giving
            // "00分00秒".
            totle = Integer.valueOf(time);
        } catch (Exception e) {
        }
        return getPlayTime(totle);
    }

    public static String formatSeconds(long totle) {
        // Zero or negative input gives "00:00". Other values use unit labels: 59 gives "00分59秒",
        // 125 gives "02分05秒" and 3725 gives "01时02分05秒". Hours are not wrapped at 24.
        String str = "00:00";
        if (totle <= 0) {
            str = "00:00";
        } else if (totle < 60) {
            str = String.format(Locale.getDefault(), "00分%02d秒", totle % 60);
        } else if (totle < 3600) {
            str = String.format(Locale.getDefault(), "%02d分%02d秒", totle / 60, totle % 60);
        } else {
            str = String.format(Locale.getDefault(), "%02d时%02d分%02d秒", totle / 3600,
                    (totle % 3600) / 60, totle % 60);
        }
        return str;
    }

    /**
     * 取播放的时分秒
     */
    public static String getPlayTime(int totle) {
        // Same splits as formatSeconds, but this takes an int and returns "00分00秒" rather than
        // "00:00" for zero or less.
        String str = "00分00秒";
        if (totle <= 0) {
            str = "00分00秒";
        } else if (totle < 60) {
            str = String.format("00分%02d秒", totle % 60);
        } else if (totle < 60 * 60) {
            str = String.format("%02d分%02d秒", totle / 60, totle % 60);
        } else {
            str = String.format("%02d时%02d分%02d秒", totle / 3600, (totle % 3600) / 60, totle % 60);
        }
        return str;
    }


    public static String formatMilliSecond(long milliSecond) {
        // Dividing by 1 leaves the value unchanged, so the input is split as a count of seconds:
        // 3725 gives "01时02分05秒".
        long second = milliSecond / 1;
        long hours = second / 3600;
        long minutes = (second % 3600) / 60;
        long seconds = second % 60;
        return String.format("%02d时%02d分%02d秒", hours, minutes, seconds);
    }


    public static String formatMilliSecondBYCut(long milliSecond) {
        long second = milliSecond / 1;
        long hours = second / 3600;
        long minutes = (second % 3600) / 60;
        long seconds = second % 60;
        // Same split as formatMilliSecond, with colons instead of labels: 3725 gives "01:02:05".
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    public static String getCardString(List<BasePayInfo> lists) {
        StringBuilder str = new StringBuilder();
        // Null entries are skipped, and a comma is written only before the second and later
        // appended ids. So ids 3, null, 7 give "3,7"; a null or empty list gives "".
        if (lists != null && lists.size() > 0) {
            boolean first = true;
            for (int i = 0; i < lists.size(); i++) {
                if (lists.get(i) != null) {
                    if (!first) {
                        str.append(",");
                    }
                    str.append(lists.get(i).id);
                    first = false;
                }
            }
            return str.toString();
        }
        return "";
    }


    public static String getStringMoney(int orderMoney, int couponMoneys, int cutMoneys) {
        double money;
        // orderMoney is in hundredths, and cutMoneys is scaled by 0.01 before it is multiplied by
        // couponMoneys. For example, 5000, 2, 300 gives 50.00 - 2 × 3.00 = "44.00". The result can
        // go negative.
        money = orderMoney * 0.01 - couponMoneys * (cutMoneys * 0.01);
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(money);
    }

    public static double getDoubleMoney(int orderMoney, int couponMoneys, int cutMoneys) {
        double money;
        money = orderMoney * 0.01 - couponMoneys * (cutMoneys * 0.01);
        // new BigDecimal(double) keeps the exact binary value, so HALF_UP rounding to two places
        // works on that value rather than on its decimal text.
        BigDecimal bg = new BigDecimal(money);
        return bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static String getStringPrice(int orderMoney) {
        double money;
        // 1999 gives "¥19.99".
        money = orderMoney * 0.01;
        DecimalFormat df = new DecimalFormat("#0.00");
        return "¥" + df.format(money);
    }

    public static double getDoublePrice(int orderMoney) {
        double money;
        money = orderMoney * 0.01;
        BigDecimal bg = new BigDecimal(money);
        return bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 字符串为空或长度不超过10时返回null，否则返回前11个字符
     *
     * @param str
     * @return
     */
    public static String getTime(String str) {
        // For a "yyyy-MM-dd HH:mm:ss" string this keeps the date and the space after it, 11
        // characters in all; strings of 10 characters or fewer give null.
        if (TextUtils.isEmpty(str) || str.length() <= 10) {
            return null;
        }
        return str.substring(0, 11);
    }

    /**
     * 判断字符串为null或长度为0，返回空字符串 getStrText(String str)
     *
     * @param str
     * @return
     */
    public static String getStrText(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return str;
    }

    public static String getStrText(String str, String txt) {
        if (TextUtils.isEmpty(str)) {
            return txt;
        }
        return str;
    }

    public static String formatime(int time, String formate) {
        // time is widened to long and read as milliseconds since the epoch; formatting uses the
        // default locale and time zone.
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat(formate);
        return format.format(date);
    }

    private static boolean isFullwidthCharacter(char c) {
        // Only characters in 0x20–0x7F or 0xFF61–0xFF9F count as narrow. Everything else,
        // including control characters and CJK text, counts as wide.
        return !(c >= 0x0020 && c <= 0x007F || c >= 0xFF61 && c <= 0xFF9F);
    }

}
