/*
 * Teaching-center screen with three action entries and a single-column list of delivery items.
 * findView wires the click targets and must run before initView, because initView configures the
 * rvDeliver it finds. onClick routes "new" to a course dialog and "publish" or "reproduce" to
 * their activities. The list is a vlayout DelegateAdapter holding one grid adapter.
 */
package com.mivara.dancelog.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.ui.adapter.DeliverAdapter;
import com.mivara.dancelog.ui.views.CourseNewDialog;
import com.mivara.dancelog.utils.DensityUtil;

public class TeachCenterActivity extends BaseActivity implements View.OnClickListener{

    RelativeLayout rlApplyNone;
    RecyclerView rvDeliver;

    private VirtualLayoutManager layoutManager;
    private RecyclerView.RecycledViewPool recycledViewPool;
    private DelegateAdapter delegateAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teach_center);
        // initView uses rvDeliver, so the lookup must come first.
        findView();
        initView();
    }

    private void initView() {
        layoutManager = new VirtualLayoutManager(this);

        rvDeliver.setLayoutManager(layoutManager);

        //设置recycler view的view pool大小
        recycledViewPool = new RecyclerView.RecycledViewPool();
        rvDeliver.setRecycledViewPool(recycledViewPool);
        // Keeps at most 10 spare views of view type 0.
        recycledViewPool.setMaxRecycledViews(0, 10);

        // true makes DelegateAdapter treat item view types as shared across sub-adapters.
        delegateAdapter = new DelegateAdapter(layoutManager, true);

        //设置adapter
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(1);
        gridLayoutHelper.setHGap(0);
        gridLayoutHelper.setVGap(DensityUtil.dp2px(8));
        // The 3 is passed straight to DeliverAdapter.
        DeliverAdapter deliverAdapter = new DeliverAdapter(this, gridLayoutHelper,  3);
        delegateAdapter.addAdapter(deliverAdapter);

        rvDeliver.setAdapter(delegateAdapter);
    }

    private void findView() {
        // The tv_apply listener is registered here, but onClick has no case for it, so a tap does
        // nothing.
        findViewById(R.id.tv_apply).setOnClickListener(this);
        findViewById(R.id.rl_publish).setOnClickListener(this);
        findViewById(R.id.rl_reproduce).setOnClickListener(this);
        findViewById(R.id.rl_new).setOnClickListener(this);
        rlApplyNone = (RelativeLayout) findViewById(R.id.rl_apply_none);
        rvDeliver = (RecyclerView) findViewById(R.id.rv_deliver);
    }

    @Override
    public void onClick(View v) {
        // The ids are compared one by one; any id without a case falls through with no effect.
        switch (v.getId()){
            case R.id.rl_new:
                showDialog();
                break;
            case R.id.rl_publish:
                CoursePublishActivity.start(this);
                break;
            case R.id.rl_reproduce:
                CourseReproduceActivity.start(this);
                break;
        }
    }

    public void showDialog(){
        // The dialog is built with the mydialog style, and createDialog must run before show to
        // set up its content.
        CourseNewDialog courseNewDialog = new CourseNewDialog(this,R.style.mydialog);
        courseNewDialog.createDialog();
        courseNewDialog.show();
    }
}
