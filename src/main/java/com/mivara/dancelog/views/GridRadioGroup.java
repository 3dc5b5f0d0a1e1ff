/*
 * Arranges a RadioGroup's children in a grid with a fixed number of columns. Each child gets the
 * same width: the width minus padding and the gaps between columns, divided by the column count.
 * Children fill rows left to right. onMeasure sets each child to that exact width, and onLayout
 * places the children with the same arithmetic. The column count and both gaps come from XML
 * attributes, with defaults of 3 columns, 10 dp horizontal and 15 dp vertical. Row heights are
 * taken from the children's measured heights, which assumes the children in one row have the same
 * height.
 */
package com.mivara.dancelog.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioGroup;

import com.mivara.dancelog.R;

public class GridRadioGroup extends RadioGroup {
    private float spacingVertical = 20.0F;
    private float spacingHorizontal = 12.0F;
    private int pWidth = 720;
    private int spColumns = 3;
    private static final int SPACING_VERTICAL_DIP = 15;
    private static final int SPACING_HORIZONTAL_DIP = 10;
    private static final int PWIDTH_DEFAULT = 720;

    public GridRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        // Converts the dp defaults to pixels: at density 2.0 the gaps become 30 px vertical and 20
        // px horizontal, unless the XML attributes below override them.
        this.spacingVertical = 15.0F * context.getResources().getDisplayMetrics().density;
        this.spacingHorizontal = 10.0F * context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GridRadioGroup, 0, 0);
        // Indices 0, 1 and 2 are positions in the GridRadioGroup styleable array, read here as
        // columns, horizontal spacing and vertical spacing.
        this.spacingHorizontal = a.getDimension(1, this.spacingHorizontal);
        this.spacingVertical = a.getDimension(2, this.spacingVertical);
        this.spColumns = a.getInt(0, 3);
        a.recycle();
    }

    public GridRadioGroup(Context context) {
        this(context, null);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = this.getChildCount();
        float screenWidth = (float) (r - l);
        screenWidth -= (float) this.getPaddingRight() + (float) this.getPaddingLeft();
        screenWidth -= this.spacingHorizontal * (float) (this.spColumns - 1);
        // Example: with a width of 720, no padding, 3 columns and a gap of 20, each item is (720 -
        // 40) / 3 = 226 px wide.
        int itemWidth = (int) screenWidth / this.spColumns;
        int row = 0;
        int column = this.getPaddingLeft();

        for (int i = 0; i < count; ++i) {
            View child = this.getChildAt(i);
            int childHeigth = child.getMeasuredHeight();
            int position = column + itemWidth;
            // The first child of each row starts a new row and moves the right edge back to the
            // left padding plus one item width.
            if (i % this.spColumns == 0) {
                ++row;
                position = this.getPaddingLeft() + itemWidth;
            }

            // The row's bottom edge is row * height + (row - 1) * gap + paddingTop, reusing the
            // parameter b; with height 100, gap 30 and no padding, row 2 spans 130 to 230.
            b = row * childHeigth + (row - 1) * (int) this.spacingVertical + this.getPaddingTop();
            child.layout(position - itemWidth, b - childHeigth, position, b);
            // The next item's left edge is this item's right edge plus the horizontal gap.
            column = (int) ((float) position + this.spacingHorizontal);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = this.getChildCount();
        int wdimension = MeasureSpec.getSize(widthMeasureSpec);
        View child;
        float screenWidth = (float) wdimension;
        screenWidth -= (float) this.getPaddingRight() + (float) this.getPaddingLeft();
        screenWidth -= this.spacingHorizontal * (float) (this.spColumns - 1);
        int itemWidth = (int) screenWidth / this.spColumns;
        int heightDimension = 0;
        int row = 0;

        for (int i = 0; i < count; ++i) {
            child = this.getChildAt(i);
            // A height spec of 0 is UNSPECIFIED, so each child picks its own height at the forced
            // width.
            child.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY), 0);
            int childHeight = child.getMeasuredHeight();
            if (i % this.spColumns == 0) {
                ++row;
            }

            // This is recomputed for each child, so the result uses the last child's row and
            // height; with no children the measured height is 0.
            heightDimension = row * childHeight + (row - 1) * (int) this.spacingVertical + this.getPaddingTop() + this.getPaddingBottom();
        }

        this.setMeasuredDimension(wdimension, heightDimension);
    }
}
