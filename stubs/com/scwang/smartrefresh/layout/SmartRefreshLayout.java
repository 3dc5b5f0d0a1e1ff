// Stand-in for SmartRefreshLayout 1.x (not served by any registry): hosts one content view and,
// when the content cannot scroll further down, lets a pull-up drag it to show the footer. Released
// past the footer's height it enters the loading state and calls the load-more listener;
// finishLoadMore ends that state. There is no pull-down refresh (the app sets no refresh listener)
// and no automatic load-more; loading starts only from a pull-up.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final String TEXT_PULL = "上拉加载更多";
    private static final String TEXT_RELEASE = "释放立即加载";
    private static final String TEXT_LOADING = "正在加载...";

    private ClassicsFooter footer;
    private OnLoadMoreListener loadMoreListener;
    private boolean loading;
    private boolean dragging;
    private float downY;
    private float startY;
    private float offset;
    private final int touchSlop;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The stand-in has no pull-down refresh, so there is nothing to switch off. */
    public void setEnableRefresh(boolean enabled) {
    }

    /** The stand-in loads more only on a pull-up, so there is no automatic mode to switch off. */
    public void setEnableAutoLoadMore(boolean enabled) {
    }

    public void setRefreshFooter(ClassicsFooter footer) {
        if (this.footer != null) {
            removeView(this.footer);
        }
        this.footer = footer;
        if (footer != null) {
            footer.setText(loading ? TEXT_LOADING : TEXT_PULL);
            addView(footer);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        if (footer != null) {
            footer.setText(TEXT_PULL);
        }
        setOffset(0);
        return this;
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != footer) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getContent();
        int padH = getPaddingLeft() + getPaddingRight();
        int padV = getPaddingTop() + getPaddingBottom();
        int width = padH;
        int height = padV;
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            width += content.getMeasuredWidth();
            height += content.getMeasuredHeight();
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        int innerWidth = Math.max(0, getMeasuredWidth() - padH);
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - padV), MeasureSpec.EXACTLY));
        }
        if (footer != null) {
            footer.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int contentBottom = top;
        View content = getContent();
        if (content != null) {
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
            contentBottom = content.getBottom();
        }
        if (footer != null) {
            // Just below the content, out of sight until the content is pulled up.
            footer.layout(left, contentBottom, left + footer.getMeasuredWidth(),
                    contentBottom + footer.getMeasuredHeight());
        }
        setOffset(offset);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = getContent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && !loading && content != null && downY - ev.getY() > touchSlop
                        && !content.canScrollVertically(1)) {
                    // The content is at its end: take the gesture over from it.
                    dragging = true;
                    startY = ev.getY();
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    float threshold = threshold();
                    setOffset(Math.max(-3 * threshold, Math.min(0, (ev.getY() - startY) / 2f)));
                    if (footer != null) {
                        footer.setText(-offset >= threshold ? TEXT_RELEASE : TEXT_PULL);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void release() {
        float threshold = threshold();
        if (-offset >= threshold && loadMoreListener != null) {
            loading = true;
            if (footer != null) {
                footer.setText(TEXT_LOADING);
            }
            setOffset(-threshold);
            loadMoreListener.onLoadMore(this);
        } else {
            if (footer != null) {
                footer.setText(TEXT_PULL);
            }
            setOffset(0);
        }
    }

    /** How far the content must be pulled up to load: the footer's height, or 60dp without one. */
    private float threshold() {
        if (footer != null && footer.getMeasuredHeight() > 0) {
            return footer.getMeasuredHeight();
        }
        return 60 * getResources().getDisplayMetrics().density;
    }

    private void setOffset(float value) {
        offset = value;
        View content = getContent();
        if (content != null) {
            content.setTranslationY(value);
        }
        if (footer != null) {
            footer.setTranslationY(value);
        }
    }
}
