package com.mivara.dancelog.views.pullToRefreshView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

/**
 * Pull-to-refresh around a VerticalViewPager: pulling down works on the first page and pulling up
 * on the last one.
 */
public class PullToRefreshVerticalViewPager extends PullToRefreshBase<VerticalViewPager> {

    public PullToRefreshVerticalViewPager(Context context) {
        super(context);
    }

    public PullToRefreshVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected VerticalViewPager createRefreshableView(Context context, AttributeSet attrs) {
        // Not built from attrs, so it does not take this view's id.
        return new VerticalViewPager(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        VerticalViewPager pager = getRefreshableView();
        return isEmpty(pager) || !pager.internalCanScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        VerticalViewPager pager = getRefreshableView();
        return isEmpty(pager) || !pager.internalCanScrollVertically(1);
    }

    private boolean isEmpty(VerticalViewPager pager) {
        PagerAdapter adapter = pager.getAdapter();
        return adapter == null || adapter.getCount() == 0;
    }
}
