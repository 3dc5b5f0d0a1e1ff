/*
 * Measures RecyclerView content so the list can wrap its height, and leaves layout to
 * VirtualLayoutManager. onMeasure measures every adapter item through measureScrapChild. That
 * method writes each item's size plus margins into the shared mMeasuredDimension array, which
 * onMeasure reads right after each call. In vertical orientation onMeasure sums the heights; in
 * horizontal orientation it sums the widths. The measured width is always the incoming width size,
 * and the measured height is either the exact spec height or the summed height.
 */
package com.mivara.dancelog.pixel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.mivara.dancelog.utils.LogUtils;

public class PLayoutManager extends VirtualLayoutManager {

    private static final int CHILD_WIDTH = 0;

    private static final int CHILD_HEIGHT = 1;

    private static final int DEFAULT_CHILD_SIZE = 100;
    private final int[] childDimensions = new int[2];
    private boolean hasChildSize;
    private int childSize = DEFAULT_CHILD_SIZE;
    /**
     * Scratch array overwritten for every item: index 0 holds width plus left and right margins,
     * index 1 holds height plus top and bottom margins; read it immediately after each
     * measureScrapChild call.
     */
    private int[] mMeasuredDimension = new int[2];


    public PLayoutManager(final Context context) {
        super(context);
    }

    public PLayoutManager(final Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;

        // With zero items, width and height stay 0, so the reported height is 0 unless the height
        // spec is EXACTLY.
        for (int i = 0; i < getItemCount(); i++) {
            try {
                measureScrapChild(recycler, i,
                        widthSpec, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                        mMeasuredDimension);
            } catch (IndexOutOfBoundsException e) {
                // A position the recycler cannot supply is skipped: its size is not added, and
                // continue avoids reading the previous item's values left in the array.
                e.printStackTrace();
                continue;
            }

            // === Vertical orientation ===
            if (getOrientation() == VERTICAL) {
                // Example: three items of 120, 80 and 100 px with no margins give height 300; the
                // width is taken only from item 0.
                height = height + mMeasuredDimension[1];
                if (i == 0) {
                    width = mMeasuredDimension[0];
                }
                // === Horizontal orientation ===
            } else {
                // Horizontal case mirrors the vertical one: widths are summed, and the height
                // comes from the first item alone.
                width = width + mMeasuredDimension[0];
                if (i == 0) {
                    height = mMeasuredDimension[1];
                }
            }

        }

        // 宽度取传入规格中的尺寸，高度为 EXACTLY 时取给定值，否则取子项累计高度
        setMeasuredDimension(widthSize, heightMode == View.MeasureSpec.EXACTLY ? heightSize : height);
    }

    /**
     * Fetches the view for the position from the recycler, measures it with the given width spec
     * and a height spec derived for the child, and stores the results in measuredDimension. The
     * view is then handed back to the recycler. If the view is null, the array is left unchanged.
     */
    private void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                                   int heightSpec, int[] measuredDimension) {
        View view = recycler.getViewForPosition(position);
        if (view != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            // Combines the passed height spec, the vertical padding and the child's layout height
            // (match parent, wrap content or a fixed size) into the spec the child is measured
            // with.
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);
            view.measure(widthSpec, childHeightSpec);
            measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;

            measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
            LogUtils.i("hrx","--height--"+measuredDimension[1]);
            // Returns the measured view to the recycler pool so that measuring does not keep one
            // detached view per item.
            recycler.recycleView(view);
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Layout itself is unchanged from VirtualLayoutManager.
        super.onLayoutChildren(recycler, state);
    }
}
