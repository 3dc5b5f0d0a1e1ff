/*
 * Draws a row of filled circles as a banner page indicator, one per page, with the current page
 * drawn in the selected color. onMeasure sizes the view from the shared config as one selected
 * slot plus normal slots and the gaps between them. onDraw walks left to right, advancing by each
 * slot's width plus the spacing. Both methods do nothing extra when there are fewer than two
 * pages, and onDraw uses maxRadius, which is set only in onMeasure.
 */
package com.mivara.dancelog.ui.viewholder;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.youth.banner.indicator.BaseIndicator;

public class CircleNormalIndicator extends BaseIndicator {

    private int mNormalRadius;
    private int mSelectedRadius;
    private int maxRadius;

    public CircleNormalIndicator(Context context) {
        this(context, null);
    }

    public CircleNormalIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleNormalIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mNormalRadius = config.getNormalWidth() / 2;
        // Both radii come from the normal width, so every circle has the same size and only the
        // color and slot width mark the current page.
        mSelectedRadius = config.getNormalWidth() / 2;

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int count = config.getIndicatorSize();
        if (count <= 1) {
            return ;
        }

        // Radii are recomputed on each measure so config changes made after construction take
        // effect.
        mNormalRadius = config.getNormalWidth() / 2;
        mSelectedRadius = config.getNormalWidth() / 2;

        maxRadius = Math.max(mSelectedRadius, mNormalRadius);

        // One selected slot, the normal slots and the gaps between them; for example 3 pages,
        // selected 20, normal 10, space 5 gives 20 + 20 + 10 = 50.
        int w = config.getSelectedWidth()
                + config.getNormalWidth() * (count - 1)
                + (count - 1) * config.getIndicatorSpace();
        int h = Math.max(config.getNormalWidth(), config.getSelectedWidth());

        setMeasuredDimension(w, h);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int count = config.getIndicatorSize();
        if (count <= 1) {
            return;
        }
        float left = 0;
        for (int i = 0; i < count ; i++ ) {
            mPaint.setColor(config.getCurrentPosition() == i ? config.getSelectedColor()
                    : config.getNormalColor());
            int indicatorWidth = config.getCurrentPosition() == i ? config.getSelectedWidth()
                    : config.getNormalWidth();
            int radius = config.getCurrentPosition() == i ? mSelectedRadius
                    : mNormalRadius;
            // The circle is centered inside its slot horizontally and at maxRadius vertically, so
            // it sits on the top half of the measured height.
            canvas.drawCircle(left + radius, maxRadius, radius, mPaint);
            left += indicatorWidth + config.getIndicatorSpace();

        }


    }
}
