/*
 * Supplies a vlayout section of sign record rows, passing the helper, the row layout and the view
 * type to the base constructor with no count. Binding defers fully to the base adapter.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;

public class SignRecordAdapter extends BaseDelegeteAdapter {
    private static int TYPE=1;
    private Context mContext;

    public SignRecordAdapter(final Context mContext, LayoutHelper helper) {
        super(mContext,helper,R.layout.item_sign_record,TYPE);
        this.mContext=mContext;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
    }
}
