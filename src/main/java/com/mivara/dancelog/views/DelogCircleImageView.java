/*
 * Clips an ImageView's normal drawing to a centred circle whose diameter is the view's shorter
 * side.
 */
package com.mivara.dancelog.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that shows its image cut to the largest circle centred in the view (for avatars).
 */
public class DelogCircleImageView extends AppCompatImageView {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DelogCircleImageView(Context context) {
        this(context, null);
    }

    public DelogCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // DST_IN keeps already drawn pixels only where the mask paints, so only the mask's
        // coverage matters, not its colour.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        // 先把图片画到图层上，再用圆形遮罩只保留圆内部分
        int save = canvas.saveLayer(0, 0, w, h, null);
        super.onDraw(canvas);
        // The circle uses the full view bounds and ignores padding: a 100x60 view keeps a circle
        // of radius 30 at its centre.
        canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, maskPaint);
        canvas.restoreToCount(save);
    }
}
