/*
 * Input filter for text fields that drops each char rejected by isEmojiCharacter, which removes
 * surrogate halves, and so emoji above U+FFFF, together with most control characters. filter marks
 * rejected chars in a copy and then strips the marks.
 */
package com.mivara.dancelog.utils;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Pattern;

public class EmojiFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // An empty source, as with a deletion, returns null, which tells the framework to accept
        // the change as it is.
        if ("".equals(source.toString())) {
            return null;
        }
        char[] buf = new char[end - start];
        TextUtils.getChars(source, start, end, buf, 0);

        // 校验 edit 中输入的表情
        for (int index = start; index < end; index++) {
            if (isEmojiCharacter(source.charAt(index))) {
                // Rejected chars become \0, so positions stay aligned with source; a genuine \0 in
                // the input is also removed by the next step.
                buf[index - start] = 0;
            }
        }

        String s0 = new String(buf);
        // 去掉被置为 \0 的表情字符
        String s = Pattern.compile("\0").matcher(s0).replaceAll("");

        // When everything was filtered out, returning the empty string blocks the whole insertion.
        if (TextUtils.isEmpty(s)) {
            return s;
        }

        // spans are copied only when no character has been filtered out, so their offsets still fit
        if (end > start && s.length() == end - start && source instanceof Spanned) {
            SpannableString sp = new SpannableString(s);
            TextUtils.copySpansFrom((Spanned) source, start, end, null, sp, 0);
            return sp;
        }
        return s;
    }

    /**
     * True for anything outside the accepted ranges: control chars other than tab, LF and CR, the
     * surrogates 0xD800–0xDFFF, and 0xFFFE–0xFFFF. A char holds at most 0xFFFF, so the last range
     * never matches, and an emoji stored as a surrogate pair loses both halves.
     */
    private static boolean isEmojiCharacter(char codePoint) {
        return !((codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
    }
}
