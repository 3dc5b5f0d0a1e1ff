/*
 * Builds drawables sized to sit inside a line of text, and a private sample shows how such
 * drawables combine with colour and text-appearance spans on a SpannableStringBuilder. getDrawable
 * scales a drawable resource to a height derived from a dp value while keeping its aspect ratio,
 * and stores the result in the drawable's bounds, which TextDrawableSpan reads when it centres the
 * image in a line.
 */
package com.mivara.dancelog.views.textviewSpann;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;

import com.mivara.dancelog.R;
import com.mivara.dancelog.utils.DensityUtil;

public class TextViewSpannUtils {
    // drawableHeight : 单位是dp
    public static Drawable getDrawable(Context context, int drawableId, float drawableHeight) {
        Drawable drawable = context.getResources().getDrawable(drawableId);
        // The height is the dp value converted to pixels plus 20 percent; for example, if dp2px
        // returns 30, the height is 36.
        int height = (int) (DensityUtil.dp2px(drawableHeight) * 1.2);
        // The width keeps the intrinsic aspect ratio at the new height: a 40x20 drawable scaled to
        // height 36 gets width 72.
        int width = (int) ((float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight() * height);

        // A very narrow drawable can round down to a width of 0, so it falls back to its intrinsic
        // width.
        if (width == 0) {
            width = drawable.getIntrinsicWidth();
        }
        // Bounds must be set here because spans draw the drawable at its bounds, and
        // TextDrawableSpan centres it using getBounds().bottom.
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }

    private void test(Context context) {
        String str = "VIP用户";
        String str2 = " " + str + " ";
        TextDrawable textDrawable = new TextDrawable(
                0xff0000ff,
                str2,
                0xffffffff,
                DensityUtil.dp2px(10), 0);
        SpannableStringBuilder spannable = new SpannableStringBuilder(str2);
        spannable.append("慕容:")
                .append("人若真能转世 " +
                        "世间若真有轮回那麽 " +
                        "我的爱 " +
                        "我们前世曾经是什麽\n" +
                        "你 若曾是江南采莲的女子\n" +
                        "我 必是你皓腕下错过的那朵\n" +
                        "你 若曾是逃学的顽童\n" +
                        "我 必是从你袋中掉下的那颗崭新的弹珠 ");

        Drawable dr = getDrawable(context, R.drawable.device_connected_selector, 11);
        new ImageSpan(dr);
        TextDrawableSpan drawableSpan = new TextDrawableSpan(dr);

        // The padded label is 7 characters long, so the badge span covers offsets 0 to 7, and the
        // green colour covers the three characters of the name that follows it. The spans at 15 to
        // 29 and 7 to 8 are fixed offsets into this sample text.
        spannable.setSpan(new TextDrawableSpan(textDrawable), 0, str2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#00ff00")), str2.length(), str2.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new TextAppearanceSpan(context, R.style.NextBtnStyle), 15, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(drawableSpan, 7, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
