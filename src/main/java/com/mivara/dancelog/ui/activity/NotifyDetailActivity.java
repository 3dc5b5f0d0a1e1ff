/*
 * Shows one notice as a text header followed by its images, both passed in as extras by start.
 * findView wires a VirtualLayoutManager and a DelegateAdapter with two sub-adapters: the header on
 * a linear helper, then the images on a one-column grid. initView then fills them from the intent,
 * so it has to run after findView creates both sub-adapters. Pull-down refresh loads nothing and
 * only ends the refresh animation.
 */
package com.mivara.dancelog.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerListActivity;
import com.mivara.dancelog.ui.adapter.NotifyHeadAdapter;
import com.mivara.dancelog.ui.adapter.NotifyImageAdapter;
import com.mivara.dancelog.utils.DensityUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NotifyDetailActivity extends BaseRecyclerListActivity {
    private VirtualLayoutManager layoutManager;
    private RecyclerView.RecycledViewPool recycledViewPool;
    private DelegateAdapter delegateAdapter;
    NotifyHeadAdapter notifyHeadAdapter;
    NotifyImageAdapter notifyImageAdapter;
    String desc;
    List<String> url = new ArrayList<>();

    /**
     * The cast to Serializable throws ClassCastException for a list type that does not implement
     * it; an ArrayList passes.
     */
    public static void start(Context context, String desc, List<String> url) {
        Intent intent = new Intent(context, NotifyDetailActivity.class);
        intent.putExtra("desc", desc);
        intent.putExtra("url", (Serializable) url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_layout);
        findView();
        initView();
    }

    @Override
    protected void onPullDownRefresh() {
        super.onPullDownRefresh();
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
    }

    private void initView() {
        desc = getIntent().getStringExtra("desc");
        url = (List<String>) getIntent().getSerializableExtra("url");
        // A null or empty desc sets the header adapter's count to 0 instead of handing it text.
        if (!TextUtils.isEmpty(desc)){
            notifyHeadAdapter.setContext(desc);
        }else {
            notifyHeadAdapter.setCount(0);
        }
        // A missing or empty image list sets the image adapter's count to 0; otherwise the URLs
        // become its data.
        if (url != null && url.size() > 0){
            notifyImageAdapter.setDatas(url);
        }else {
            notifyImageAdapter.setCount(0);
        }
    }

    private void findView() {
        setTitle(getString(R.string.title_notify));
        layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);//绑定VirtualLayoutManager
        recycledViewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(recycledViewPool);//设置复用池
        // Sub-adapters are added in display order, with the header first and the images after it.
        delegateAdapter = new DelegateAdapter(layoutManager, true);

        notifyHeadAdapter = new NotifyHeadAdapter(this,new LinearLayoutHelper());
        delegateAdapter.addAdapter(notifyHeadAdapter);
        //单列网格，每张图底部间距16dp
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(1);
        gridLayoutHelper.setMarginBottom(DensityUtil.dp2px(16));
        notifyImageAdapter = new NotifyImageAdapter(this,gridLayoutHelper);
        delegateAdapter.addAdapter(notifyImageAdapter);
        recyclerView.setAdapter(delegateAdapter);

    }
}
