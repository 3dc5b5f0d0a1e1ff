package com.mivara.dancelog.views.galleryView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager for a gallery: the page in the middle is shown at full size and the pages beside it
 * shrink and fade as they move away. Without an exact height it is as high as its tallest page.
 */
public class ViewPagerTransform extends ViewPager {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.6f;

    public ViewPagerTransform(Context context) {
        super(context);
        init();
    }

    public ViewPagerTransform(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Side pages may be drawn in the padding, so they peek in at the edges.
        setClipToPadding(false);
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // position is 0 for the centred page and -1 / 1 for its neighbours; the offset
                // from the padding is taken out so the centred page really gets 0.
                int pageWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
                if (pageWidth > 0) {
                    position -= (float) getPaddingLeft() / pageWidth;
                }
                float distance = Math.min(1f, Math.abs(position));
                float scale = 1f - (1f - MIN_SCALE) * distance;
                page.setScaleX(scale);
                page.setScaleY(scale);
                page.setAlpha(1f - (1f - MIN_ALPHA) * distance);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass creates the pages, so they can be measured.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            return;
        }
        int childWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, childWidth), MeasureSpec.EXACTLY);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        height += getPaddingTop() + getPaddingBottom();
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
