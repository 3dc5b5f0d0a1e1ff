/*
 * Turns the star row into an interactive picker: the row is centred horizontally and a caption
 * line is reserved below it, so contentHeight grows and StarLayout's measuring and vertical
 * centring include the text. Touches map the x position to a count passed to setStar, and onDraw
 * adds the caption chosen through getLabels, which subclasses override to change the wording.
 */
package com.mivara.dancelog.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

/**
 * Star rating picker: large stars centred, tapping or dragging over star n selects n stars
 * (left of the first star selects 0). A caption for the chosen count is drawn below the stars.
 */
public class ScoreLayout extends StarLayout {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textGap;

    public ScoreLayout(Context context) {
        this(context, null);
    }

    public ScoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Replaces the small defaults set by the StarLayout constructor before the first measure.
        starSize = dp(32);
        starSpace = dp(12);
        textGap = dp(10);
        textPaint.setColor(0xff626262);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    /**
     * Captions for 1..5 stars.
     */
    protected String[] getLabels() {
        return new String[]{"很差", "较差", "一般", "不错", "很棒"};
    }

    /**
     * The number of stars chosen, 0..5.
     */
    public int getCount() {
        return star;
    }

    @Override
    protected float starsLeft() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - starsWidth()) / 2f;
    }

    @Override
    protected float contentHeight() {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Text height is descent minus ascent, since ascent is negative.
        return starSize + textGap + (fm.descent - fm.ascent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets a disabled picker pass touches on without changing the score.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float x = event.getX() - starsLeft();
                int count;
                if (x <= 0) {
                    count = 0;
                } else {
                    // 落在第 n 个星星（含其右侧间距）上就选中 n 颗
                    count = (int) (x / (starSize + starSpace)) + 1;
                }
                setStar(count);
                // Keeps a scrolling parent from taking over the drag while the score is being
                // chosen.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_UP:
                // Reports the tap to any click listener once the finger lifts.
                performClick();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No caption is drawn while no star is chosen.
        if (star <= 0) {
            return;
        }
        String[] labels = getLabels();
        // Captions are indexed from one star; the min keeps a shorter caption array in range by
        // reusing its last entry.
        String label = labels[Math.min(star, labels.length) - 1];
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Subtracting the negative ascent puts the top of the text textGap below the stars.
        float baseline = starsTop() + starSize + textGap - fm.ascent;
        canvas.drawText(label, getWidth() / 2f, baseline, textPaint);
    }
}
