package com.mivara.dancelog.views.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Calls onLoadNextPage when scrolling comes to rest at the end of the list, with its last item
 * (the footer, when there is one) on screen. Deciding whether a page should really be requested
 * is left to onLoadNextPage.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null || layoutManager.getChildCount() <= 0) {
            return;
        }
        int lastVisibleItemPosition = findLastVisibleItemPosition(recyclerView);
        int totalItemCount = layoutManager.getItemCount();
        // A footer with nothing to show has no height and does not count as visible, so the last
        // item also counts as reached when its view lies inside the list's bottom (or right) edge.
        boolean atEnd = lastVisibleItemPosition >= totalItemCount - 1
                || isLaidOutInside(layoutManager, totalItemCount - 1);
        if (totalItemCount > 0 && atEnd) {
            onLoadNextPage(recyclerView);
        }
    }

    private boolean isLaidOutInside(RecyclerView.LayoutManager layoutManager, int position) {
        View view = layoutManager.findViewByPosition(position);
        if (view == null) {
            return false;
        }
        if (layoutManager.canScrollHorizontally() && !layoutManager.canScrollVertically()) {
            return layoutManager.getDecoratedRight(view) <= layoutManager.getWidth() - layoutManager.getPaddingRight();
        }
        return layoutManager.getDecoratedBottom(view) <= layoutManager.getHeight() - layoutManager.getPaddingBottom();
    }

    private int findLastVisibleItemPosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] positions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            int last = RecyclerView.NO_POSITION;
            for (int position : positions) {
                last = Math.max(last, position);
            }
            return last;
        } else if (layoutManager != null && layoutManager.getChildCount() > 0) {
            View lastChild = layoutManager.getChildAt(layoutManager.getChildCount() - 1);
            return recyclerView.getChildAdapterPosition(lastChild);
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * Called when the end of the list has been reached; view is the RecyclerView.
     */
    public abstract void onLoadNextPage(View view);
}
