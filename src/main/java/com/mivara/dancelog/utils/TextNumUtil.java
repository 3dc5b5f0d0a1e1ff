/*
 * Estimates how text lays out for a given font size and converts between sp and pixels using the
 * display's scaledDensity. It also measures line height from font metrics.
 * getLineMaxNumber(Context, ...) uses sp2px to size its TextPaint before laying the text out.
 */
package com.mivara.dancelog.utils;

import android.content.Context;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

public class TextNumUtil {
    /**
     * 根据文字大小和布局宽度估算文字的行数
     * @param context
     * @param size
     * @param textShow
     * @param layouwidth
     * @return
     */
    public static int getLineMaxNumber(Context context, float size, String textShow, int layouwidth) {
        if(TextUtils.isEmpty(textShow)) {
            return 0;
        }
        TextPaint paint = new TextPaint();
        paint.setTextSize(sp2px(context, size));
        // 通过获取第一行的结束位置来判断将字符串截成几段
        StaticLayout layout = new StaticLayout(textShow, paint, layouwidth,
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        // getLineEnd(0) is the number of chars on the first line. Example: 25 chars with the first
        // line ending at 10 gives 25 % 10 = 5, so the result is 25 / 10 + 1 = 3.
        double text = (textShow.length()) % (layout.getLineEnd(0));
        LogUtils.i("hrx","-num-"+text+"-"+textShow.length()+"-"+layout.getLineEnd(0)+"-"+textShow.length()/(layout.getLineEnd(0)));
        // A remainder of 0 means the text fills whole lines, so no extra line is added.
        if(text < 1){
            return textShow.length()/(layout.getLineEnd(0));
        }else {
            return (textShow.length()/(layout.getLineEnd(0)) + 1);
        }
    }


    public static int px2sp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the int cast rounds to nearest: 14 sp at scaledDensity 3.0 gives 42.5,
        // cast to 42.
        return (int) (spValue * scale + 0.5f);
    }

    public static int getTextViewHeight(float size) {
        Paint paint = new Paint();
        paint.setTextSize(size);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The height spans the font metrics from top to bottom, rounded up.
        return (int) Math.ceil(fm.bottom - fm.top);
    }


    public static int getLineMaxNumber(String str, TextPaint paint, float width) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        float fontWidth = paint.measureText(str);
        // Divides width by the average character width. A 10-character string measuring 150 px
        // gives 15 px per character, so a width of 300 gives 20.
        return (int) (width / (fontWidth / str.length()));
    }
}
