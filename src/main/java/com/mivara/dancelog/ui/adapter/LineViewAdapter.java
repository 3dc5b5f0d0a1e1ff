/*
 * Single-item vlayout delegate that draws a horizontal spacer or divider from the view layout.
 * Height defaults to 14dp unless a nonzero pixel height is given. An optional color resource and
 * four margins are applied on each bind, and their setters refresh the adapter.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.utils.DensityUtil;

public class LineViewAdapter extends BaseDelegeteAdapter {
    /**
     * One fixed view type shared by every instance.
     */
    public static final int TYPE = 99999;
    private Context context;
    private int height;
    private int color;
    /**
     * Read in the order left, right, top, bottom, in pixels; arrays with fewer than four entries
     * are ignored.
     */
    private int[] margins;

    public int getColor() {
        return color;
    }

    /**
     * Takes a color resource id, not a color value; it is resolved through ContextCompat at bind
     * time.
     */
    public void setColor(@ColorRes int color) {
        this.color = color;
        this.notifyDataSetChanged();
    }

    public int[] getMargins() {
        return margins;
    }

    public void setMargins(int[] margins) {
        this.margins = margins;
        this.notifyDataSetChanged();
    }

    public LineViewAdapter(Context context) {
        super(context, new LinearLayoutHelper(), R.layout.view, 1, TYPE);
        this.context = context;
    }

    /**
     * h is used directly as the pixel height, with no dp conversion, and 0 keeps the 14dp default.
     */
    public LineViewAdapter(Context context, int h) {
        super(context, new LinearLayoutHelper(), R.layout.view, 1, TYPE);
        this.height = h;
        this.context = context;
    }

    public LineViewAdapter(Context context, int h, @ColorRes int color) {
        super(context, new LinearLayoutHelper(), R.layout.view, 1, TYPE);
        this.height = h;
        this.context = context;
        this.color = color;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.itemView.setVisibility(visibility);
        View view = holder.getView(R.id.view);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(14));
        // A height of 0 means none was given, so the 14dp default stays.
        if (this.height != 0) {
            layoutParams.height = this.height;
        }
        if (margins != null && margins.length > 3) {
            layoutParams.leftMargin = margins[0];
            layoutParams.rightMargin = margins[1];
            layoutParams.topMargin = margins[2];
            layoutParams.bottomMargin = margins[3];
        }
        // A color of 0 leaves the background as the layout defines it.
        if (this.color != 0) {
            view.setBackgroundColor(ContextCompat.getColor(context, this.color));
        }
        try {
            if (view != null) {
                view.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {

        }
        super.onBindViewHolder(holder, position);
    }
}
