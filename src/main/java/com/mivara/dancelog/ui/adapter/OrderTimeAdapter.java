/*
 * Supplies the order time block of a multi-section vlayout list, using the item_order_time layout
 * with the caller's view type and item count. Binding looks up the time view and then hands over
 * to the base class binding.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;

public class OrderTimeAdapter extends BaseDelegeteAdapter {
    public OrderTimeAdapter(Context context, LayoutHelper layoutHelper, int viewType, int dataSize) {
        super(context, layoutHelper, R.layout.item_order_time, viewType, dataSize);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        TextView tvTime = (TextView) holder.getView(R.id.tv_time);
        super.onBindViewHolder(holder, position);
    }
}
