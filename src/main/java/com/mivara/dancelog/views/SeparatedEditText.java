/*
 * Restyles an EditText as a six-box code entry. The constructor caps the text at six characters
 * and removes the background, cursor and long press, onMeasure asks for a fixed row of boxes,
 * onSelectionChanged pins the caret to the end, and onDraw skips the normal text drawing to paint
 * each box with its own character. Only the drawing changes, so typing, deleting and text watchers
 * behave as in a plain EditText.
 */
package com.mivara.dancelog.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Input of a fixed number of characters (6) shown as a row of separate boxes, one character per
 * box; the box that takes the next character is highlighted. The text can only be edited at its
 * end, and text watchers see it as a normal EditText.
 */
public class SeparatedEditText extends AppCompatEditText {

    private static final int MAX_LENGTH = 6;

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private final float boxSize;
    private final float boxGap;
    private final float corner;

    public SeparatedEditText(Context context) {
        this(context, null);
    }

    public SeparatedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        boxSize = dp(44);
        boxGap = dp(8);
        corner = dp(4);
        // The filter stops input past six characters, so the drawing loop never has more
        // characters than boxes.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        setBackground(null);
        // The highlighted box marks the insertion point in place of the cursor; with long press
        // disabled no selection menu appears.
        setCursorVisible(false);
        setLongClickable(false);
        setGravity(Gravity.CENTER);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(dp(1));
        textPaint.setColor(0xff151515);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Natural size at a density of 1: 6 × 44 + 5 × 8 = 304 px wide and 44 + 1 = 45 px tall,
        // the stroke width included so the box outlines are not clipped.
        int width = (int) Math.ceil(MAX_LENGTH * boxSize + (MAX_LENGTH - 1) * boxGap) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(boxSize + boxPaint.getStrokeWidth()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // 光标始终在末尾
        CharSequence text = getText();
        // Moving the selection to the end calls this method again, where the check then fails, so
        // it does not loop.
        if (text != null && (selStart != text.length() || selEnd != text.length())) {
            setSelection(text.length());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 不画 EditText 自己的文字，改为逐格绘制
        CharSequence text = getText();
        int length = text == null ? 0 : text.length();
        float innerW = getWidth() - getPaddingLeft() - getPaddingRight();
        float innerH = getHeight() - getPaddingTop() - getPaddingBottom();
        // 宽度不够时缩小格子
        float size = Math.min(boxSize, (innerW - (MAX_LENGTH - 1) * boxGap) / MAX_LENGTH);
        // Example: an inner width of 250 px with 8 px gaps gives (250 − 40) / 6 = 35 px boxes; a
        // short height can shrink them further.
        size = Math.min(size, innerH - boxPaint.getStrokeWidth());
        // Zero or negative room leaves nothing to draw.
        if (size <= 0) {
            return;
        }
        float total = MAX_LENGTH * size + (MAX_LENGTH - 1) * boxGap;
        float left = getPaddingLeft() + (innerW - total) / 2f;
        float top = getPaddingTop() + (innerH - size) / 2f;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (int i = 0; i < MAX_LENGTH; i++) {
            float x = left + i * (size + boxGap);
            box.set(x, top, x + size, top + size);
            // The box for the next character is highlighted only while focused; once all six are
            // filled the last box stays highlighted.
            boolean current = isFocused() && i == Math.min(length, MAX_LENGTH - 1);
            boxPaint.setColor(current ? 0xffff170d : 0xffd0d0d0);
            canvas.drawRoundRect(box, corner, corner, boxPaint);
            if (i < length) {
                // Offsetting the box centre by half of ascent plus descent centres the glyphs
                // vertically in the box.
                canvas.drawText(String.valueOf(text.charAt(i)), box.centerX(),
                        box.centerY() - (fm.ascent + fm.descent) / 2f, textPaint);
            }
        }
    }
}
