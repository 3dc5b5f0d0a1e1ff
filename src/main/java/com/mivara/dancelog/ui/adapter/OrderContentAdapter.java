/*
 * Supplies the order content block of a multi-section vlayout list. The base adapter gets the
 * item_order_content layout along with the caller's view type and item count. Binding looks up the
 * top and bottom text views and the detail row before handing over to the base binding.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;

public class OrderContentAdapter extends BaseDelegeteAdapter {
    public OrderContentAdapter(Context context, LayoutHelper layoutHelper, int viewType, int dataSize) {
        super(context, layoutHelper, R.layout.item_order_content, viewType, dataSize);

    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        TextView tvTop = (TextView) holder.getView(R.id.tv_top);
        TextView tvBottom = (TextView) holder.getView(R.id.tv_bottom);

        holder.getView(R.id.rl_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The base class binding runs after the lookups here, so anything it applies to the holder
        // comes last.
        super.onBindViewHolder(holder, position);
    }
}
