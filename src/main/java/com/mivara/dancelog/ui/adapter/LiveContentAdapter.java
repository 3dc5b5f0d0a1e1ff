/*
 * vlayout delegate for item_live_chat rows under view type 111, created with zero items; binding
 * is left entirely to BaseDelegeteAdapter.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;

public class LiveContentAdapter extends BaseDelegeteAdapter {

    /**
     * View type handed to the base adapter when each instance is constructed.
     */
    public static int TYPE = 111;


    public LiveContentAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper, R.layout.item_live_chat, 0, TYPE);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }
}
