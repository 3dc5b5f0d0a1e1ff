/*
 * Binds one row per course in the list handed to setDatas, showing its picture, name, formatted
 * price and optional lesson time. Until setDatas is called the list is null, and a bind only runs
 * the base class's logic.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.model.PrePayDataInfo;
import com.mivara.dancelog.utils.StringUtils;

import java.util.List;

public class PayItemAdapter extends BaseDelegeteAdapter {
    /**
     * View type passed to the base adapter for these rows.
     */
    public final static int TYPE_PAY = 0x01;
    public List<PrePayDataInfo.DataBean.ListBean> datas;

    /**
     * The row count is set to the list size, so bound positions line up with list indices; a null
     * list throws at size().
     */
    public void setDatas(List<PrePayDataInfo.DataBean.ListBean> datas) {
        this.datas = datas;
        setCount(datas.size());
        notifyDataSetChanged();
    }

    public PayItemAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper, R.layout.item_pay_course, TYPE_PAY);

    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // tv_time shows the lesson time when one exists and is cleared otherwise, so a reused
        // view keeps no text from an earlier row.
        if (datas != null) {
            // Indexes the list directly by position, which stays in range only while the count set
            // in setDatas matches the list size.
            PrePayDataInfo.DataBean.ListBean info = datas.get(position);
            if (info.getExtra() != null && !TextUtils.isEmpty(info.getExtra().getLesson_time())) {
                holder.setText(R.id.tv_time, StringUtils.getPlayTime(info.getExtra().getLesson_time()));
            } else {
                holder.setText(R.id.tv_time, "");
            }

            holder.setSimpleDraweeView(R.id.iv, info.getPic());
            holder.setText(R.id.tv_desc, info.getName());
            // The raw price goes through StringUtils.getStringPrice before display.
            holder.setText(R.id.tv_money, StringUtils.getStringPrice(info.getPrice()));
        }

        super.onBindViewHolder(holder, position);
    }

}
