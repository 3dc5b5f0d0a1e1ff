/*
 * Supplies a vlayout section of student search rows, passing the layout helper, its row layout and
 * the view type to the base constructor without a count. Binding adds nothing to the base
 * adapter's behaviour.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;

public class SearchStuAdapter extends BaseDelegeteAdapter {
    private static int TYPE=1;
    private Context mContext;

    public SearchStuAdapter(final Context mContext, LayoutHelper helper) {
        super(mContext,helper,R.layout.item_search_stu,TYPE);
        this.mContext=mContext;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
    }
}
