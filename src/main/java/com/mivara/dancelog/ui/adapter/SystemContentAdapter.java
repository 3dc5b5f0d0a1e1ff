/*
 * Supplies a vlayout section of rows that use the item_order_content layout, with count and view
 * type chosen by the caller. Binding looks up the top and bottom text views and gives the detail
 * area a click listener, then defers to the base adapter.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;

public class SystemContentAdapter extends BaseDelegeteAdapter {

    public SystemContentAdapter(Context context, LayoutHelper helper, int count,int type) {
        super(context, helper, R.layout.item_order_content, count, type);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        TextView tvTop = (TextView) holder.getView(R.id.tv_top);
        TextView tvBottom = (TextView) holder.getView(R.id.tv_bottom);
        // Setting a listener makes the detail area clickable, so it takes taps made inside it.
        holder.getView(R.id.rl_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        super.onBindViewHolder(holder, position);
    }
}
