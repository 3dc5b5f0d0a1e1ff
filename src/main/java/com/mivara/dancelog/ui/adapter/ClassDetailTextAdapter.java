/*
 * Shows one header text in a vlayout section, writing the title given at construction into
 * tv_good_head on each bind.
 */
package com.mivara.dancelog.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;

public class ClassDetailTextAdapter extends BaseDelegeteAdapter {
    private String title;

    public ClassDetailTextAdapter(Context context, LayoutHelper mStickyLayoutHelper, int layoutId, int size, String title) {
        super(context, mStickyLayoutHelper, R.layout.item_detail_text, layoutId, size);
        this.title = title;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, @SuppressLint("RecyclerView") int position) {
        TextView tv_good_head = (TextView) holder.getView(R.id.tv_good_head);
        // A null or empty title leaves the text that the layout already holds.
        if (!TextUtils.isEmpty(title)) {
            tv_good_head.setText(title);
        }
        super.onBindViewHolder(holder, position);
    }
}
