/*
 * Supplies a vlayout head section built with a count of zero, and binding is left to the base
 * adapter. setVisible raises the count to one and refreshes.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;

public class SingExportHeadAdapter extends BaseDelegeteAdapter {

    /**
     * Calling it more than once keeps the count at one.
     */
    public void setVisible() {
        setCount(1);
        notifyDataSetChanged();
    }

    public SingExportHeadAdapter(Context context, LayoutHelper helper) {
        super(context, helper, R.layout.item_sign_head, 0, TYPE);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    public static final int TYPE = 8002;

}
