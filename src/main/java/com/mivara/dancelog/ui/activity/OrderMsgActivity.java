/*
 * Builds a fixed order-message screen without any network request. A VirtualLayoutManager drives
 * the recycler view, and a DelegateAdapter stacks an OrderTimeAdapter above an
 * OrderContentAdapter, each on its own linear helper.
 */
package com.mivara.dancelog.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerListActivity;
import com.mivara.dancelog.ui.adapter.OrderContentAdapter;
import com.mivara.dancelog.ui.adapter.OrderTimeAdapter;

public class OrderMsgActivity extends BaseRecyclerListActivity {
    private VirtualLayoutManager layoutManager;
    private RecyclerView.RecycledViewPool recycledViewPool;
    private DelegateAdapter delegateAdapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, OrderMsgActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_layout_without_emptylayout);
        initView();
    }

    private void initView() {
        layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);//绑定VirtualLayoutManager
        recycledViewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(recycledViewPool);//设置复用池
        // The pool keeps up to 20 recycled views of view type 0 instead of RecyclerView's default
        // of 5 per type.
        recycledViewPool.setMaxRecycledViews(0, 20);
        delegateAdapter = new DelegateAdapter(layoutManager, true);

        // Both sub-adapters get the same trailing arguments, 1 and 1. The order of addAdapter
        // calls sets the display order, with the time block above the content block.
        OrderTimeAdapter orderTimeAdapter = new OrderTimeAdapter(this, new LinearLayoutHelper(), 1, 1);
        delegateAdapter.addAdapter(orderTimeAdapter);

        OrderContentAdapter orderContentAdapter = new OrderContentAdapter(this, new LinearLayoutHelper(), 1, 1);
        delegateAdapter.addAdapter(orderContentAdapter);
        recyclerView.setAdapter(delegateAdapter);
    }
}
