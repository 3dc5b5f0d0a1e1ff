package com.mivara.dancelog.views.textviewSpann;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A text badge: the text drawn centred on a rounded rectangle. Its bounds are set to the text's
 * size when it is created, so it can go straight into a TextDrawableSpan. Pad the text with spaces
 * for room at the sides.
 */
public class TextDrawable extends Drawable {
    private final String text;
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final int width;
    private final int height;
    private final RectF rect = new RectF();

    /**
     * textSize and radius are in pixels.
     */
    public TextDrawable(int bgColor, String text, int textColor, int textSize, int radius) {
        this.text = text == null ? "" : text;
        this.radius = radius;
        bgPaint.setColor(bgColor);
        bgPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        width = (int) Math.ceil(textPaint.measureText(this.text));
        height = (int) Math.ceil(fm.descent - fm.ascent);
        setBounds(0, 0, width, height);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        rect.set(bounds);
        canvas.drawRoundRect(rect, radius, radius, bgPaint);
        // Centres the text vertically: the baseline sits half the ascent/descent sum below the
        // middle.
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = rect.centerY() - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(text, rect.centerX(), baseline, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        bgPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        bgPaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
