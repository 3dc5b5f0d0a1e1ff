package com.mivara.dancelog.views.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Header helpers for lists whose adapter is a HeaderAndFooterRecyclerViewAdapter.
 */
public class RecyclerViewUtils {

    /**
     * Makes view the list's only header, replacing any header set before. Does nothing unless the
     * list's adapter is a HeaderAndFooterRecyclerViewAdapter.
     */
    public static void setHeaderView(RecyclerView recyclerView, View view) {
        if (recyclerView == null || view == null) {
            return;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (!(adapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return;
        }
        HeaderAndFooterRecyclerViewAdapter wrapper = (HeaderAndFooterRecyclerViewAdapter) adapter;
        View old = wrapper.getHeaderView();
        if (old == view) {
            return;
        }
        if (old != null) {
            wrapper.removeHeaderView(old);
        }
        wrapper.addHeaderView(view);
    }
}
