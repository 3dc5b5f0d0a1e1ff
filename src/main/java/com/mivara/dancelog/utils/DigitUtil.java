/*
 * Converts Chinese characters to lowercase pinyin without tones, using pinyin4j, and derives an
 * upper-cased first letter from the result; getPinYinFirst relies on getPinYin's output format.
 */
package com.mivara.dancelog.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class DigitUtil {

    /**
     * 将汉字转换为全拼
     *
     * @return String
     */
    public static String getPinYin(String src) {
        // Each character in U+4E00–U+9FA5 becomes its first pinyin reading followed by a space,
        // with ü written as v. Any other character is copied unchanged, so "舞a" gives "wu a". A
        // character with several readings uses only the first.
        char[] chars = null;
        chars = src.toCharArray();
        String[] readings = new String[chars.length];
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        String pinyin = "";
        int length = chars.length;
        try {
            for (int i = 0; i < length; i++) {
                // 判断是否为汉字字符
                if (java.lang.Character.toString(chars[i]).matches("[\\u4E00-\\u9FA5]+")) {
                    readings = PinyinHelper.toHanyuPinyinStringArray(chars[i], format);
                    pinyin += readings[0] + " ";
                } else
                    pinyin += java.lang.Character.toString(chars[i]);
            }
            return pinyin;
        } catch (BadHanyuPinyinOutputFormatCombination e1) {
            e1.printStackTrace();
        }
        return pinyin;
    }

    /**
     * 取第一个汉字的第一个字符
     *
     * @return String
     */
    public static String getPinYinFirst(String src) {
        // The result of getPinYin must be non-empty, because substring(0, 1) needs at least one
        // character. "舞蹈" becomes "wu dao " and then "W"; a leading letter is upper-cased and a
        // digit is returned as it is.
        String tmp = getPinYin(src);
        tmp = tmp.substring(0, 1).toUpperCase();
        return tmp;
    }

}
