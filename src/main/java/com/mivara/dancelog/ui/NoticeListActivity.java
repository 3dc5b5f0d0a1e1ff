package com.mivara.dancelog.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerListActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.ChatInfo;
import com.mivara.dancelog.model.MessageFriendData;
import com.mivara.dancelog.model.SetingUnreadInfo;
import com.mivara.dancelog.ui.activity.NoticeTopActivity;
import com.mivara.dancelog.ui.adapter.UserNoticeHeadAdapter;
import com.mivara.dancelog.ui.adapter.UserNoticeListAdapter;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;
import com.loopj.android.http.RequestParams;

public class NoticeListActivity extends BaseRecyclerListActivity {

    /**
     * Request code callers pass when starting a screen that reports back; only a RESULT_OK reply
     * for it reloads the list.
     */
    public static final int REQUESTCODE_NOTICE = 11;
    private UserNoticeListAdapter adapter;
    private UserNoticeHeadAdapter headAdapter;
    private RecyclerView recycler_view;
    private ChatReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_layout_with_notice);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the header unread counts are refetched each time.
        doRequestunReadList();
    }

    private void initView() {
        setTitle(getString(R.string.my_notice));

        getToolbar().setVisibility(View.GONE);
        findViewById(R.id.ll_back).setOnClickListener(view -> finish());

        recycler_view = ((RecyclerView) findViewById(R.id.recycler_view));

        adapter = new UserNoticeListAdapter(this);
        setListAdapter(adapter);

        headAdapter = new UserNoticeHeadAdapter(this);
        recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recycler_view.setAdapter(headAdapter);
        headAdapter.setOnSelectListener(new UserNoticeHeadAdapter.OnSelectListener() {
            @Override
            public void onSelect(int position, String name) {
                // The header position picks the category; positions 0 to 2 are fixed, and any
                // other position falls back to "activity".
                String category = "";
                if (position == 0) {
                    category = "order";
                } else if (position == 1) {
                    category = "system";
                } else if (position == 2) {
                    category = "comment";
                } else {
                    category = "activity";
                }
                startActivity(NoticeTopActivity.actionToView(NoticeListActivity.this,name,category));
            }
        });

        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        receiver = new ChatReceiver();
        IntentFilter intentFilter = new IntentFilter("message");
        registerReceiver(receiver, intentFilter);
        performRefresh();
    }


    /**
     * Set whenever the list changes; onBackPressed then returns RESULT_OK so the caller can
     * refresh.
     */
    private boolean update = false;


    class ChatReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ChatInfo info = (ChatInfo) intent.getSerializableExtra("msg");
            if (info != null) {
                update = true;
                // A new chat message restarts paging at the first page before reloading.
                currentPage = 1;
                doRequestList();
            }
        }
    }

    @Override
    protected void onPullDownRefresh() {
        super.onPullDownRefresh();
        doRequestList();
    }


    private void doRequestList() {
        sendRequest(getRequestUrl(UrlConstants.MESSAGE_FRIENDLIST), null);
    }

    private void doRequestunReadList(){
        sendRequest(getRequestUrl(UrlConstants.GET_NOREAD_NUM),null);
    }

    public void doRequestDel(String id) {
        RequestParams params = new RequestParams();
        params.put("friend_id", id);
        sendRequest(getRequestUrl(UrlConstants.MESSAGE_DEL_FRIEND), params, Utils.getSafeString(R.string.del_notice_loading));
    }

    @Override
    public void onRequestSuccess(String requestUrl, String result, Object... obj) {
        super.onRequestSuccess(requestUrl, result, obj);
        if (getRequestUrl(UrlConstants.MESSAGE_FRIENDLIST).equals(requestUrl)) {
            MessageFriendData data = JsonUtils.toBean(result, MessageFriendData.class);
            // completeLoad takes state 0 when data arrived, 1 when the list is empty and 2 on
            // failure.
            if (data != null && data.list != null && data.list.size() > 0) {
                adapter.replaceAll(data.list);
                completeLoad(LIST_SUCCESS, "");
            } else {
                completeLoad(LIST_NO_DATA, getString(R.string.notice_no_data));
            }
        } else if (getRequestUrl(UrlConstants.MESSAGE_DEL_FRIEND).equals(requestUrl)) {
            ToastUtils.show(this, Utils.getSafeString(R.string.del_notice_success));
            // After a delete, reload from the first page so the removed entry disappears.
            currentPage = 1;
            doRequestList();
            update = true;
        } else if (getRequestUrl(UrlConstants.GET_NOREAD_NUM).equals(requestUrl)) {
            SetingUnreadInfo setingUnreadInfo = JsonUtils.toBean(result, SetingUnreadInfo.class);
            headAdapter.setData(setingUnreadInfo.getData());

        }
    }


    @Override
    public void onRequestFailure(String requestUrl, int statusCode, String result, String error, Object... obj) {
        super.onRequestFailure(requestUrl, statusCode, result, error, obj);
        if (getRequestUrl(UrlConstants.MESSAGE_FRIENDLIST).equals(requestUrl)) {
            completeLoad(LIST_ERROR, getString(R.string.get_data_failed));
        } else if (getRequestUrl(UrlConstants.MESSAGE_DEL_FRIEND).equals(requestUrl)) {
            ToastUtils.show(this, Utils.getRespError(statusCode, result, Utils.getSafeString(R.string.del_notice_fail)));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignore cancelled or failed results so the list is not reloaded needlessly.
        if (RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case REQUESTCODE_NOTICE:
                update = true;
                doRequestList();
                break;
            default:
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // RESULT_OK is set only when something changed; otherwise the default result stays.
        if (update) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in initView.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    public static Intent actionToView(Context context) {
        return new Intent(context, NoticeListActivity.class);
    }
}
