/*
 * Shows a row of page-indicator dots, one ImageView per page, with the selected dot tinted in one
 * color and the rest in another. setNum rebuilds the children and selects the first, and
 * setSelected moves the selection. Each of these, and each color change, ends in applyDotColors,
 * so tints follow the selected state. Taps on a dot are forwarded by index to an optional click
 * handler.
 */
package com.mivara.dancelog.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivara.dancelog.R;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.views.banner.PagerIndicator;

public class DotCircleView extends LinearLayout implements PagerIndicator {

    private boolean mIscircle = false;
    private DotView.OnDotClickHandler mOnDotClickHandler;
    private int mLittleDotSize = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mDotSpan = 36;
    private float mDotRadius = 6;
    private int mCurrent = 0;
    private int mTotal = 0;

    private int mSelectedColor = 0xffff170d;
    private int mUnSelectedColor = 0xffc0c0c0;

    private float widthDp = 4.5f;
    private float heightDp = 4.5f;

    public DotCircleView(Context context) {
        super(context);
    }

    /**
     * Reads the DotView attributes by raw index: 0 is the circle flag, 1 the radius, 2 the
     * selected color, 3 the spacing and 4 the unselected color. The one-argument constructor skips
     * this and the centering, and keeps the defaults.
     */
    public DotCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_HORIZONTAL);
        TypedArray a;
        a = context.obtainStyledAttributes(attrs, R.styleable.DotView, 0, 0);
        if (a != null) {
            if (a.hasValue(1)) {
                mDotRadius = a.getDimension(1, mDotRadius);
            }
            if (a.hasValue(3)) {
                mDotSpan = (int) a.getDimension(3, mDotSpan);
            }
            mIscircle = a.getBoolean(0, mIscircle);
            mSelectedColor = a.getColor(2, mSelectedColor);
            mUnSelectedColor = a.getColor(4, mUnSelectedColor);
            a.recycle();
        }
        mLittleDotSize = (int) (mDotSpan / 2 + mDotRadius * 2);
    }


    @Override
    public final void setNum(int num) {
        if (num < 0) return;
        mTotal = num;
        removeAllViews();
        setOrientation(LinearLayout.HORIZONTAL);

        for (int i = 0; i < num; i++) {
            ImageView imageView;
            imageView = new ImageView(getContext());

            imageView.setBackgroundResource(R.drawable.dot_ad_circle_selector);
            if (i == 0) {
                imageView.setSelected(true);
            } else {
                imageView.setSelected(false);
            }

            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.width = (int) (mDotRadius * 2);
            layoutParams.height = (int) (mDotRadius * 2);
            if (i != 0) {
                layoutParams.leftMargin = DensityUtil.dp2px(getContext(), 6.6f);
            }
            imageView.setLayoutParams(layoutParams);
            imageView.setClickable(true);
            // The loop index is copied into a final local so each listener reports its own
            // position.
            final int index = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnDotClickHandler)
                        mOnDotClickHandler.onDotClick(index);
                }
            });
            addView(imageView);
        }
        applyDotColors();
    }

    public int getTotal() {
        return mTotal;
    }

    public int getCurrentIndex() {
        return mCurrent;
    }

    public void setOnDotClickHandler(DotView.OnDotClickHandler onDotClickHandler) {
        this.mOnDotClickHandler = onDotClickHandler;
    }


    @Override
    public final void setSelected(int p) {
        if (p >= getChildCount()) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (i == p) {
                View v = getChildAt(i);
                v.setSelected(true);
                LayoutParams layoutParams = (LayoutParams) v.getLayoutParams();
                layoutParams.width = (int) (mDotRadius * 2);
                layoutParams.height = (int) (mDotRadius * 2);
                v.setLayoutParams(layoutParams);
            } else {
                View v = getChildAt(i);
                v.setSelected(false);

                LayoutParams layoutParams = (LayoutParams) v.getLayoutParams();
                layoutParams.width = (int) (mDotRadius * 2);
                layoutParams.height = (int) (mDotRadius * 2);
                v.setLayoutParams(layoutParams);
            }
        }
        mCurrent = p;
        applyDotColors();
    }

    /**
     * mutate() gives each dot its own drawable state, so tinting one dot does not change others
     * built from the same selector. SRC_IN keeps the dot's shape and replaces its color.
     */
    private void applyDotColors() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            v.getBackground().mutate().setColorFilter(v.isSelected() ? mSelectedColor : mUnSelectedColor,
                    PorterDuff.Mode.SRC_IN);
        }
    }


    /**
     * Re-tints only when the color actually changes. The other two color setters follow the same
     * rule.
     */
    public void setSelectedColor(int selectedColor) {
        if (mSelectedColor != selectedColor) {
            mSelectedColor = selectedColor;
            applyDotColors();
            invalidate();
        }
    }

    public void setColor(int selectedColor, int unSelectedColor) {
        if (mSelectedColor != selectedColor || mUnSelectedColor != unSelectedColor) {

            mSelectedColor = selectedColor;
            mUnSelectedColor = unSelectedColor;
            applyDotColors();
            invalidate();
        }
    }

    public void setUnSelectedColor(int selectedColor) {
        if (mUnSelectedColor != selectedColor) {
            mUnSelectedColor = selectedColor;
            applyDotColors();
            invalidate();
        }
    }

    public interface OnDotClickHandler {
        void onDotClick(int index);
    }
}
