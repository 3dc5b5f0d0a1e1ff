/*
 * Draws a fixed row of five stars from one shared Path: onDraw walks the slots, rebuilds the path
 * for each with buildStar and fills it with the on paint for the first `star` slots and the off
 * paint for the rest. Size and position come from overridable methods (starsWidth, starsLeft,
 * starsTop, contentHeight) that onMeasure and onDraw both use, so subclasses such as ScoreLayout
 * can centre the row or reserve extra height.
 */
package com.mivara.dancelog.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Row of five stars showing a score: the first `star` stars are filled, the rest are grey.
 */
public class StarLayout extends View {

    public static final int MAX_STAR = 5;

    /**
     * Stays within 0..MAX_STAR when set through setStar; subclasses read it directly.
     */
    protected int star = 0;
    /** 单个星星的边长与间距（px） */
    protected float starSize;
    protected float starSpace;
    private final Paint onPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint offPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public StarLayout(Context context) {
        this(context, null);
    }

    public StarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        starSize = dp(14);
        starSpace = dp(4);
        onPaint.setColor(0xffffaa00);
        offPaint.setColor(0xffe0e0e0);
    }

    protected float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Number of filled stars, clamped to 0..5.
     */
    public void setStar(int star) {
        int s = Math.max(0, Math.min(MAX_STAR, star));
        // Redraws only when the clamped value changes, e.g. setStar(9) on a full row does nothing.
        if (s != this.star) {
            this.star = s;
            invalidate();
        }
    }

    protected float starsWidth() {
        // At a density of 1: 5 × 14 + 4 × 4 = 86 px.
        return MAX_STAR * starSize + (MAX_STAR - 1) * starSpace;
    }

    /** 第一个星星的左边位置，子类可改为居中 */
    protected float starsLeft() {
        return getPaddingLeft();
    }

    /** 星星所在行的顶部 */
    protected float starsTop() {
        // Centres the content height in the padded area; the max keeps the row at the top padding
        // when the view is shorter than its content.
        return getPaddingTop() + Math.max(0, (getHeight() - getPaddingTop() - getPaddingBottom() - contentHeight()) / 2f);
    }

    protected float contentHeight() {
        return starSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(starsWidth()) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(contentHeight()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = starsLeft();
        float top = starsTop();
        for (int i = 0; i < MAX_STAR; i++) {
            float x = left + i * (starSize + starSpace);
            // Each star is fitted to a circle of radius starSize / 2 centred in its square slot.
            buildStar(x + starSize / 2f, top + starSize / 2f, starSize / 2f);
            canvas.drawPath(path, i < star ? onPaint : offPaint);
        }
    }

    /** 五角星路径，外接圆半径 r */
    private void buildStar(float cx, float cy, float r) {
        path.reset();
        // Inner points at 0.4 of the outer radius set how deep the notches between the arms are.
        float inner = r * 0.4f;
        for (int i = 0; i < 10; i++) {
            // Ten points 36° apart, starting straight up at −90°, alternate between outer tips
            // (even i) and inner notches (odd i).
            double angle = Math.toRadians(-90 + i * 36);
            float rr = i % 2 == 0 ? r : inner;
            float x = (float) (cx + rr * Math.cos(angle));
            float y = (float) (cy + rr * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
    }
}
