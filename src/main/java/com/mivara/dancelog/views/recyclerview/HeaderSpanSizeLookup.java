package com.mivara.dancelog.views.recyclerview;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * In a grid, lets the header and footer views of a HeaderAndFooterRecyclerViewAdapter take a
 * whole row while every item takes one span.
 */
public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final HeaderAndFooterRecyclerViewAdapter adapter;
    private final int spanSize;

    /**
     * spanSize is the grid's span count, which a header or footer fills.
     */
    public HeaderSpanSizeLookup(HeaderAndFooterRecyclerViewAdapter adapter, int spanSize) {
        this.adapter = adapter;
        this.spanSize = spanSize;
    }

    @Override
    public int getSpanSize(int position) {
        boolean headerOrFooter = adapter.isHeader(position) || adapter.isFooter(position);
        return headerOrFooter ? spanSize : 1;
    }
}
