package com.mivara.dancelog.views.banner;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mivara.dancelog.R;

/**
 * Banner of swipeable pages that, once beginPlay is called, turns to the next page every few
 * seconds, wrapping from the last page to the first. A touch pauses the turning. The page dots are
 * the PagerIndicator with id slider_banner_indicator, inside the banner or next to it. Without an
 * exact height the banner is half as high as it is wide.
 */
public class SliderBanner extends RelativeLayout {
    private static final long PLAY_INTERVAL = 3000;
    /**
     * How many times an endless banner repeats its pages; it starts in the middle.
     */
    private static final int LOOP_ROUNDS = 1000;

    private ViewPager mViewPager;
    private BannerAdapter mBannerAdapter;
    private PagerIndicator mIndicator;
    private boolean mLoop;
    private boolean mPlaying;
    private boolean mTouching;

    public SliderBanner(Context context) {
        super(context);
    }

    public SliderBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Makes the pages endless: after the last page comes the first again, in both directions.
     */
    protected void setLoop(boolean loop) {
        mLoop = loop;
    }

    private ViewPager getViewPager() {
        if (mViewPager == null) {
            // A ViewPager placed inside the banner in XML is used; otherwise one is added.
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof ViewPager) {
                    mViewPager = (ViewPager) getChildAt(i);
                    break;
                }
            }
            if (mViewPager == null) {
                mViewPager = new ViewPager(getContext());
                addView(mViewPager, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    PagerIndicator indicator = findIndicator();
                    if (indicator != null) {
                        indicator.setSelected(toIndex(position));
                    }
                }
            });
        }
        return mViewPager;
    }

    public void setAdapter(BannerAdapter adapter) {
        mBannerAdapter = adapter;
        ViewPager pager = getViewPager();
        if (mLoop) {
            pager.setAdapter(new LoopAdapter(adapter));
            int count = adapter.getCount();
            if (count > 1) {
                pager.setCurrentItem(count * (LOOP_ROUNDS / 2), false);
            }
        } else {
            pager.setAdapter(adapter);
        }
    }

    /**
     * Gives the indicator num dots and marks the current page.
     */
    public void setDotNum(int num) {
        PagerIndicator indicator = findIndicator();
        if (indicator != null) {
            indicator.setNum(num);
            indicator.setSelected(toIndex(getViewPager().getCurrentItem()));
        }
    }

    /**
     * Starts turning the pages; it does nothing visible with fewer than two pages.
     */
    public void beginPlay() {
        mPlaying = true;
        schedulePlay();
    }

    private void schedulePlay() {
        removeCallbacks(mPlayRunnable);
        if (mPlaying && !mTouching) {
            postDelayed(mPlayRunnable, PLAY_INTERVAL);
        }
    }

    private final Runnable mPlayRunnable = new Runnable() {
        @Override
        public void run() {
            int count = mBannerAdapter != null ? mBannerAdapter.getCount() : 0;
            if (count > 1) {
                ViewPager pager = getViewPager();
                int current = pager.getCurrentItem();
                if (mLoop) {
                    // At the end of the repeated pages, jumps back to the same page in the middle round.
                    if (current >= pager.getAdapter().getCount() - 1) {
                        current = count * (LOOP_ROUNDS / 2) + toIndex(current);
                        pager.setCurrentItem(current, false);
                    }
                    pager.setCurrentItem(current + 1, true);
                } else {
                    int next = (current + 1) % count;
                    // Going back from the last page to the first jumps instead of sliding over
                    // every page.
                    pager.setCurrentItem(next, next != 0);
                }
            }
            schedulePlay();
        }
    };

    /**
     * The page index, 0 to count - 1, of a pager position.
     */
    private int toIndex(int position) {
        int count = mBannerAdapter != null ? mBannerAdapter.getCount() : 0;
        return count > 0 ? position % count : 0;
    }

    /**
     * Looks for the indicator by id inside the banner, then in each enclosing view in turn.
     */
    private PagerIndicator findIndicator() {
        if (mIndicator == null) {
            View view = findViewById(R.id.slider_banner_indicator);
            ViewParent parent = getParent();
            while (view == null && parent instanceof View) {
                view = ((View) parent).findViewById(R.id.slider_banner_indicator);
                parent = parent.getParent();
            }
            if (view instanceof PagerIndicator) {
                mIndicator = (PagerIndicator) view;
            }
        }
        return mIndicator;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mTouching = true;
            removeCallbacks(mPlayRunnable);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mTouching = false;
            schedulePlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedulePlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mPlayRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = MeasureSpec.getSize(widthMeasureSpec) / 2;
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Repeats the banner's pages LOOP_ROUNDS times.
     */
    private static class LoopAdapter extends PagerAdapter {
        private final BannerAdapter adapter;

        LoopAdapter(BannerAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getCount() {
            int count = adapter.getCount();
            return count > 1 ? count * LOOP_ROUNDS : count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return adapter.instantiateItem(container, position % adapter.getCount());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            adapter.destroyItem(container, position % Math.max(1, adapter.getCount()), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return adapter.isViewFromObject(view, object);
        }
    }
}
