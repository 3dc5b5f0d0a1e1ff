/*
 * Teacher management list: sets the title, then fills the base activity's recyclerView through a
 * vlayout DelegateAdapter that holds one single-column grid adapter.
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
import com.mivara.dancelog.ui.adapter.TeachManagerAdapter;
import com.mivara.dancelog.utils.DensityUtil;

public class TeacherManagerActivity extends BaseRecyclerListActivity{

    private VirtualLayoutManager layoutManager;
    private RecyclerView.RecycledViewPool recycledViewPool;
    private DelegateAdapter delegateAdapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, TeacherManagerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because initView works on the recyclerView it provides.
        setContentView(R.layout.recycler_layout_without_emptylayout);

        initView();
    }

    private void initView() {
        setTitle("老师管理");

        layoutManager = new VirtualLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);

        //设置recycler view的view pool大小
        recycledViewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(recycledViewPool);
        // Holds up to 20 spare views of view type 0.
        recycledViewPool.setMaxRecycledViews(0, 20);

        // true tells DelegateAdapter that item view types are shared across its sub-adapters.
        delegateAdapter = new DelegateAdapter(layoutManager, true);

        //设置adapter
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(1);
        gridLayoutHelper.setVGap(DensityUtil.dp2px(14));
        gridLayoutHelper.setHGap(0);
        gridLayoutHelper.setMarginTop(DensityUtil.dp2px(16));
        // The 10 is handed to TeachManagerAdapter unchanged.
        TeachManagerAdapter teachManagerAdapter = new TeachManagerAdapter(this, gridLayoutHelper,  10);
        delegateAdapter.addAdapter(teachManagerAdapter);

        recyclerView.setAdapter(delegateAdapter);


    }
}
