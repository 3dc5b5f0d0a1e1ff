/*
 * Supplies a vlayout section of rows that use the item_order_time layout, with count and view type
 * chosen by the caller. Binding fetches the time text view and then hands the row to the base
 * adapter.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;

public class SystemTimeAdapter extends BaseDelegeteAdapter {

    public SystemTimeAdapter(Context context, LayoutHelper helper, int count,int type) {
        super(context, helper, R.layout.item_order_time, count, type);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        TextView timeView = (TextView) holder.getView(R.id.tv_time);


        super.onBindViewHolder(holder, position);
    }
}
