/*
 * Provides a single teacher-management row for a vlayout delegate list, with the layout and an
 * item count of 1 fixed by the constructor. Binding runs the base binding first, then looks up the
 * avatar, name and description views and attaches a click listener to the commission button.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;

public class TeachManagerAdapter extends BaseDelegeteAdapter {

    public static final int TYPE = 1;


    public TeachManagerAdapter(Context context, LayoutHelper layoutHelper, int viewType) {
        super(context, layoutHelper, R.layout.item_teacher_manager, viewType, 1);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        SimpleDraweeView iv = (SimpleDraweeView) holder.getView(R.id.iv);
        TextView text = (TextView) holder.getView(R.id.tv_name);
        TextView desc = (TextView) holder.getView(R.id.tv_desc);
        holder.getView(R.id.tv_set_commission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }


}
