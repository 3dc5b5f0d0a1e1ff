/*
 * Shows a single-column list of sign records, built from one vlayout sub-adapter under a
 * DelegateAdapter. onCreate builds the list and calls doRequest. It then installs a
 * pull-to-refresh handler that calls doRequest again 100 ms after each pull begins. A successful
 * GET_ACT_USER_LIST reply ends the refresh and puts the list into its no-data state on a white
 * background. The export control opens SignExportActivity, and back finishes the screen.
 */
package com.mivara.dancelog.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerListActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.ui.adapter.SignRecordAdapter;
import com.mivara.dancelog.utils.DensityUtil;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class SignRecordActivity extends BaseRecyclerListActivity implements View.OnClickListener {

    public static void start(Context context) {
        Intent intent = new Intent(context, SignRecordActivity.class);
        context.startActivity(intent);
    }

    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;
    private RecyclerView.RecycledViewPool recycledViewPool;
    SignRecordAdapter signRecordAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_record);
        initView();
        doRequest();
        performRefresh();
    }

    @Override
    public void performRefresh() {
        // Each pull runs doRequest on the main thread 100 ms after the refresh begins; the refresh
        // is ended in onRequestSuccess.
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SignRecordActivity.this.doRequest();
                    }
                }, 100L);
            }
        });
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tv_export).setOnClickListener(this);

        layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        recycledViewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(recycledViewPool);
        // Keeps up to 10 detached views of view type 0 for reuse.
        recycledViewPool.setMaxRecycledViews(0, 10);

        //设置适配器
        delegateAdapter = new DelegateAdapter(layoutManager, true);

        // One column with 20 dp top and bottom margins and a 14 dp gap between rows, converted to
        // pixels.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(1);
        gridLayoutHelper.setAutoExpand(false);
        gridLayoutHelper.setMarginTop(DensityUtil.dp2px(20));
        gridLayoutHelper.setMarginBottom(DensityUtil.dp2px(20));
        gridLayoutHelper.setVGap(DensityUtil.dp2px(14));
        signRecordAdapter = new SignRecordAdapter(this, gridLayoutHelper);
        delegateAdapter.addAdapter(signRecordAdapter);
        recyclerView.setAdapter(delegateAdapter);
    }

    public void doRequest() {

    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    //数据请求失败
    @Override
    public void onRequestFailure(String requestUrl, int statusCode, String content, String error, Object... args) {
        super.onRequestFailure(requestUrl, statusCode, content, error, args);
    }

    //数据请求完成
    @Override
    public void onRequestSuccess(String requestUrl, String content, Object... args) {
        super.onRequestSuccess(requestUrl, content, args);
        if (getRequestUrl(UrlConstants.GET_ACT_USER_LIST).equals(requestUrl)) {
            // Ends the pull animation, which the refresh handler leaves running.
            if (refreshLayout != null) refreshLayout.refreshComplete();
            // Reports zero items with LIST_NO_DATA, whatever the response content.
            completeLoad(0, LIST_NO_DATA, "");
            if (emptyLayout != null)
                emptyLayout.setBackground(ContextCompat.getColor(this, R.color.white));
        }
    }

    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            // Opens the export screen on top of this one; this screen stays in the back stack.
            case R.id.tv_export:
                SignExportActivity.start(this);
                break;
        }
    }
}
