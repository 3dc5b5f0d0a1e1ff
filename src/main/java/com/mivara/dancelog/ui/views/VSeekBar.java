/*
 * Draws a grey track, a red filled part and a thumb circle. The thumb's y comes from process
 * between top() and bottom(), which inset the track by the thumb radius. Touch down and move map
 * the finger's y back onto 0..100 over the same range, and call chang only when the value changes.
 * While dragging, the parent is asked not to intercept touches until up or cancel.
 */
package com.mivara.dancelog.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical slider from 0 (bottom) to 100 (top). Dragging reports each new value through
 * OnProcessChangeLister; setprocess moves the thumb without reporting.
 */
public class VSeekBar extends View {

    private static final int MAX = 100;

    /**
     * Kept within 0..MAX by both setprocess and onTouchEvent.
     */
    private int process = 0;
    private OnProcessChangeLister lister;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float trackWidth;
    private final float thumbRadius;
    private final int defaultHeight;

    public VSeekBar(Context context) {
        this(context, null);
    }

    public VSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackWidth = dp(3);
        thumbRadius = dp(8);
        defaultHeight = (int) dp(120);
        trackPaint.setColor(0xffe0e0e0);
        progressPaint.setColor(0xffff170d);
        thumbPaint.setColor(0xffff170d);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnProcessChangeLister(OnProcessChangeLister lister) {
        this.lister = lister;
    }

    /**
     * Moves the thumb to process (clamped to 0..100) without calling the listener.
     */
    public void setprocess(int process) {
        this.process = Math.max(0, Math.min(MAX, process));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Thumb diameter plus 4dp of slack plus horizontal padding, e.g. 20dp with no padding;
        // resolveSize lets an exact or smaller parent limit win.
        int width = (int) Math.ceil(thumbRadius * 2 + dp(4)) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(defaultHeight, heightMeasureSpec));
    }

    /** 可滑动区域的上下端（留出半个滑块） */
    private float top() {
        return getPaddingTop() + thumbRadius;
    }

    private float bottom() {
        return getHeight() - getPaddingBottom() - thumbRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = top();
        float bottom = bottom();
        // A view of 16dp height or less with no padding leaves no range, so nothing is drawn.
        if (bottom <= top) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        // Process 0 puts y at bottom and 100 at top; with top 8 and bottom 208, process 25 gives y
        // = 158.
        float y = bottom - (bottom - top) * process / MAX;
        rect.set(cx - trackWidth / 2, top, cx + trackWidth / 2, bottom);
        canvas.drawRoundRect(rect, trackWidth / 2, trackWidth / 2, trackPaint);
        rect.set(cx - trackWidth / 2, y, cx + trackWidth / 2, bottom);
        canvas.drawRoundRect(rect, trackWidth / 2, trackWidth / 2, progressPaint);
        canvas.drawCircle(cx, y, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Keeps a scrolling parent from taking over a vertical drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                float top = top();
                float bottom = bottom();
                if (bottom > top) {
                    // The inverse of the drawing mapping: with top 8 and bottom 208, a touch at y
                    // 58 gives round(150 / 200 * 100) = 75; touches beyond either end clamp to 0
                    // or 100.
                    int value = Math.round((bottom - event.getY()) / (bottom - top) * MAX);
                    value = Math.max(0, Math.min(MAX, value));
                    // Repeated moves within the same step neither redraw nor notify.
                    if (value != process) {
                        process = value;
                        invalidate();
                        if (lister != null) {
                            lister.chang(process);
                        }
                    }
                }
                // Returning true for down keeps the following move and up events coming to this
                // view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            default:
                return true;
        }
    }

    public interface OnProcessChangeLister {
        void chang(int process);
    }
}
