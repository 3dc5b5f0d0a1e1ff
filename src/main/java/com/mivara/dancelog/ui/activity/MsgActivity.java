/*
 * Shows a message screen built from two vlayout lists: a linear row from MsgHeadRvAdapter on top
 * and a one-column grid from MsgContentRvAdapter below. Each RecyclerView has its own
 * VirtualLayoutManager and DelegateAdapter, and both share one RecycledViewPool, so holders of a
 * given view type can be reused across the two lists.
 */
package com.mivara.dancelog.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.ui.adapter.MsgContentRvAdapter;
import com.mivara.dancelog.ui.adapter.MsgHeadRvAdapter;

/**
 * 消息
 */
public class MsgActivity extends BaseActivity {


    private RecyclerView rvHead, rvContent;
    private DelegateAdapter delegateAdapter, delegateAdapter2;
    private VirtualLayoutManager layoutManager, layoutManager2;
    /**
     * Shared by rvHead and rvContent; up to 20 holders of view type 0 are kept for reuse.
     */
    private RecyclerView.RecycledViewPool recycledViewPool;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MsgActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);


        // findView must run first, because initView uses both RecyclerViews.
        findView();
        initView();

    }

    private void findView() {
        rvHead = (RecyclerView) findViewById(R.id.rv_head);
        rvContent = (RecyclerView) findViewById(R.id.rv_content);
    }

    private void initView() {
        setTitle(getString(R.string.text_msg));
        //上部头像栏

        layoutManager = new VirtualLayoutManager(this);
        rvHead.setLayoutManager(layoutManager);

        recycledViewPool = new RecyclerView.RecycledViewPool();
        rvHead.setRecycledViewPool(recycledViewPool);
        recycledViewPool.setMaxRecycledViews(0, 20);

        // The true flag keeps the sub-adapters' own item view types instead of remapping them,
        // which matches the type-0 limit set on the shared pool.
        delegateAdapter = new DelegateAdapter(layoutManager, true);

        MsgHeadRvAdapter headAdapter = new MsgHeadRvAdapter(this, new LinearLayoutHelper(), 1);

        delegateAdapter.addAdapter(headAdapter);

        rvHead.setAdapter(delegateAdapter);

        //消息
        layoutManager2 = new VirtualLayoutManager(this);
        // The second list joins the same pool, so view holders can pass between the head and
        // content lists.
        rvContent.setRecycledViewPool(recycledViewPool);
        rvContent.setLayoutManager(layoutManager2);

        delegateAdapter2 = new DelegateAdapter(layoutManager2, true);

        MsgContentRvAdapter contentRvAdapter = new MsgContentRvAdapter(this, new GridLayoutHelper(1), 10);

        delegateAdapter2.addAdapter(contentRvAdapter);

        rvContent.setAdapter(delegateAdapter2);

    }
}
