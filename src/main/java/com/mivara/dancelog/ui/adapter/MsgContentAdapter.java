/*
 * Provides the message body section of a vlayout page as one item_msg_content row holding a nested
 * RecyclerView. Each bind fills that nested list with a new VirtualLayoutManager and a
 * DelegateAdapter that wraps ten MsgContentRvAdapter rows in a one-column grid. The
 * RecycledViewPool passed to the constructor is stored and set on the nested list, so its item
 * views can be reused by any other list given the same pool.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.utils.DensityUtil;

/**
 * 消息主体适配器
 */
public class MsgContentAdapter extends BaseDelegeteAdapter {
    public static final int TYPE_HEAD = 1;
    RecyclerView.RecycledViewPool mRecycledViewPool;
    private Context mContext;

    public MsgContentAdapter(Context context, LayoutHelper helper, int count, RecyclerView.RecycledViewPool mRecycledViewPool) {
        super(context, helper, R.layout.item_msg_content, count, TYPE_HEAD);
        this.mRecycledViewPool = mRecycledViewPool;
        mContext = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {

        final RecyclerView recyclerView = holder.getView(R.id.rv);
        // Keeps the nested list at least 494 dp tall, even when it holds few rows.
        recyclerView.setMinimumHeight(DensityUtil.dp2px(494));
        recyclerView.setRecycledViewPool(mRecycledViewPool);
        final VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        DelegateAdapter adapter = new DelegateAdapter(layoutManager);
        LayoutHelper layoutHelper = new GridLayoutHelper(1);
        // A GridLayoutHelper with one column stacks the rows vertically, and 10 is the row count
        // handed to the inner adapter.
        adapter.addAdapter(new MsgContentRvAdapter(mContext, layoutHelper, 10));
        recyclerView.setAdapter(adapter);
        super.onBindViewHolder(holder, position);

    }
}
