/*
 * Pads grid cells that fill exactly one span: the span-0 cell gets 16 dp on its left, the span-2
 * cell 16 dp on its right, and each gets 10 dp at the bottom. The padding is set on the item view
 * itself, so outRect is never changed and the space field plays no part.
 */
package com.mivara.dancelog.views.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.LogUtils;

public class SpaceDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SpaceDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            // Cells spanning more than one column, such as full-width rows, return at once and
            // keep their existing padding.
            if (lp.getSpanSize() != 1) {
                return;
            }

            if (lp.getSpanIndex() == 0) {
                LogUtils.i("hrx", "---<<1");
                view.setPadding(DensityUtil.dp2px(16), 0,
                        DensityUtil.dp2px(0), DensityUtil.dp2px(10));
            } else if (lp.getSpanIndex() == 2) {
                LogUtils.i("hrx", "---<<3");
                view.setPadding(DensityUtil.dp2px(0), 0,
                        DensityUtil.dp2px(16), DensityUtil.dp2px(10));
            } else {
                LogUtils.i("hrx", "---<<2");
                // Every other span index gets 7 raw pixels on each side, which are not converted
                // from dp like the other values.
                view.setPadding(7, 0, 7, DensityUtil.dp2px(10));
            }
        }
    }
}
