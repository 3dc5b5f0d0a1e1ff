package com.mivara.dancelog.views.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel. It shows VISIBLE_ITEMS items of its adapter with the current one in the
 * middle band, scrolls by drag and fling, settles on the nearest item and tells its changing
 * listeners every time the current item changes. A tap on an item scrolls to it. The label is
 * drawn right of the current item.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    private static final int ITEM_HEIGHT_DP = 40;
    private static final int TEXT_SIZE_SP = 18;
    private static final int LABEL_GAP_DP = 6;
    private static final int SIDE_PADDING_DP = 12;
    private static final int VALUE_COLOR = 0xFF333333;
    private static final int ITEMS_COLOR = 0xFF999999;
    private static final int LINE_COLOR = 0xFFE0E0E0;
    private static final int SCROLL_DURATION = 300;

    private WheelAdapter adapter;
    private int currentItem;
    private String label;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private final int itemHeight;
    private final int labelGap;
    private final int sidePadding;
    private final TextPaint itemsPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();

    /**
     * How far the items are shifted from their resting place, in pixels; positive moves them down,
     * towards the earlier items.
     */
    private int scrollingOffset;
    private int lastScrollY;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * True while the scroller runs a settle or tap animation rather than a fling.
     */
    private boolean settling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        itemHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_HEIGHT_DP, dm));
        labelGap = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LABEL_GAP_DP, dm));
        sidePadding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SIDE_PADDING_DP, dm));
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP, dm);
        itemsPaint.setTextSize(textSize);
        itemsPaint.setColor(ITEMS_COLOR);
        itemsPaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTextSize(textSize);
        valuePaint.setColor(VALUE_COLOR);
        valuePaint.setFakeBoldText(true);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(LINE_COLOR);
        linePaint.setStrokeWidth(Math.max(1, dm.density));

        scroller = new Scroller(context, new DecelerateInterpolator());
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    /**
     * Sets the items. The current index is kept when it is still inside the new items, and moved
     * to the last item otherwise; listeners are not told about that move.
     */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        stopScrolling();
        int count = adapter != null ? adapter.getItemsCount() : 0;
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Jumps to the item at index, clamped to the adapter's items, and tells the changing listeners
     * when that changes the current item. Does nothing without items.
     */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        stopScrolling();
        if (index != currentItem) {
            changeCurrentItem(index);
        }
        invalidate();
    }

    /**
     * Text drawn right of the current item, such as a unit; null draws none.
     */
    public void setLabel(String label) {
        this.label = label;
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void changeCurrentItem(int index) {
        int old = currentItem;
        currentItem = index;
        // Copied, because a listener may set this wheel's adapter or item again.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    // ---- scrolling ----

    /**
     * Moves the items by delta pixels, passing to earlier (delta > 0) or later items whenever a
     * whole item height has been crossed. At either end the wheel stops, allowing a third of an
     * item of overscroll that the settle takes back.
     */
    private void doScroll(int delta) {
        int count = adapter != null ? adapter.getItemsCount() : 0;
        if (count == 0) {
            scrollingOffset = 0;
            return;
        }
        scrollingOffset += delta;
        int steps = scrollingOffset / itemHeight;
        int pos = currentItem - steps;
        if (pos < 0) {
            steps = currentItem;
            pos = 0;
        } else if (pos >= count) {
            steps = currentItem - count + 1;
            pos = count - 1;
        }
        int offset = scrollingOffset - steps * itemHeight;
        int overscroll = itemHeight / 3;
        if (pos == 0 && offset > overscroll) {
            offset = overscroll;
        } else if (pos == count - 1 && offset < -overscroll) {
            offset = -overscroll;
        }
        scrollingOffset = offset;
        if (pos != currentItem) {
            changeCurrentItem(pos);
        }
        invalidate();
    }

    /**
     * Scrolls the items by distance pixels with an animation.
     */
    private void animateBy(int distance) {
        scroller.forceFinished(true);
        lastScrollY = 0;
        settling = true;
        scroller.startScroll(0, 0, 0, distance, SCROLL_DURATION);
        postOnAnimation(scrollStep);
    }

    /**
     * Settles on the item nearest the middle band.
     */
    private void justify() {
        int count = adapter != null ? adapter.getItemsCount() : 0;
        int offset = scrollingOffset;
        int distance;
        if (offset > itemHeight / 2 && currentItem > 0) {
            distance = itemHeight - offset;
        } else if (offset < -itemHeight / 2 && currentItem < count - 1) {
            distance = -itemHeight - offset;
        } else {
            distance = -offset;
        }
        if (distance != 0) {
            animateBy(distance);
        } else {
            settling = false;
        }
    }

    private void stopScrolling() {
        scroller.forceFinished(true);
        removeCallbacks(scrollStep);
        settling = false;
        scrollingOffset = 0;
    }

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            boolean running = scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            int delta = currY - lastScrollY;
            lastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            if (running && !scroller.isFinished()) {
                postOnAnimation(this);
            } else if (settling) {
                settling = false;
                // Rounding can leave a pixel or two.
                if (scrollingOffset != 0 && Math.abs(scrollingOffset) < itemHeight / 2) {
                    scrollingOffset = 0;
                    invalidate();
                } else if (scrollingOffset != 0) {
                    justify();
                }
            } else {
                justify();
            }
        }
    };

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            scroller.forceFinished(true);
            removeCallbacks(scrollStep);
            settling = false;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            doScroll((int) -distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            int count = adapter.getItemsCount();
            // Bounds of the fling in offset pixels, from here to the first and to the last item.
            int maxY = currentItem * itemHeight - scrollingOffset;
            int minY = -((count - 1 - currentItem) * itemHeight + scrollingOffset);
            lastScrollY = 0;
            settling = false;
            scroller.fling(0, 0, 0, (int) velocityY, 0, 0, minY, maxY);
            postOnAnimation(scrollStep);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            float fromCenter = e.getY() - getHeight() / 2f - scrollingOffset;
            int steps = Math.round(fromCenter / itemHeight);
            int target = Math.max(0, Math.min(currentItem + steps, adapter.getItemsCount() - 1));
            animateBy((currentItem - target) * itemHeight - scrollingOffset);
            return true;
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null || adapter.getItemsCount() == 0) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Keeps a scrolling parent from taking the drag.
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        if (!handled && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            // A drag that ended without a fling settles on the nearest item.
            if (scroller.isFinished()) {
                justify();
            }
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScrolling();
    }

    // ---- layout and drawing ----

    private float getMaxTextWidth() {
        int length = adapter != null ? adapter.getMaximumLength() : 0;
        return valuePaint.measureText("0") * Math.max(length, 1);
    }

    private float getLabelWidth() {
        return label != null && label.length() > 0 ? valuePaint.measureText(label) + labelGap : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(getMaxTextWidth() + getLabelWidth()) + 2 * sidePadding
                + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

        // The band that marks the current item.
        float bandTop = centerY - itemHeight / 2f;
        float bandBottom = centerY + itemHeight / 2f;
        canvas.drawLine(0, bandTop, width, bandTop, linePaint);
        canvas.drawLine(0, bandBottom, width, bandBottom, linePaint);

        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }

        float maxTextWidth = getMaxTextWidth();
        float labelWidth = getLabelWidth();
        float contentLeft = getPaddingLeft() + (width - getPaddingLeft() - getPaddingRight() - maxTextWidth - labelWidth) / 2f;
        float textCenterX = contentLeft + maxTextWidth / 2f;

        Paint.FontMetrics fm = valuePaint.getFontMetrics();
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        int half = VISIBLE_ITEMS / 2 + 1;
        int count = adapter.getItemsCount();
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            float y = centerY + i * itemHeight + scrollingOffset;
            float distance = Math.abs(y - centerY);
            if (distance < itemHeight / 2f) {
                canvas.drawText(text, textCenterX, y + baselineShift, valuePaint);
            } else {
                // Items fade out towards the top and bottom edges.
                float fade = 1f - distance / (half * itemHeight);
                itemsPaint.setAlpha(Math.max(40, Math.round(255 * fade)));
                canvas.drawText(text, textCenterX, y + baselineShift, itemsPaint);
            }
        }

        if (labelWidth > 0) {
            valuePaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(label, contentLeft + maxTextWidth + labelGap, centerY + baselineShift, valuePaint);
            valuePaint.setTextAlign(Paint.Align.CENTER);
        }
    }
}
