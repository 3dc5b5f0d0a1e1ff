/*
 * Shows exchange records in a single linear list and is opened with no extras. initView puts a
 * vlayout manager, a view pool and a DelegateAdapter holding one ExchangeRecordAdapter on the base
 * class's recyclerView. The adapter is kept only as a local variable, so nothing here changes its
 * contents after setup.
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
import com.mivara.dancelog.ui.adapter.ExchangeRecordAdapter;

/**
 * 兑换记录
 */
public class ExchangeRecordActivity extends BaseRecyclerListActivity {
    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;
    private RecyclerView.RecycledViewPool recycledViewPool;

    public static void start(Context context) {
        Intent intent = new Intent(context, ExchangeRecordActivity.class);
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
        recyclerView.setLayoutManager(layoutManager);
        recycledViewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(recycledViewPool);
        // Keeps up to 20 spare views of type 0 for reuse while scrolling.
        recycledViewPool.setMaxRecycledViews(0, 20);

        // Built with true, so the sub-adapter's view types are used as they are and the type-0
        // pool limit applies to its views.
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        ExchangeRecordAdapter exchangeRecordAdapter = new ExchangeRecordAdapter(this, new LinearLayoutHelper(), 1, 1);
        delegateAdapter.addAdapter(exchangeRecordAdapter);
        recyclerView.setAdapter(delegateAdapter);
    }
}
