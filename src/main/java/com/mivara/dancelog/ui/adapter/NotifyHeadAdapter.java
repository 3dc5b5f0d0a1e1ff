/*
 * Shows a single header item whose description comes from setContext. The constructor starts the
 * count at 1, so before setContext is called the header binds with a null text; setContext stores
 * the text, keeps the count at 1 and redraws.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;

/**
 * 通知 —— 头布局
 */
public class NotifyHeadAdapter extends BaseDelegeteAdapter {
    private String content;
    private Context mContext;

    public void setContext(String content) {
        this.content = content;
        setCount(1);
        notifyDataSetChanged();
    }

    public NotifyHeadAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper, R.layout.item_notify_head, 0, 1);
        this.mContext = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.setText(R.id.tv_desc, content);
    }
}
