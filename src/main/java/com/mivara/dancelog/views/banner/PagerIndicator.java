package com.mivara.dancelog.views.banner;

/**
 * Page dots or any other mark of a SliderBanner's current page.
 */
public interface PagerIndicator {
    /**
     * Shows num pages, with the first one selected.
     */
    void setNum(int num);

    /**
     * Marks page index as the current one.
     */
    void setSelected(int index);
}
