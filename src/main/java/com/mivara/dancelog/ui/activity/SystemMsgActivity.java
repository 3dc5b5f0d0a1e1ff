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
import com.mivara.dancelog.ui.adapter.SystemContentAdapter;
import com.mivara.dancelog.ui.adapter.SystemTimeAdapter;

/**
 * Shows system messages as one vertically stacked list. A vlayout DelegateAdapter puts a time
 * adapter first and a content adapter below it, on the recyclerView provided by the base list
 * activity.
 */
public class SystemMsgActivity extends BaseRecyclerListActivity{

    private VirtualLayoutManager layoutManager;
    private RecyclerView.RecycledViewPool recycledViewPool;
    private DelegateAdapter delegateAdapter;

    /**
     * Starts the screen with no extras; what it shows comes from the two adapters.
     */
    public static void start(Context context){
        Intent intent = new Intent(context,SystemMsgActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must supply the recyclerView that initView configures, so it is set before
        // initView runs.
        setContentView(R.layout.recycler_layout_without_emptylayout);
        initView();
    }

    private void initView() {
        layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        //复用recycler
        recycledViewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(recycledViewPool);
        // Keeps up to 20 spare views of view type 0 in this screen's own pool.
        recycledViewPool.setMaxRecycledViews(0, 20);

        // true tells DelegateAdapter that the sub-adapters share item view types, so views can be
        // reused across them.
        delegateAdapter = new DelegateAdapter(layoutManager, true);

        //设置adapter
        SystemTimeAdapter timeAdapter = new SystemTimeAdapter(this,new LinearLayoutHelper(),  1, 1);
        // Adapter order sets row order: time rows come before content rows.
        delegateAdapter.addAdapter(timeAdapter);

        SystemContentAdapter contentAdapter = new SystemContentAdapter(this,new LinearLayoutHelper(),  1, 1);
        delegateAdapter.addAdapter(contentAdapter);

        recyclerView.setAdapter(delegateAdapter);

    }
}
