/*
 * Adds a top gap of space pixels above each row when the list uses
 * HeaderAndFooterRecyclerViewAdapter. It can also drop the gap above adapter position 0.
 */
package com.mivara.dancelog.views.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space;
    private boolean showFirstDecoration = true;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    public SpaceItemDecoration(int space, boolean showFirstDecoration) {
        this.space = space;
        this.showFirstDecoration = showFirstDecoration;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        // The base call zeroes outRect, so with any other adapter every offset stays 0.
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            int count = ((HeaderAndFooterRecyclerViewAdapter)adapter).getFooterViewsCount();
            // When footers exist, only the last adapter position gets no gap. For example, with 10
            // items and one footer, position 9 keeps top 0.
            if (count > 0 && position == parent.getAdapter().getItemCount() - 1) {
                outRect.top = 0;
            } else {
                outRect.top = space;
            }
        }
        // This runs last so it overrides the gap set above for position 0.
        if (!showFirstDecoration && position == 0) {
            outRect.top = 0;
        }
    }

}
