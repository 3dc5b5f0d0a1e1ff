package com.mivara.dancelog.views.pullToRefreshView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Pull-to-refresh around a RecyclerView. The list's layout manager and adapter are set by the
 * caller on getRefreshableView().
 */
public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        // Not built from attrs, so it does not take this view's id.
        return new RecyclerView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        RecyclerView list = getRefreshableView();
        return isEmpty(list) || !list.canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        RecyclerView list = getRefreshableView();
        return isEmpty(list) || !list.canScrollVertically(1);
    }

    private boolean isEmpty(RecyclerView list) {
        return list.getAdapter() == null || list.getAdapter().getItemCount() == 0;
    }
}
