/*
 * Draws a row of equal dots or squares in onDraw from two counters, the total and the current
 * index, both set through the PagerIndicator methods. setNum changes the total and asks for a new
 * layout, because the measured width depends on the count; setSelected only redraws. Size, gap and
 * colours come from XML attributes, with pixel defaults of radius 6 and gap 36.
 */
package com.mivara.dancelog.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mivara.dancelog.R;
import com.mivara.dancelog.views.banner.PagerIndicator;

/**
 * Row of page-indicator dots drawn on the canvas, centred horizontally; the dot at the current
 * index uses the selected colour. Attributes come from R.styleable.DotView (radius, span between
 * dots, colours, round or square dots).
 */
public class DotView extends View implements PagerIndicator {

    private float mDotRadius = 6;
    private float mDotSpan = 36;
    private boolean mIsCircle = true;
    private int mSelectedColor = 0xff377bee;
    private int mUnSelectedColor = 0xffc5cedb;
    private int mTotal = 0;
    /**
     * Stays within 0..mTotal-1 once there are dots, because setNum resets it and setSelected
     * rejects other indexes.
     */
    private int mCurrent = 0;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DotView(Context context) {
        this(context, null);
    }

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DotView, 0, 0);
            // 下标对应 R.styleable.DotView 中的顺序
            mIsCircle = a.getBoolean(0, mIsCircle);
            mDotRadius = a.getDimension(1, mDotRadius);
            mSelectedColor = a.getColor(2, mSelectedColor);
            mDotSpan = a.getDimension(3, mDotSpan);
            mUnSelectedColor = a.getColor(4, mUnSelectedColor);
            a.recycle();
        }
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Sets the number of dots; the first one becomes the current one. A negative count is ignored.
     */
    @Override
    public void setNum(int num) {
        if (num < 0) {
            return;
        }
        mTotal = num;
        // Resetting to the first dot keeps the index inside the new count.
        mCurrent = 0;
        requestLayout();
        invalidate();
    }

    /**
     * Marks dot p as current; an index outside 0..total-1 is ignored.
     */
    @Override
    public void setSelected(int p) {
        if (p < 0 || p >= mTotal) {
            return;
        }
        mCurrent = p;
        invalidate();
    }

    private int contentWidth() {
        if (mTotal <= 0) {
            return 0;
        }
        // The width is every dot's diameter plus the gaps between dots: 3 dots of radius 6 with a
        // gap of 36 give 3*12 + 2*36 = 108 px.
        return (int) Math.ceil(mTotal * mDotRadius * 2 + (mTotal - 1) * mDotSpan);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = contentWidth() + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(mDotRadius * 2) + getPaddingTop() + getPaddingBottom();
        // The padded content size is only the preferred size; resolveSize lets an exact or smaller
        // parent spec win.
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTotal <= 0) {
            return;
        }
        int innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Centres the row: when the view is wider than the content, the spare width is split
        // evenly between both sides.
        float left = getPaddingLeft() + (innerWidth - contentWidth()) / 2f;
        float cy = getPaddingTop() + innerHeight / 2f;
        for (int i = 0; i < mTotal; i++) {
            mPaint.setColor(i == mCurrent ? mSelectedColor : mUnSelectedColor);
            // Dot i is centred at left + radius + i*(diameter + gap), so with the numbers above
            // the centres fall at left+6, left+54 and left+102.
            float cx = left + mDotRadius + i * (mDotRadius * 2 + mDotSpan);
            if (mIsCircle) {
                canvas.drawCircle(cx, cy, mDotRadius, mPaint);
            } else {
                // Square dots are filled squares with sides twice the radius, around the same
                // centre.
                canvas.drawRect(cx - mDotRadius, cy - mDotRadius, cx + mDotRadius, cy + mDotRadius, mPaint);
            }
        }
    }

    public interface OnDotClickHandler {
        void onDotClick(int index);
    }
}
