/*
 * Rounds the image's corners by masking. onDraw renders the normal ImageView drawing into a saved
 * layer. A DST_IN paint then keeps only the pixels under a rounded rectangle that covers the whole
 * view.
 */
package com.mivara.dancelog.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView whose content is drawn with rounded corners (8dp).
 */
public class RoundRectImageView extends AppCompatImageView {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float radius;

    public RoundRectImageView(Context context) {
        this(context, null);
    }

    public RoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8dp converted to pixels for this display, e.g. 24px at density 3.
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Skips drawing entirely until layout has given the view a size.
        if (w == 0 || h == 0) {
            return;
        }
        // 图片画到图层上后用圆角矩形遮罩裁掉四个角
        int save = canvas.saveLayer(0, 0, w, h, null);
        super.onDraw(canvas);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, radius, radius, maskPaint);
        canvas.restoreToCount(save);
    }
}
