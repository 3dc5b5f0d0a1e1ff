/*
 * Lists the visit records of one live room, given by the "roomid" extra, in a pull-to-refresh list
 * from the base list activity. One VirtualLayoutManager feeds a DelegateAdapter that stacks a
 * header adapter above a single-column content adapter. doRequest posts the room id to the
 * visit-record endpoint, both at creation and on each pull-down. onRequestSuccess ends the refresh
 * animation and either fills both adapters or shows the empty layout. A missing room id means no
 * request is ever sent.
 */
package com.mivara.dancelog.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerListActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.LiveVisitReocrdInfo;
import com.mivara.dancelog.ui.adapter.LiveRecordContentAdapter;
import com.mivara.dancelog.ui.adapter.LiveRecordHeadAdapter;
import com.mivara.dancelog.utils.JsonUtils;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class WatchLiveRecordActivity extends BaseRecyclerListActivity {

    private VirtualLayoutManager layoutManager;
    private RecyclerView.RecycledViewPool recycledViewPool;
    private DelegateAdapter delegateAdapter;
    LiveRecordContentAdapter liveRecordContentAdapter;
    LiveRecordHeadAdapter liveRecordHeadAdapter;

    /**
     * Null or empty when started without the extra; doRequest then does nothing.
     */
    String roomid;
    public static void start(Context context,String roomId) {
        Intent intent = new Intent(context, WatchLiveRecordActivity.class);
        intent.putExtra("roomid",roomId);
        context.startActivity(intent);
    }

    @Override
    protected boolean showTitleBar() {
        // The screen's own layout provides the back button (ll_back) instead of the base title
        // bar.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_live_record);
        roomid = getIntent().getStringExtra("roomid");

        initView();
        // The first load is sent before the refresh handler is installed; performRefresh only
        // wires pull-down to later loads.
        doRequest();
        performRefresh();
    }
    @Override
    public void performRefresh() {
        // Replaces the handler on refreshLayout so that every pull-down triggers doRequest.
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // The request is sent 100 ms after the pull starts. refreshComplete is called
                // later from onRequestSuccess on a matching reply.
                ptrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doRequest();
                    }
                },100);
            }
        });
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // Returns null instead of a decoration object for the list.
        return null;
    }


    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        layoutManager = new VirtualLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);

        //设置recycler view的view pool大小
        recycledViewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(recycledViewPool);
        // The shared pool keeps at most 10 spare views of view type 0.
        recycledViewPool.setMaxRecycledViews(0, 10);

        // The true flag tells DelegateAdapter that its sub-adapters share item view types, which
        // lets the pool reuse views across them.
        delegateAdapter = new DelegateAdapter(layoutManager, true);

        //设置adapter
        liveRecordHeadAdapter = new LiveRecordHeadAdapter(this,  new LinearLayoutHelper());
        // Added first, so the header lies above the content rows.
        delegateAdapter.addAdapter(liveRecordHeadAdapter);

        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(1);
        // Keeps the single-column grid from widening a short last row.
        gridLayoutHelper.setAutoExpand(false);
        liveRecordContentAdapter = new LiveRecordContentAdapter(this, gridLayoutHelper);
        delegateAdapter.addAdapter(liveRecordContentAdapter);

        recyclerView.setAdapter(delegateAdapter);


    }

    @Override
    public void onRequestFailure(String url, int statusCode, String content, String reason, Object... args) {
        super.onRequestFailure(url, statusCode, content, reason, args);
    }

    @Override
    public void onRequestSuccess(String url, String responseString, Object... args) {
        super.onRequestSuccess(url, responseString, args);
        // Only the visit-record reply is handled; the same built URL is compared to pick it out.
        if(getRequestUrl(UrlConstants.GET_VISIT_RECORD).equals(url)){
            if (refreshLayout != null) {
                // Ends the pull-to-refresh animation whether the list came back full or empty.
                refreshLayout.refreshComplete();
            }

            LiveVisitReocrdInfo liveVisitReocrdInfo = JsonUtils.toBean(responseString, LiveVisitReocrdInfo.class);
            // The list is used only when every level is non-null and it holds at least one record.
            if(liveVisitReocrdInfo != null && liveVisitReocrdInfo.getData() != null &&
                    liveVisitReocrdInfo.getData().getList() != null && liveVisitReocrdInfo.getData().getList().size() >0){
                liveRecordContentAdapter.setDatas(liveVisitReocrdInfo.getData().getList());
                // The header gets the record count, e.g. 5 records passes 5, and setCount(1) gives
                // it a single item.
                liveRecordHeadAdapter.setData(liveVisitReocrdInfo.getData().getList().size());
                liveRecordHeadAdapter.setCount(1);
                // Reports the loaded size to the base list handling together with the LIST_NO_DATA
                // flag and an empty message.
                completeLoad(liveVisitReocrdInfo.getData().getList().size(), LIST_NO_DATA, "");
                if (emptyLayout != null) {
                    emptyLayout.setVisibility(View.GONE);
                }
            }else {
                // When the list is empty the adapters keep whatever they held before; completeLoad
                // and the empty view run only if the base class created an emptyLayout.
                if (emptyLayout != null) {
                    completeLoad(0, LIST_NO_DATA, "");

                    emptyLayout.setBackground(ContextCompat.getColor(this, R.color.white));
                    if (emptyLayout != null) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * 获取当前直播观看记录--
     * room_id
     */
    public void doRequest(){
        // Without a room id there is nothing to query, so no request is sent; a pending pull-down
        // refresh then gets no reply here.
        if(TextUtils.isEmpty(roomid)){
            return ;
        }
        RequestParams params = new RequestParams();
        params.put("room_id", roomid);
        sendRequest(getRequestUrl(UrlConstants.GET_VISIT_RECORD), params);
    }
}
