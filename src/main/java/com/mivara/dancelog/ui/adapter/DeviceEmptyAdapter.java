/*
 * Supplies exactly one row, view type 222, using the item_device_searching layout, and makes its
 * progress bar visible on every bind.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;

public class DeviceEmptyAdapter extends BaseDelegeteAdapter {

    public static final int TYPE = 222;

    public DeviceEmptyAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper, R.layout.item_device_searching, 1, TYPE);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Set after the base bind, so the bar shows whatever state the reused view had before.
        ProgressBar progressBar = (ProgressBar) holder.getView(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
    }
}
