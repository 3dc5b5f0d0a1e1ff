package com.mivara.dancelog.views.pullToRefreshView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivara.dancelog.R;

/**
 * Wraps a scrolling view and lets the user pull it down at its start (refresh) or up at its end
 * (load more). Pulled past the indicator's height and released, it stays open showing a spinner and
 * calls the listener; onRefreshComplete closes it again. Which pulls are allowed is set by setMode.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    public enum Mode {
        /** No pulling. */
        DISABLED,
        /** Only pulling down at the start. */
        PULL_FROM_START,
        /** Pulling down at the start and up at the end. */
        BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        /** The start was pulled and released: refresh. */
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /** The end was pulled and released: load more. */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The content moves half as far as the finger. */
    private static final float FRICTION = 2.0f;
    private static final int SCROLL_DURATION = 250;

    private T mRefreshableView;
    private View mHeader;
    private View mFooter;
    private TextView mHeaderText;
    private TextView mFooterText;
    private View mHeaderProgress;
    private View mFooterProgress;

    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener;
    private final int mTouchSlop;

    /** Content offset in pixels: positive while the header shows, negative while the footer shows. */
    private int mOffset;
    private boolean mRefreshing;
    private boolean mBeingDragged;
    /** Which end the current drag pulls: true for the start. */
    private boolean mPullingStart;
    private float mInitialX;
    private float mInitialY;
    private ValueAnimator mAnimator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LayoutInflater inflater = LayoutInflater.from(context);
        mHeader = inflater.inflate(R.layout.pull_to_refresh_indicator, this, false);
        ((LayoutParams) mHeader.getLayoutParams()).gravity = Gravity.TOP;
        mHeaderText = mHeader.findViewById(R.id.pull_text);
        mHeaderProgress = mHeader.findViewById(R.id.pull_progress);
        addView(mHeader);

        mFooter = inflater.inflate(R.layout.pull_to_refresh_indicator, this, false);
        ((LayoutParams) mFooter.getLayoutParams()).gravity = Gravity.BOTTOM;
        mFooterText = mFooter.findViewById(R.id.pull_text);
        mFooterProgress = mFooter.findViewById(R.id.pull_progress);
        addView(mFooter);

        updateIndicators();
    }

    /**
     * Creates the wrapped view. Called from the constructor, before subclass fields are set.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the wrapped view shows its very start, so pulling down may begin. */
    protected abstract boolean isReadyForPullStart();

    /** True when the wrapped view shows its very end, so pulling up may begin. */
    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    /**
     * Changes which pulls are allowed from the next touch on; a refresh already showing stays
     * until onRefreshComplete.
     */
    public void setMode(Mode mode) {
        mMode = mode != null ? mode : Mode.DISABLED;
    }

    /**
     * Ends the refresh or load shown and closes the header or footer.
     */
    public void onRefreshComplete() {
        mRefreshing = false;
        updateIndicators();
        animateOffsetTo(0);
    }

    // ---- touch ----

    private boolean canPullStart() {
        return mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH;
    }

    private boolean canPullEnd() {
        return mMode == Mode.BOTH;
    }

    /**
     * Starts a drag once the finger has moved vertically past the touch slop towards an end that
     * may be pulled.
     */
    private void checkStartDrag(MotionEvent ev) {
        float dy = ev.getY() - mInitialY;
        float dx = ev.getX() - mInitialX;
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return;
        }
        if (dy > 0 && canPullStart() && isReadyForPullStart()) {
            mPullingStart = true;
        } else if (dy < 0 && canPullEnd() && isReadyForPullEnd()) {
            mPullingStart = false;
        } else {
            return;
        }
        mBeingDragged = true;
        // The pull is measured from here, so the content does not jump by the slop.
        mInitialY = ev.getY();
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged) {
                    checkStartDrag(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
            default:
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the touch, e.g. over an empty list.
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                mBeingDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged) {
                    checkStartDrag(ev);
                }
                if (mBeingDragged) {
                    float pull = (ev.getY() - mInitialY) / FRICTION;
                    setOffset((int) (mPullingStart ? Math.max(0, pull) : Math.min(0, pull)));
                    updateIndicators();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    onRelease(ev.getActionMasked() == MotionEvent.ACTION_UP);
                }
                return true;
            default:
                return mBeingDragged;
        }
    }

    private void onRelease(boolean released) {
        View indicator = mPullingStart ? mHeader : mFooter;
        int threshold = indicator.getHeight();
        if (released && threshold > 0 && Math.abs(mOffset) >= threshold) {
            mRefreshing = true;
            updateIndicators();
            animateOffsetTo(mPullingStart ? threshold : -threshold);
            if (mOnRefreshListener != null) {
                if (mPullingStart) {
                    mOnRefreshListener.onPullDownToRefresh(this);
                } else {
                    mOnRefreshListener.onPullUpToRefresh(this);
                }
            }
        } else {
            animateOffsetTo(0);
        }
    }

    // ---- offset and indicators ----

    private void animateOffsetTo(int target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (mOffset == target) {
            return;
        }
        mAnimator = ValueAnimator.ofInt(mOffset, target);
        mAnimator.setDuration(SCROLL_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    /**
     * Moves the content by offset; the header follows it down from above the top edge, the footer
     * up from below the bottom edge.
     */
    private void setOffset(int offset) {
        mOffset = offset;
        mRefreshableView.setTranslationY(offset);
        mHeader.setTranslationY(offset - mHeader.getHeight());
        mFooter.setTranslationY(offset + mFooter.getHeight());
        mHeader.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        mFooter.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
    }

    private void updateIndicators() {
        boolean headerReady = mHeader.getHeight() > 0 && mOffset >= mHeader.getHeight();
        boolean footerReady = mFooter.getHeight() > 0 && -mOffset >= mFooter.getHeight();
        boolean headerRefreshing = mRefreshing && mPullingStart;
        boolean footerRefreshing = mRefreshing && !mPullingStart;

        mHeaderProgress.setVisibility(headerRefreshing ? VISIBLE : GONE);
        mHeaderText.setText(headerRefreshing ? R.string.list_header_hint_loading
                : headerReady ? R.string.list_header_hint_ready : R.string.list_header_hint_normal);
        mFooterProgress.setVisibility(footerRefreshing ? VISIBLE : GONE);
        mFooterText.setText(footerRefreshing ? R.string.list_footer_hint_loading
                : footerReady ? R.string.list_footer_hint_ready : R.string.list_footer_hint_normal);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The container fills the height it is offered, even as wrap_content, so the wrapped list
        // gets the whole area.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The indicators' heights are known now, so they can be placed outside the edges.
        setOffset(mOffset);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
