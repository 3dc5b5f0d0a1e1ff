/*
 * Supplies a block of rows on top of BaseDelegeteAdapter using the item_deliver layout, view type
 * 1, and a row count given by the caller, leaving the binding itself to the base class.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;

public class DeliverAdapter extends BaseDelegeteAdapter {
    public static final int TYPE = 1;

    public DeliverAdapter(Context context, LayoutHelper layoutHelper, int count) {
        super(context, layoutHelper, R.layout.item_deliver, count, TYPE);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        TextView tvNum = (TextView) holder.getView(R.id.tv_num);
        TextView tvText = (TextView) holder.getView(R.id.tv_text);
        super.onBindViewHolder(holder, position);
    }
}
