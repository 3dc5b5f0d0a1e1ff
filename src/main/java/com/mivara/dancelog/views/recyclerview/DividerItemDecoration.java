/*
 * Reserves space after each item in getItemOffsets, then paints the divider into that space in
 * onDraw. The two steps stay in step because both take the thickness from dividerHeight or
 * dividerWidth and both use hasDivider to skip wrapper headers and footers. The orientation picks
 * which edge gets the gap. The drawable is resolved once in the constructor and reused for every
 * item on every frame.
 */
package com.mivara.dancelog.views.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;

/**
 * Draws the theme's list divider after every item of a linear list: below each item when the
 * orientation is vertical (1), right of it when horizontal (0). Header and footer views of a
 * HeaderAndFooterRecyclerViewAdapter get no divider.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable mDivider;
    private final int mOrientation;

    public DividerItemDecoration(Context context, int orientation) {
        // The later code treats any value other than VERTICAL as horizontal, so any other value is
        // rejected here rather than silently getting a right-hand gap.
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation: " + orientation);
        }
        mOrientation = orientation;
        // Reads android:listDivider from the context's theme. Index 0 is the only attribute
        // requested, and the array is recycled once the drawable has been read.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        Drawable divider = a.getDrawable(0);
        a.recycle();
        // A theme without a list divider falls back to the app's 1dp grey line.
        mDivider = divider != null ? divider : ContextCompat.getDrawable(context, R.drawable.bg_line);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The checks here and in onDraw must match. Otherwise a divider would be painted with no
        // gap reserved for it, or a gap would be left empty.
        if (!hasDivider(parent, view)) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, dividerHeight());
        } else {
            outRect.set(0, 0, dividerWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                if (!hasDivider(parent, child)) {
                    continue;
                }
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // This is the top of the gap reserved below the child. For example, a bottom of
                // 300, a margin of 8 and a translationY of 10.4 give 318. Adding the translation
                // makes the divider follow an item while it is animating.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                mDivider.setBounds(left, top, right, top + dividerHeight());
                mDivider.draw(c);
            }
        } else {
            int top = parent.getPaddingTop();
            int bottom = parent.getHeight() - parent.getPaddingBottom();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                if (!hasDivider(parent, child)) {
                    continue;
                }
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Mirrors the vertical case: the divider starts at the child's right edge plus its
                // margin and translation.
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                mDivider.setBounds(left, top, left + dividerWidth(), bottom);
                mDivider.draw(c);
            }
        }
    }

    // A divider without an intrinsic size (a plain colour) is drawn 1px thick.
    private int dividerHeight() {
        return Math.max(1, mDivider.getIntrinsicHeight());
    }

    private int dividerWidth() {
        return Math.max(1, mDivider.getIntrinsicWidth());
    }

    private boolean hasDivider(RecyclerView parent, View child) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            // A child that is being removed can report NO_POSITION (-1). isHeader and isFooter
            // both return false for -1, so such a child still gets a divider.
            int position = parent.getChildAdapterPosition(child);
            HeaderAndFooterRecyclerViewAdapter wrapper = (HeaderAndFooterRecyclerViewAdapter) adapter;
            return !wrapper.isHeader(position) && !wrapper.isFooter(position);
        }
        // With any other adapter, every item gets a divider, including the last one.
        return true;
    }
}
