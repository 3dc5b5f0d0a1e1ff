/*
 * Draws a one-row header that shows a visitor count. setData must run first. It fixes the count at
 * one, builds the text and refreshes.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;

public class LiveRecordHeadAdapter extends BaseDelegeteAdapter {
    public static final int TYPE = 8002;
    private String numText;

    /**
     * A count of 12 produces "人数(12)". Calling setData again replaces the text.
     */
    public void setData(int count) {
        setCount(1);
        numText = "人数" + "(" + count + ")";
        notifyDataSetChanged();
    }

    public LiveRecordHeadAdapter(Context context, LayoutHelper helper) {
        super(context, helper, R.layout.item_live_record_head, 0, TYPE);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int i) {
        super.onBindViewHolder(holder, i);
        // Before setData runs, numText is null and tv_num keeps its layout text.
        if (!TextUtils.isEmpty(numText)) {
            holder.setText(R.id.tv_num,numText);
        }

    }

}
