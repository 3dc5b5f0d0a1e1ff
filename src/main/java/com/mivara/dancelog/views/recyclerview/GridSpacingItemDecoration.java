package com.mivara.dancelog.views.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cells of a grid. Items that fill a whole row (headers and footers) get no
 * gap. Spacings are in pixels and spanCount must equal the grid's span count.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int horizontalSpacing;
    private final int verticalSpacing;
    private final boolean includeVerticalEdge;
    private final boolean includeHorizontalEdge;

    /**
     * includeVerticalEdge also puts verticalSpacing above the first row and below the last one;
     * otherwise it is only put between rows. includeHorizontalEdge also puts horizontalSpacing
     * left of the first column and right of the last one; otherwise it is only put between
     * columns, e.g. 3 columns with 4px get 8px of gaps per row.
     */
    public GridSpacingItemDecoration(int spanCount, int horizontalSpacing, int verticalSpacing,
                                     boolean includeVerticalEdge, boolean includeHorizontalEdge) {
        this.spanCount = spanCount;
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.includeVerticalEdge = includeVerticalEdge;
        this.includeHorizontalEdge = includeHorizontalEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || spanCount <= 0) {
            return;
        }

        GridLayoutManager.SpanSizeLookup lookup = null;
        int spanIndex;
        int spanSize;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager && view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            lookup = ((GridLayoutManager) layoutManager).getSpanSizeLookup();
            spanIndex = lp.getSpanIndex();
            spanSize = lp.getSpanSize();
        } else {
            spanIndex = position % spanCount;
            spanSize = 1;
        }
        if (spanSize >= spanCount) {
            return;
        }

        // Columns the item starts and ends in.
        int first = spanIndex;
        int last = spanIndex + spanSize - 1;
        if (includeHorizontalEdge) {
            outRect.left = horizontalSpacing - first * horizontalSpacing / spanCount;
            outRect.right = (last + 1) * horizontalSpacing / spanCount;
        } else {
            outRect.left = first * horizontalSpacing / spanCount;
            outRect.right = horizontalSpacing - (last + 1) * horizontalSpacing / spanCount;
        }

        boolean firstRow = isFirstRow(position, lookup);
        if (includeVerticalEdge) {
            if (firstRow) {
                outRect.top = verticalSpacing;
            }
            outRect.bottom = verticalSpacing;
        } else if (!firstRow) {
            outRect.top = verticalSpacing;
        }
    }

    /**
     * An item is in a first row when its row starts the list or follows a full-width item such as
     * a header.
     */
    private boolean isFirstRow(int position, GridLayoutManager.SpanSizeLookup lookup) {
        if (lookup == null) {
            return position < spanCount;
        }
        int group = lookup.getSpanGroupIndex(position, spanCount);
        int rowStart = position;
        while (rowStart > 0 && lookup.getSpanGroupIndex(rowStart - 1, spanCount) == group) {
            rowStart--;
        }
        return rowStart == 0 || lookup.getSpanSize(rowStart - 1) >= spanCount;
    }
}
