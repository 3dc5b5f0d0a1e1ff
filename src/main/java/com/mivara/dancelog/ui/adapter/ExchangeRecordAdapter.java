/*
 * Supplies rows of the item_exchange_record layout to a delegate layout, and the caller chooses
 * the row count and view type. Binding looks up the row's three text views and then leaves the
 * rest to BaseDelegeteAdapter.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;

public class ExchangeRecordAdapter extends BaseDelegeteAdapter {

    public ExchangeRecordAdapter(Context context, LayoutHelper layoutHelper, int count, int viewType) {
        super(context, layoutHelper, R.layout.item_exchange_record, count, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        TextView tvWbi = (TextView) holder.getView(R.id.tv_wbi);
        TextView tvTime = (TextView) holder.getView(R.id.tv_time);
        TextView tvAddWbi = (TextView) holder.getView(R.id.tv_add_wbi);

        super.onBindViewHolder(holder, position);
    }


}
