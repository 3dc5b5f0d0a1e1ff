/*
 * Provides the message header section of a vlayout page as one item_msg_head row with a nested
 * RecyclerView. On every bind, that nested list gets a new VirtualLayoutManager and a
 * DelegateAdapter holding three MsgHeadRvAdapter tabs, which a ColumnLayoutHelper places side by
 * side. The shared RecycledViewPool from the constructor is set on the nested list before its
 * adapter, and the base class binding runs last.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.ColumnLayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.utils.DensityUtil;

/**
 * 消息头部分类适配器
 */
public class MsgHeadAdapter extends BaseDelegeteAdapter {
    public static final int TYPE_HEAD = 1;
    RecyclerView.RecycledViewPool mRecycledViewPool;
    private Context mContext;

    public MsgHeadAdapter(Context context, LayoutHelper helper, int count, RecyclerView.RecycledViewPool mRecycledViewPool) {
        super(context, helper, R.layout.item_msg_head, count, TYPE_HEAD);
        this.mRecycledViewPool = mRecycledViewPool;
        mContext = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {

        final RecyclerView recyclerView = holder.getView(R.id.rv);
        recyclerView.setMinimumHeight(DensityUtil.dp2px(494));
        recyclerView.setRecycledViewPool(mRecycledViewPool);
        final VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        DelegateAdapter adapter = new DelegateAdapter(layoutManager);
        LayoutHelper layoutHelper = new ColumnLayoutHelper();
        // The count of 3 matches the three entries in MsgHeadRvAdapter's tab and image arrays,
        // which that adapter indexes by position.
        adapter.addAdapter(new MsgHeadRvAdapter(mContext, layoutHelper, 3));
        recyclerView.setAdapter(adapter);
        super.onBindViewHolder(holder, position);

    }
}
