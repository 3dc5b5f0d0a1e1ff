/*
 * Lists beginner courses fetched from a single endpoint. onCreate binds a NoviceZoneAdapter to the
 * base list, installs a custom pull-to-refresh handler and sends the first request. A refresh
 * waits 100 ms, swaps in a fresh adapter and requests again, so old rows are dropped by replacing
 * the adapter, not by clearing it. Load-more repeats the same request, and replies are appended
 * with addAll. Success hides the empty view and completes the load; failure shows the empty view
 * in the no-data state.
 */
package com.mivara.dancelog.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerListActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.BeginnerCourse;
import com.mivara.dancelog.ui.adapter.NoviceZoneAdapter;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.VCProgressDialog;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class NoviceZoneActivity extends BaseRecyclerListActivity {
    private NoviceZoneAdapter trainRecordAdapter;
    RelativeLayout layout_list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novice_zone);
        initView();
        performRefresh();
        // performRefresh here only installs the handler; the first data comes from this doRequest
        // call.
        doRequest();
    }
    public static void start(Context context) {
        Intent intent = new Intent(context, NoviceZoneActivity.class);
        context.startActivity(intent);
    }

    private void initView() {
        setTitle("新手专区");
        trainRecordAdapter = new NoviceZoneAdapter(this);
        layout_list = (RelativeLayout) findViewById(R.id.layout_list);
        setListAdapter(trainRecordAdapter);

    }
    /**
     * Sends no parameters, so refresh and load-more both ask for the same list.
     */
    private void doRequest() {
        sendRequest(getRequestUrl(UrlConstants.GET_BEGINNER_COURSE), null);
    }

    @Override
    public void performRefresh() {
        // Overrides the base implementation without calling super and installs a handler that
        // rebuilds the adapter on each pull.
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resets currentPage, creates a new empty adapter and attaches it before
                        // requesting, so the reply fills a fresh list.
                        currentPage = 1;
                        trainRecordAdapter = new NoviceZoneAdapter(NoviceZoneActivity.this);
                        setListAdapter(trainRecordAdapter);
                        doRequest();
                    }
                }, 100);
            }
        });
    }

    @Override
    protected void onLoadMore() {
        // The reply goes through onRequestSuccess, which adds it to whatever adapter is current.
        super.onLoadMore();
        doRequest();
    }

    @Override
    public void onRequestFailure(String url, int statusCode, String response, String errorMessage, Object... args) {
        super.onRequestFailure(url, statusCode, response, errorMessage, args);
        // The progress dialog is dismissed for every failed URL, before the URL check.
        VCProgressDialog.dismiss();
        if (getRequestUrl(UrlConstants.GET_BEGINNER_COURSE).equals(url)) {
            // Without an empty layout in the view, a failure leaves the list state unchanged.
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.VISIBLE);
                completeLoad(0, LIST_NO_DATA, "");
            }
        }
    }

    @Override
    public void onRequestSuccess(String url, String response, Object... args) {
        super.onRequestSuccess(url, response, args);
        if (getRequestUrl(UrlConstants.GET_BEGINNER_COURSE).equals(url)) {
            BeginnerCourse result = JsonUtils.toBean(response, BeginnerCourse.class);
            if (result != null && result.getData() != null && result.getData().getCourses() != null && result.getData().getCourses().size() > 0) {
                initData(result.getData().getCourses());
                completeLoad(LIST_SUCCESS, "");
                if (emptyLayout != null) {
                    emptyLayout.setVisibility(View.GONE);
                }
            } else {
                // An empty or unparsable reply only stops the refresh animation; the rows and the
                // empty view stay as they were.
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                }
            }
        }
    }
    private void initData(List<BeginnerCourse.DataBean.CoursesBean> result) {
        trainRecordAdapter.addAll(result);
    }

}
