/*
 * Converts text one character at a time. CJK ideographs in the range U+4E00 to U+9FA5 are looked
 * up through pinyin4j with an uppercase, toneless format. Anything else, or an ideograph with no
 * reading, is appended upper-cased.
 */
package com.mivara.dancelog.utils;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（pinyin4j）。
 */
public class PinyinUtils {

    private PinyinUtils() {
    }

    /**
     * 整段文字转成大写拼音，不带声调，例如 "北京" -> "BEIJING"；多音字取第一个读音，
     * 非汉字原样保留（字母也转大写）。
     */
    public static String getPingYin(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as V, so 女 becomes NV.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder result = new StringBuilder();
        // Leading and trailing spaces are trimmed and inner ones kept, so " 北 京 " gives "BEI
        // JING".
        for (char ch : text.trim().toCharArray()) {
            String[] pinyins = null;
            if (Character.toString(ch).matches("[\\u4E00-\\u9FA5]")) {
                try {
                    pinyins = PinyinHelper.toHanyuPinyinStringArray(ch, format);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    LogUtils.w("getPingYin: " + e.getMessage());
                }
            }
            if (pinyins != null && pinyins.length > 0) {
                // For a character with several readings, only the first is kept; 行 gives XING
                // rather than HANG.
                result.append(pinyins[0]);
            } else {
                result.append(Character.toUpperCase(ch));
            }
        }
        return result.toString();
    }
}
