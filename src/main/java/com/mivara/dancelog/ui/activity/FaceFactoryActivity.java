/*
 * Shows a pull-to-refresh list laid out with vlayout, where a DelegateAdapter holds one
 * FaceFactoryAdapter in a single-column grid. onCreate builds the list first, then calls
 * doRequest, then installs the refresh handler. Each pull calls doRequest again after a 100 ms
 * delay. When a response arrives for the activity user list URL, onRequestSuccess ends the
 * refresh, marks the list as having no data and turns the empty view white. The refresh layout,
 * the recycler view and the empty layout are inherited from BaseRecyclerListActivity.
 */
package com.mivara.dancelog.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerListActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.ui.adapter.FaceFactoryAdapter;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class FaceFactoryActivity extends BaseRecyclerListActivity {

    FaceFactoryAdapter faceFactoryAdapter;
    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;
    private RecyclerView.RecycledViewPool recycledViewPool;

    /**
     * Opens this screen from any context and puts no extras on the intent.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FaceFactoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_export);
        // initView must come first, because it sets the layout manager and adapter on the
        // inherited recyclerView before anything loads.
        initView();
        doRequest();
        performRefresh();
    }


    @Override
    public void performRefresh() {
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Defers doRequest by 100 ms on the frame's message queue, so the request starts
                // after onRefreshBegin has returned.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doRequest();
                    }
                }, 100);
            }
        });
    }

    private void initView() {
        layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recycledViewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(recycledViewPool);
        // Only view type 0 is limited here, to at most 10 recycled views in the shared pool.
        recycledViewPool.setMaxRecycledViews(0, 10);
        // With true as the second argument, vlayout uses the sub-adapters' item view types as they
        // are instead of remapping them per adapter.
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        // One span gives one item per row, and setAutoExpand(false) stops a short row from
        // stretching its items across the width.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(1);
        gridLayoutHelper.setAutoExpand(false);
        faceFactoryAdapter = new FaceFactoryAdapter(this, gridLayoutHelper);
        delegateAdapter.addAdapter(faceFactoryAdapter);
        recyclerView.setAdapter(delegateAdapter);
    }

    public void doRequest() {
    }

    @Override
    public void onRequestFailure(String requestUrl, int errorCode, String errorMessage, String runTimeException, Object... obj) {
        super.onRequestFailure(requestUrl, errorCode, errorMessage, runTimeException, obj);


    }


    @Override
    public void onRequestSuccess(String requestUrl, String response, Object... obj) {
        super.onRequestSuccess(requestUrl, response, obj);
        // Responses for any other URL are passed to the base class only.
        if (getRequestUrl(UrlConstants.GET_ACT_USER_LIST).equals(requestUrl)) {
            if (refreshLayout != null) {
                refreshLayout.refreshComplete();
            }
            // Whatever the response contains, the list is reported with the LIST_NO_DATA state.
            completeLoad(0, LIST_NO_DATA, "");
            if (emptyLayout != null) {
                emptyLayout.setBackground(ContextCompat.getColor(this, R.color.white));
            }
        }
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // Returning null means the list gets no item decoration.
        return null;
    }
}
