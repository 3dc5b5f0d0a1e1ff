/*
 * Shows a study-record list in a RecyclerView laid out by vlayout. A VirtualLayoutManager drives a
 * DelegateAdapter that holds a single RecordAdapter with a one-column grid helper. start() opens
 * the screen without extras, and onCreate() only sets the layout and builds this list.
 */
package com.mivara.dancelog.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerListActivity;
import com.mivara.dancelog.ui.adapter.RecordAdapter;

/**
 * 学习记录
 */
public class RecordActivity extends BaseRecyclerListActivity {

    RecordAdapter recordAdapter;
    private DelegateAdapter delegateAdapter;
    private VirtualLayoutManager layoutManager;
    private RecyclerView.RecycledViewPool recycledViewPool;

    public static void start(Context context) {
        Intent intent = new Intent(context, RecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_layout_without_emptylayout);
        initView();
    }

    /**
     * The layout manager is set before the adapter so the DelegateAdapter is built on it. The
     * shared pool keeps up to 30 recycled views of view type 0.
     */
    private void initView() {
        layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recycledViewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(recycledViewPool);
        recycledViewPool.setMaxRecycledViews(0, 30);
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        GridLayoutHelper helper = new GridLayoutHelper(1);
        recordAdapter = new RecordAdapter(this, helper, 10);
        delegateAdapter.addAdapter(recordAdapter);
        recyclerView.setAdapter(delegateAdapter);
    }
}
