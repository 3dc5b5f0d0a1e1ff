package com.mivara.dancelog.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose height follows the page at position current, with swiping that can be switched
 * off. The adapter registers each page's view with setObjectForPosition.
 */
public class MyViewPage extends ViewPager {
    private boolean scrollble = true;
    private int height = 0;
    private int current;
    private SparseArray<View> pages = new SparseArray<>();

    public MyViewPage(Context context) {
        super(context);
    }

    public MyViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The child is measured with unbounded height, then the pager takes exactly that height.
        // If page current has no view, the last height is kept, which starts at 0.
        View child = pages.get(current);
        if (child != null) {
            child.measure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = child.getMeasuredHeight();
        }
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The parent must be a LinearLayout for this cast. height is from the last measure pass.
     * setLayoutParams requests a new layout, which re-measures for the new page.
     */
    public void resetHeight(int current) {
        this.current = current;

        if (pages.get(current) != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.getLayoutParams();
            if(params == null) {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            } else {
                params.height = height;
            }
            setLayoutParams(params);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches are consumed with no paging while swiping is off.
        if(!scrollble) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // No interception while swiping is off, so the page's content keeps its touches.
        if(!scrollble) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public boolean isScrollble() {
        return scrollble;
    }

    public void setScrollble(boolean scrollble) {
        this.scrollble = scrollble;
    }

    public void setObjectForPosition(View childView, int position) {
        pages.put(position, childView);
    }
}
