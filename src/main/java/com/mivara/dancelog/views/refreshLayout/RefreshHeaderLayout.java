/*
 * Pull-to-refresh header that reacts to PtrFrameLayout state callbacks. It switches between an
 * arrow view, a progress bar and a hint text. Prepare shows the arrow with a pull hint. Begin
 * swaps in the progress bar with a loading text. Complete hides both and shows a finished text.
 * While the user drags in prepare status, crossing the refresh offset in either direction swaps
 * the hint. A small runnable keeps rescheduling itself every second from prepare until refresh
 * begins or the view is detached.
 */
package com.mivara.dancelog.views.refreshLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivara.dancelog.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class RefreshHeaderLayout extends FrameLayout implements PtrUIHandler {
    private TextView mTitleTextView;
    private View mProgressBar;
    private LastUpdateTimeUpdater mLastUpdateTimeUpdater = new LastUpdateTimeUpdater();
    private View refreshView;

    public RefreshHeaderLayout(Context context) {
        super(context);
        initViews();
    }

    public RefreshHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RefreshHeaderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    protected void initViews() {
        // Inflating with this as root attaches the layout to the view, so the lookups below search
        // it.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.refresh_header_layout, this);
        mTitleTextView = header.findViewById(R.id.tv_progress);
        mProgressBar = header.findViewById(R.id.progressBar);
        refreshView = header.findViewById(R.id.iv_refresh);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mLastUpdateTimeUpdater != null) {
            mLastUpdateTimeUpdater.stop();
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        mLastUpdateTimeUpdater.start();
        refreshView.setVisibility(VISIBLE);
        mProgressBar.setVisibility(GONE);
        mTitleTextView.setVisibility(VISIBLE);
        // The hint text differs depending on whether the frame refreshes on pull alone or only on
        // release.
        if (frame.isPullToRefresh()) {
            mTitleTextView.setText(getResources().getString(R.string.list_header_hint_normal));
        } else {
            mTitleTextView.setText(getResources().getString(R.string.list_header_hint_normal_prepared));
        }
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        refreshView.setVisibility(GONE);
        mProgressBar.setVisibility(VISIBLE);
        mTitleTextView.setVisibility(VISIBLE);
        mTitleTextView.setText(R.string.list_header_hint_loading);
        mLastUpdateTimeUpdater.stop();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        refreshView.setVisibility(GONE);
        mProgressBar.setVisibility(GONE);
        mTitleTextView.setVisibility(VISIBLE);
        mTitleTextView.setText(getResources().getString(R.string.list_header_hint_complete));
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();

        // Acts only when the pull position crosses the refresh offset between two updates.
        // Example: with an offset of 100, last 105 and current 95, the pull is moving back up past
        // the threshold.
        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                crossRotateLineFromBottomUnderTouch(frame);
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                crossRotateLineFromTopUnderTouch(frame);
            }
        }
    }


    private void crossRotateLineFromTopUnderTouch(PtrFrameLayout frame) {
        // In refresh-on-pull mode no ready text is shown, since refresh starts as soon as the
        // offset is crossed.
        if (!frame.isPullToRefresh()) {
            mTitleTextView.setVisibility(View.VISIBLE);
            mTitleTextView.setText(R.string.list_header_hint_ready);
        }
    }

    private void crossRotateLineFromBottomUnderTouch(PtrFrameLayout frame) {
        mTitleTextView.setVisibility(View.VISIBLE);
        if (frame.isPullToRefresh()) {
            mTitleTextView.setText(getResources().getString(R.string.list_header_hint_normal));
        } else {
            mTitleTextView.setText(getResources().getString(R.string.list_header_hint_normal_prepared));
        }
    }

    /**
     * Posts itself through the header view every 1000 ms while mRunning is set. Its run method
     * does nothing else.
     */
    private class LastUpdateTimeUpdater implements Runnable {
        private boolean mRunning = false;

        private void start() {
            mRunning = true;
            run();
        }

        private void stop() {
            mRunning = false;
            // removeCallbacks removes every pending post of this runnable, so even repeated start
            // calls are all stopped.
            removeCallbacks(this);
        }

        @Override
        public void run() {
            if (mRunning) {
                postDelayed(this, 1000);
            }
        }
    }
}
