package com.mivara.dancelog.views.recyclerview;

/**
 * Page events of a ViewPagerLayoutManager.
 */
public interface OnViewPagerListener {
    /**
     * The first page has been attached to the list.
     */
    void onInitComplete();

    /**
     * A page left the screen. isNext is true when the list was moving forward (the page went off
     * the top or left edge); position is that page's adapter position.
     */
    void onPageRelease(boolean isNext, int position);

    /**
     * The list came to rest on a page; isBottom is true for the last page.
     */
    void onPageSelected(int position, boolean isBottom);
}
