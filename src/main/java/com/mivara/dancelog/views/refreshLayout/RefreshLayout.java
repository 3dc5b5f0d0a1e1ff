/*
 * PtrFrameLayout that installs a RefreshHeaderLayout as both its header view and its UI handler.
 * It classifies each gesture as horizontal or vertical before the pull logic sees it. Moves that
 * are horizontal, or not yet decided, are passed around the pull handling so sideways-scrolling
 * children keep working. Vertical moves, and every down, up and cancel event, go through
 * PtrFrameLayout as usual.
 */
package com.mivara.dancelog.views.refreshLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.view.ViewConfigurationCompat;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class RefreshLayout extends PtrFrameLayout {
    private int mTouchSlop;
    private float startX;
    private float startY;
    private boolean mIsHorizontalMove;
    private boolean isDeal;
    private RefreshHeaderLayout refreshHeader;

    public RefreshLayout(Context context) {
        super(context);
        initView();
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        refreshHeader = new RefreshHeaderLayout(getContext());
        setHeaderView(refreshHeader);
        addPtrUIHandler(refreshHeader);
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // The paging slop is used, which is larger than the normal touch slop, so only a clear
        // movement decides the direction.
        mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
    }

    public RefreshHeaderLayout getHeader() {
        return refreshHeader;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // getAction is compared without masking.
        final int action = event.getAction();
        float distanceX;
        float distanceY;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                startX = event.getX();
                mIsHorizontalMove = false;
                isDeal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isDeal) {
                    // Until the direction is decided, each move is routed as horizontal.
                    mIsHorizontalMove = true;
                    float y = event.getY();
                    float x = event.getX();
                    distanceX = Math.abs(x - startX);
                    distanceY = Math.abs(y - startY);
                    // Example with a slop of 16: dx 20 and dy 5 lock horizontal, dx 5 and dy 20
                    // lock vertical, and dx 10 and dy 10 stay undecided.
                    if (distanceX != distanceY) {
                        if (distanceX > mTouchSlop && distanceX > distanceY) {
                            mIsHorizontalMove = true;
                            isDeal = true;
                        } else if (distanceY > mTouchSlop) {
                            mIsHorizontalMove = false;
                            isDeal = true;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                mIsHorizontalMove = false;
                isDeal = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mIsHorizontalMove = false;
                isDeal = false;
                break;
        }
        if (mIsHorizontalMove) {
            // dispatchTouchEventSupper is the library's pass-through to plain ViewGroup dispatch,
            // which skips its pull tracking.
            return dispatchTouchEventSupper(event);
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

}
