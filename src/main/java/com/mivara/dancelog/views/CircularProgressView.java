/*
 * Draws a round record button entirely in onDraw: a translucent white ring, a red arc over it
 * covering process/total of the circle, and a filled red disc inside. setTotal and setProcess
 * store clamped values and request a redraw. setProcess clamps against the current total, so when
 * both change, total should be set first.
 */
package com.mivara.dancelog.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Round record button: a filled centre inside a ring whose arc shows process / total, starting at
 * 12 o'clock and running clockwise. Touch handling is left to the owner (setOnTouchListener).
 */
public class CircularProgressView extends View {

    private int total = 100;
    private int process = 0;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private final float ringWidth;
    private final int defaultSize;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        // 72dp is the size used under wrap_content; with an exact spec resolveSize takes the
        // parent's size, and with an at-most spec it takes the smaller of the two.
        defaultSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, getResources().getDisplayMetrics());
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setColor(0x66ffffff);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(ringWidth);
        arcPaint.setColor(0xffff170d);
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setColor(0xffff170d);
    }

    /**
     * The value that fills the whole ring; values below 1 are taken as 1.
     */
    public void setTotal(int total) {
        this.total = Math.max(1, total);
        invalidate();
    }

    /**
     * Current value, clamped to 0..total; 0 empties the ring.
     */
    public void setProcess(int process) {
        this.process = Math.max(0, Math.min(total, process));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec), resolveSize(defaultSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(w, h);
        // The ring needs room for two stroke widths; below that nothing is drawn.
        if (size <= ringWidth * 2) {
            return;
        }
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        // The radius reaches the middle of the stroke, so the ring's outer edge touches the
        // content box: a size of 200 px with a 10 px ring gives a radius of 95.
        float radius = (size - ringWidth) / 2f;
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawCircle(cx, cy, radius, ringPaint);
        if (process > 0) {
            // The sweep starts at -90 degrees, which is 12 o'clock; a process of 25 out of 100
            // sweeps 90 degrees.
            canvas.drawArc(arcRect, -90, 360f * process / total, false, arcPaint);
        }
        // 录制中中心圆缩小一点，提示正在录制
        float inner = radius - ringWidth * (process > 0 ? 2.5f : 1.5f);
        // With the 95 px radius above, the disc radius is 80 px while process is 0 and 70 px once
        // it is above 0.
        canvas.drawCircle(cx, cy, inner, centerPaint);
    }
}
