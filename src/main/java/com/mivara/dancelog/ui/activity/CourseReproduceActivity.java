/*
 * Shows a single-column list of course entries and is opened by a plain intent with no extras. On
 * creation it inflates a layout that provides the base class's recyclerView. It then wires a
 * vlayout VirtualLayoutManager, its own view pool and a DelegateAdapter that holds one
 * CourseReproduceAdapter, placed by a one-column grid helper.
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
import com.mivara.dancelog.ui.adapter.CourseReproduceAdapter;
import com.mivara.dancelog.utils.DensityUtil;

/**
 * 课程复制
 */
public class CourseReproduceActivity extends BaseRecyclerListActivity {
    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;
    private RecyclerView.RecycledViewPool recycledViewPool;
    private CourseReproduceAdapter courseReproduceAdapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, CourseReproduceActivity.class);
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
        // Keeps up to 10 spare item views of view type 0, so scrolling can rebind old views
        // instead of inflating new ones.
        recycledViewPool.setMaxRecycledViews(0, 10);
        // With the second argument true, vlayout uses the sub-adapters' own item view types
        // without remapping them, so the pool limit set for type 0 applies to those views.
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        // One column, with 14dp between rows, no horizontal gap and 16dp above the first row.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(1);
        gridLayoutHelper.setVGap(DensityUtil.dp2px(14));
        gridLayoutHelper.setHGap(0);
        gridLayoutHelper.setMarginTop(DensityUtil.dp2px(16));
        courseReproduceAdapter = new CourseReproduceAdapter(this, gridLayoutHelper, 10);
        delegateAdapter.addAdapter(courseReproduceAdapter);
        // The adapter is set last, after the layout manager and the pool, so the first layout pass
        // already uses both.
        recyclerView.setAdapter(delegateAdapter);
    }
}
