/*
 * Adds a noScroll flag that both touch methods check on every event. When it is set, the pager
 * neither takes touches from its pages nor handles any itself, so swipes reach the child views and
 * no drag paging happens. setCurrentItem does not go through these methods, so it keeps working.
 */
package com.mivara.dancelog.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swipe paging can be switched off; setCurrentItem still works while it is off.
 */
public class NoScrollViewPager extends ViewPager {

    private boolean noScroll = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * true: 禁止左右滑动翻页
     */
    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 禁止滑动时不拦截，触摸事件全部交给子 View
        if (noScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll) {
            // Returning false declines the gesture, so the pager never tracks a drag.
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
