package com.mivara.dancelog.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin helpers built on pinyin4j.
 */
public class DigitUtil {

    /**
     * 将汉字转换为全拼
     *
     * @return String
     */
    public static String getPinYin(String src) {
        // Hanzi in U+4E00–U+9FA5 become lowercase pinyin without tones, with ü written as "v", and
        // each is followed by a space. Other characters are copied unchanged. Only the first
        // reading is used. For example, "a中" gives "azhong ". A null src throws.
        char[] t1 = null;
        t1 = src.toCharArray();
        String[] t2 = new String[t1.length];
        HanyuPinyinOutputFormat t3 = new HanyuPinyinOutputFormat();
        t3.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        t3.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        t3.setVCharType(HanyuPinyinVCharType.WITH_V);
        String t4 = "";
        int t0 = t1.length;
        try {
            for (int i = 0; i < t0; i++) {
                // 判断是否为汉字字符
                if (java.lang.Character.toString(t1[i]).matches("[\\u4E00-\\u9FA5]+")) {
                    t2 = PinyinHelper.toHanyuPinyinStringArray(t1[i], t3);
                    t4 += t2[0] + " ";
                } else
                    t4 += java.lang.Character.toString(t1[i]);
            }
            return t4;
        } catch (BadHanyuPinyinOutputFormatCombination e1) {
            e1.printStackTrace();
        }
        return t4;
    }

    /**
     * 取第一个汉字的第一个字符
     *
     * @return String
     */
    public static String getPinYinFirst(String src) {
        // Throws for an empty src, since there is no first character. For example, "中文" gives "Z".
        String tmp = getPinYin(src);
        tmp = tmp.substring(0, 1).toUpperCase();
        return tmp;
    }

}
