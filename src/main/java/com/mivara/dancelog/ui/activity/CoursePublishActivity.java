/*
 * Opens a screen with a single-column list built with vlayout and sets no title. A
 * VirtualLayoutManager drives the RecyclerView, a DelegateAdapter built on that manager sits on
 * top, and one CoursePublishAdapter laid out by a one-column GridLayoutHelper supplies the rows.
 * recyclerView comes from BaseRecyclerListActivity, so setContentView runs before initView uses
 * it.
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
import com.mivara.dancelog.ui.adapter.CoursePublishAdapter;
import com.mivara.dancelog.utils.DensityUtil;

public class CoursePublishActivity extends BaseRecyclerListActivity {
    private VirtualLayoutManager layoutManager;
    private RecyclerView.RecycledViewPool recycledViewPool;
    private DelegateAdapter delegateAdapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, CoursePublishActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_layout_without_emptylayout);
        initView();
    }
    /**
     * Kept in a field, so the adapter stays reachable after initView returns.
     */
    private CoursePublishAdapter coursePublishAdapter;
    private void initView() {

        layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // A pool of its own that keeps up to 10 spare views of view type 0.
        recycledViewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(recycledViewPool);
        recycledViewPool.setMaxRecycledViews(0, 10);

        delegateAdapter = new DelegateAdapter(layoutManager, true);

        // One column, with 14dp between rows, no horizontal gap and 16dp above the first row.
        GridLayoutHelper helper = new GridLayoutHelper(1);
        helper.setVGap(DensityUtil.dp2px(14f));
        helper.setHGap(0);
        helper.setMarginTop(DensityUtil.dp2px(16));
        coursePublishAdapter = new CoursePublishAdapter(this, helper, 10);
        delegateAdapter.addAdapter(coursePublishAdapter);

        // Attached only after the child adapter has been added to the DelegateAdapter.
        recyclerView.setAdapter(delegateAdapter);
    }


}
