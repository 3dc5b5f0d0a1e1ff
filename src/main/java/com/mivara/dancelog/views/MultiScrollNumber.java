/*
 * Draws a non-negative integer as right-aligned digit columns and animates changes to it.
 * setNumber cancels any running roll, then a ValueAnimator moves the double current from fromNu to
 * toNu with deceleration. On every frame, onDraw splits current into its whole part and fraction
 * to decide which columns are mid-turn. onMeasure and onDraw both count digits from the largest of
 * fromNu, toNu and current, so the width set at the start of a roll fits every frame of it.
 */
package com.mivara.dancelog.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Odometer-style number: setNumber(from, to) rolls the digit columns from one value to the other,
 * each column turning over when the columns below it pass 9. Values below 0 are shown as 0.
 */
public class MultiScrollNumber extends View {

    /** 整个滚动动画的最长时间 */
    private static final long MAX_DURATION = 2000;

    private int fromNu = 0;
    private int toNu = 0;
    /** 动画中当前显示的（连续）数值 */
    private double current = 0;
    /** 每滚过 1 所用的毫秒数 */
    private int scrollVelocity = 20;
    private ValueAnimator animator;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MultiScrollNumber(Context context) {
        this(context, null);
    }

    public MultiScrollNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xff151515);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28, getResources().getDisplayMetrics()));
    }

    /**
     * Milliseconds per unit step of the roll; a whole roll never takes longer than 2 s.
     */
    public void setScrollVelocity(int velocity) {
        // The value is clamped to at least 1, so a zero or negative velocity cannot give a zero or
        // negative roll length when the values differ.
        this.scrollVelocity = Math.max(1, velocity);
    }

    /**
     * Sets the value shown while no roll is running.
     */
    public void setFromNu(int fromNu) {
        this.fromNu = Math.max(0, fromNu);
        // Outside a roll the new value is shown at once. During a roll the update listener reads
        // fromNu on each frame, so the new value becomes the start of the interpolation.
        if (animator == null || !animator.isRunning()) {
            current = this.fromNu;
            requestLayout();
            invalidate();
        }
    }

    /**
     * The value of the last setNumber, i.e. the value the view ends on.
     */
    public int getToNu() {
        return toNu;
    }

    /**
     * Rolls from from to to.
     */
    public void setNumber(int from, int to) {
        // Negative inputs become 0, matching the view's rule that it never shows values below 0.
        fromNu = Math.max(0, from);
        toNu = Math.max(0, to);
        if (animator != null) {
            // Cancelling stops the old listener's frames before current and the fields are reset
            // for the new roll.
            animator.cancel();
        }
        current = fromNu;
        // The digit count may grow, for example from 99 to 100, so the width has to be measured
        // again.
        requestLayout();
        // The duration is the difference times the velocity, capped at 2000 ms. For example, 0 to
        // 50 at 20 ms gives 1000 ms, while 0 to 500 would give 10000 ms and is capped at 2000.
        long duration = Math.min(MAX_DURATION, (long) Math.abs(toNu - fromNu) * scrollVelocity);
        // Equal values give 0, so the view shows toNu at once with no animator.
        if (duration <= 0) {
            current = toNu;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            float f = (float) animation.getAnimatedValue();
            // The animated fraction 0–1 is applied to the current fields, so at the end current
            // equals toNu exactly.
            current = fromNu + (toNu - fromNu) * (double) f;
            invalidate();
        });
        animator.start();
    }

    private int digitCount() {
        // A value of 0 still counts one digit, because "0" has length 1.
        int max = Math.max(Math.max(fromNu, toNu), (int) Math.ceil(current));
        return String.valueOf(max).length();
    }

    private float digitWidth() {
        return paint.measureText("0");
    }

    private float lineHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so this is the full height of one text line.
        return fm.descent - fm.ascent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every column is as wide as the glyph "0".
        int width = (int) Math.ceil(digitCount() * digitWidth()) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(lineHeight()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = digitCount();
        float dw = digitWidth();
        float lh = lineHeight();
        Paint.FontMetrics fm = paint.getFontMetrics();
        float innerW = getWidth() - getPaddingLeft() - getPaddingRight();
        float innerH = getHeight() - getPaddingTop() - getPaddingBottom();
        // The block of columns is centred in the padded area; top centres one line height, and
        // baseline turns that top into a text baseline.
        float left = getPaddingLeft() + (innerW - count * dw) / 2f;
        float top = getPaddingTop() + (innerH - lh) / 2f;
        float baseline = top - fm.ascent;

        canvas.save();
        // The clip is exactly one line tall, so the outgoing digit above and the incoming digit
        // below are cut off as they slide.
        canvas.clipRect(getPaddingLeft(), top, getWidth() - getPaddingRight(), top + lh);
        long whole = (long) Math.floor(current);
        double frac = current - whole;
        long power = 1;
        for (int i = 0; i < count; i++) {
            // 从个位开始，一列一列往左画
            int digit = (int) ((whole / power) % 10);
            // 低位都是 9 时，这一列跟着个位一起滚动
            double offset = (whole % power == power - 1) ? frac : 0;
            float cx = left + (count - 1 - i) * dw + dw / 2f;
            // The digit moves up by offset line heights while digit+1 rises from one line below.
            // For example, current 199.4 gives whole 199 and frac 0.4, and every column has only
            // 9s below it (the units test 199 % 1 == 0 always holds). So 9, 9 and 1 all slide up
            // 0.4 lines while 0, 0 and 2 come in.
            float y = (float) (baseline - offset * lh);
            // 高位的前导 0 不画
            boolean leadingZero = i > 0 && whole < power;
            // Only a leading zero is skipped; the incoming digit below is still drawn. So rolling
            // 99 towards 100 brings a 1 up into the empty hundreds column.
            if (!leadingZero) {
                canvas.drawText(String.valueOf(digit), cx, y, paint);
            }
            if (offset > 0) {
                canvas.drawText(String.valueOf((digit + 1) % 10), cx, y + lh, paint);
            }
            power *= 10;
        }
        canvas.restore();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null && animator.isRunning()) {
            // 直接停在目标值
            animator.cancel();
            // Jumping to the target means a view attached again shows the final value rather than
            // a frozen middle frame.
            current = toNu;
        }
        super.onDetachedFromWindow();
    }
}
