/*
 * Vertical LinearLayoutManager whose vertical scrolling can be switched off and on at run time
 * through a flag.
 */
package com.mivara.dancelog.views;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * 竖直列表的 LayoutManager，可以临时关闭滚动（例如拖动视频进度时不让列表翻页）。
 */
public class CustemLinearLayoutManager extends LinearLayoutManager {

    private boolean isScrollEnabled = true;

    public CustemLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        // Returning false stops vertical touch scrolling and flings; the flag starts true.
        return isScrollEnabled && super.canScrollVertically();
    }
}
