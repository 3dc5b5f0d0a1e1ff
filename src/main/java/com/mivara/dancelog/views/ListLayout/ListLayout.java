package com.mivara.dancelog.views.ListLayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A vertical list without scrolling or recycling, for short lists inside a scrolling page: every
 * row the adapter builds is added as a child.
 */
public class ListLayout extends LinearLayout {
    private ListLayoutBaseAdapter<?> adapter;
    private OnItemClickListener onItemClickListener;
    private int dividerHeight;
    private int dividerColor = Color.TRANSPARENT;

    public ListLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Replaces all rows with the adapter's. A tap on a row goes to the listener set at the time of
     * the tap.
     */
    public void setAdapter(ListLayoutBaseAdapter<?> adapter) {
        this.adapter = adapter;
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final View itemView = adapter.getView(i);
            if (itemView == null) {
                continue;
            }
            if (itemView.getLayoutParams() == null) {
                itemView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            final int position = i;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null && ListLayout.this.adapter != null) {
                        onItemClickListener.onItemClicked(v, ListLayout.this.adapter.getItem(position), position);
                    }
                }
            });
            addView(itemView);
        }
    }

    /**
     * Space between rows in pixels, filled with the divider colour; 0 puts the rows together.
     */
    public void setDividerHeight(int height) {
        dividerHeight = height;
        updateDivider();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        updateDivider();
    }

    private void updateDivider() {
        if (dividerHeight <= 0) {
            setShowDividers(SHOW_DIVIDER_NONE);
            setDividerDrawable(null);
            return;
        }
        GradientDrawable divider = new GradientDrawable();
        divider.setColor(dividerColor);
        divider.setSize(1, dividerHeight);
        setDividerDrawable(divider);
        setShowDividers(SHOW_DIVIDER_MIDDLE);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        /**
         * itemView is the tapped row, data its item and position its index in the adapter.
         */
        void onItemClicked(View itemView, Object data, int position);
    }
}
