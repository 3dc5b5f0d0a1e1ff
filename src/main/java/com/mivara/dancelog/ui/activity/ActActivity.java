/*
 * Shows the home activity ads as a one-column list and reloads it on pull-to-refresh. onCreate
 * builds the vlayout RecyclerView setup before calling doRequest, so the adapter exists when a
 * reply arrives. Replies for the ads-list URL reach onRequestSuccess, which ends the refresh and
 * then fills or clears the adapter.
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
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.ActInfo;
import com.mivara.dancelog.ui.adapter.ActAdapter;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.JsonUtils;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

public class ActActivity extends BaseRecyclerListActivity {
    private VirtualLayoutManager layoutManager;
    private RecyclerView.RecycledViewPool recycledViewPool;
    private DelegateAdapter delegateAdapter;
    ActAdapter delegeteActAdapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ActActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.recycler_layout);

        initView();
        doRequest();
    }

    @Override
    public void performRefresh() {
        // The refresh handler waits 100 ms on the frame before reloading; the list then returns
        // through the same doRequest and onRequestSuccess path as the first load.
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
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
        setTitle(getString(R.string.title_act));
        // vlayout needs its VirtualLayoutManager set on the RecyclerView; the DelegateAdapter is
        // bound to that manager, and each child adapter brings its own layout helper.
        layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recycledViewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(recycledViewPool);

        delegateAdapter = new DelegateAdapter(layoutManager, true);

        // One column, with 14 dp between items and 16 dp above the first; dp values are converted
        // to pixels for the screen's density.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(1);
        gridLayoutHelper.setVGap(DensityUtil.dp2px(this, 14));
        gridLayoutHelper.setMarginTop(DensityUtil.dp2px(this, 16));
        delegeteActAdapter = new ActAdapter(this, gridLayoutHelper);
        delegateAdapter.addAdapter(delegeteActAdapter);

        recyclerView.setAdapter(delegateAdapter);
    }

    @Override
    public void onRequestSuccess(String tag, String json, Object... objects) {
        super.onRequestSuccess(tag, json, objects);
        if (getRequestUrl(UrlConstants.GET_ACT_ADS_LIST).equals(tag)) {
            // The refresh ends for every reply on this tag, whether the list is full or empty.
            refreshLayout.refreshComplete();
            ActInfo actInfo = JsonUtils.toBean(json, ActInfo.class);
            if (actInfo != null && actInfo.getData() != null && actInfo.getData().getList() != null && actInfo.getData().getList().size() > 0) {
                // On an empty or missing list, the adapter is emptied so items from an earlier
                // load do not stay on screen.
                delegeteActAdapter.setDatas(actInfo.getData().getList());
            } else {
                delegeteActAdapter.setDatas(new ArrayList<>());
                // After clearing, completeLoad reports zero items in the no-data state.
                completeLoad(0, LIST_NO_DATA, "");
            }
        }
    }

    @Override
    public void onRequestFailure(String tag, int statusCode, String content, String msg, Object... objects) {
        super.onRequestFailure(tag, statusCode, content, msg, objects);

    }

    public void doRequest() {
        RequestParams params = new RequestParams();
        // Requests only ads of the home_activity type.
        params.put("act_type", "home_activity");
        sendRequest(getRequestUrl(UrlConstants.GET_ACT_ADS_LIST), params);
    }
}
