/*
 * Shows the user's class groups in three sections, each hidden while it is empty. doRequestList
 * posts to the group list URL on create, on pull-to-refresh, from doRefreshData and after a child
 * screen returns RESULT_OK. onRequestSuccess parses the reply into GroupList, and initData fills
 * the sections: role_3 goes to "created", role_2 then role_1 to "joined", and role_0 to
 * "recommended". Item taps open group detail screens; the created and joined items, and the QR
 * scan, use REQUESTCODE_UPDATE so that a successful return reloads the list. Both the success and
 * failure callbacks end the pull-to-refresh for the list URL.
 */
package com.mivara.dancelog.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.GroupList;
import com.mivara.dancelog.ui.adapter.GroupListAdapter;
import com.mivara.dancelog.ui.group.CreateGroupActivity;
import com.mivara.dancelog.ui.group.GroupDetailCreateActivity;
import com.mivara.dancelog.ui.group.GroupDetailJoinActivity;
import com.mivara.dancelog.ui.group.QRCodeActivity;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.views.ListLayout.ListLayout;
import com.mivara.dancelog.views.refreshLayout.RefreshLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 班群首页
 */
public class GroupMainActivity extends BaseActivity implements View.OnClickListener {

    private GroupListAdapter myCreateAdapter;
    private GroupListAdapter myJoinAdapter;
    private GroupListAdapter recommendAdapter;
    private ListLayout myCreateLayout;
    private ListLayout myJoinLayout;
    private ListLayout recommendLayout;
    private View myCreateTitleView;
    private View myJoinTitleView;
    private View recommendTitleView;
    private RefreshLayout refreshLayout;
    /**
     * One request code is shared by the created-group, joined-group and QR-scan launches, and
     * onActivityResult reloads the list for any of them that returns RESULT_OK.
     */
    private static final int REQUESTCODE_UPDATE = 11;

    public static void start(Context context) {
        Intent intent = new Intent(context, GroupMainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_layout);
        findViews();
        initView();
    }

    private void findViews() {
        myCreateTitleView = findViewById(R.id.tv_my_create_title);
        myJoinTitleView = findViewById(R.id.tv_my_join_title);
        recommendTitleView = findViewById(R.id.tv_recommend_title);
        myCreateLayout = (ListLayout) findViewById(R.id.layout_my_create);
        myJoinLayout = (ListLayout) findViewById(R.id.layout_my_join);
        recommendLayout = (ListLayout) findViewById(R.id.layout_recommend);

        findViewById(R.id.tv_scan).setOnClickListener(this);
        findViewById(R.id.tv_create).setOnClickListener(this);

        // All six views start hidden, and initData shows only the sections that have data.
        myCreateLayout.setVisibility(View.GONE);
        myCreateTitleView.setVisibility(View.GONE);
        myJoinLayout.setVisibility(View.GONE);
        myJoinTitleView.setVisibility(View.GONE);
        recommendLayout.setVisibility(View.GONE);
        recommendTitleView.setVisibility(View.GONE);

        myCreateLayout.setOnItemClickListener(new ListLayout.OnItemClickListener() {
            @Override
            public void onItemClicked(View itemView, Object data, int pos) {
                EventUtil.onEvent("进入群");
                // pos indexes the adapter's data, and that adapter is the one initData last
                // attached to this layout.
                GroupList.Group.GroupInfo info = myCreateAdapter.getData().get(pos);
                startActivityForResult(GroupDetailCreateActivity.actionToView(GroupMainActivity.this, info.id, info.name), REQUESTCODE_UPDATE);
            }
        });
        myJoinLayout.setOnItemClickListener(new ListLayout.OnItemClickListener() {
            @Override
            public void onItemClicked(View itemView, Object data, int pos) {
                EventUtil.onEvent("进入群");
                GroupList.Group.GroupInfo info = myJoinAdapter.getData().get(pos);
                // Joined groups also pass role_id, and the screen returns a result so the list can
                // reload.
                startActivityForResult(GroupDetailJoinActivity.actionToView(GroupMainActivity.this, info.id, info.name, info.role_id), REQUESTCODE_UPDATE);
            }
        });
        recommendLayout.setOnItemClickListener(new ListLayout.OnItemClickListener() {
            @Override
            public void onItemClicked(View itemView, Object data, int pos) {
                EventUtil.onEvent("进入群");
                GroupList.Group.GroupInfo info = recommendAdapter.getData().get(pos);
                // Recommended groups open with plain startActivity, so coming back from them never
                // reloads the list.
                startActivity(GroupDetailJoinActivity.actionToView(GroupMainActivity.this, info.id, info.name, info.role_id));
            }
        });

        refreshLayout = (RefreshLayout) findViewById(R.id.layout_refresh);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Waits 100 ms before requesting, so the request runs after onRefreshBegin
                // returns.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doRequestList();
                    }
                }, 100);
            }
        });
    }

    private void initView() {
        doRequestList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_scan:
                EventUtil.onEvent("扫描二维码");
                // A scan that ends with RESULT_OK reloads the list, while creating a group uses
                // startActivity and does not.
                startActivityForResult(QRCodeActivity.actionToView(this), REQUESTCODE_UPDATE);
                break;
            case R.id.tv_create:
                EventUtil.onEvent("创建班群");
                startActivity(CreateGroupActivity.actionToView(this));
                break;
        }

    }

    private void initData(GroupList data) {
        // A null result or list leaves every section as it was, including any earlier data.
        if (data == null || data.list == null) {
            return;
        }

        // A section shows only when its list is non-null and non-empty; for example, 2 entries in
        // role_3 show the created section with those 2 rows.
        if (data.list.role_3 != null && data.list.role_3.size() != 0) {
            myCreateLayout.setVisibility(View.VISIBLE);
            myCreateTitleView.setVisibility(View.VISIBLE);
            myCreateAdapter = new GroupListAdapter(this, data.list.role_3);
            myCreateLayout.setAdapter(myCreateAdapter);
        } else {
            myCreateLayout.setVisibility(View.GONE);
            myCreateTitleView.setVisibility(View.GONE);

        }

        // The joined section shows when either role list has items. For example, role_2 = [A] and
        // role_1 = [B, C] give [A, B, C], so taps at positions 0–2 map in that order.
        if ((data.list.role_2 != null && data.list.role_2.size() != 0) || (data.list.role_1 != null && data.list.role_1.size() != 0)) {
            myJoinTitleView.setVisibility(View.VISIBLE);
            myJoinLayout.setVisibility(View.VISIBLE);
            // Rows are collected in a new list, so merging them does not add to role_2 itself.
            List<GroupList.Group.GroupInfo> list = new ArrayList<>();
            if (data.list.role_2 != null) {
                list.addAll(data.list.role_2);
            }
            if (data.list.role_1 != null) {
                list.addAll(data.list.role_1);
            }
            myJoinAdapter = new GroupListAdapter(this, list);
            myJoinLayout.setAdapter(myJoinAdapter);
        } else {
            myJoinTitleView.setVisibility(View.GONE);
            myJoinLayout.setVisibility(View.GONE);
        }

        if (data.list.role_0 != null && data.list.role_0.size() != 0) {
            recommendTitleView.setVisibility(View.VISIBLE);
            recommendLayout.setVisibility(View.VISIBLE);
            List<GroupList.Group.GroupInfo> list = new ArrayList<>();
            if (data.list.role_0 != null) {
                list.addAll(data.list.role_0);
            }
            recommendAdapter = new GroupListAdapter(this, list);
            recommendLayout.setAdapter(recommendAdapter);
        } else {
            recommendTitleView.setVisibility(View.GONE);
            recommendLayout.setVisibility(View.GONE);
        }


    }

    public void doRequestList() {
        // Sends the request with null parameters, and the reply comes back through
        // onRequestSuccess or onRequestFailure.
        sendRequest(getRequestUrl(UrlConstants.GROUP_LIST), null);

    }

    @Override
    public void onRequestSuccess(String requestUrl, String response, Object... obj) {
        super.onRequestSuccess(requestUrl, response, obj);
        if (getRequestUrl(UrlConstants.GROUP_LIST).equals(requestUrl)) {
            // initData returns early on a null bean, and refreshComplete runs whatever the parse
            // gives.
            GroupList groupList = JsonUtils.toBean(response, GroupList.class);
            initData(groupList);
            refreshLayout.refreshComplete();
        }
    }


    @Override
    public void onRequestFailure(String requestUrl, int errorCode, String errorMessage, String runTimeException, Object... obj) {
        super.onRequestFailure(requestUrl, errorCode, errorMessage, runTimeException, obj);
        if (getRequestUrl(UrlConstants.GROUP_LIST).equals(requestUrl)) {
            // Ends the refresh on failure as well, so the pull header does not stay in its
            // refreshing state.
            refreshLayout.refreshComplete();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or other non-OK results are ignored, whatever the request code.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        if (REQUESTCODE_UPDATE == requestCode) {
            doRequestList();
        }
    }

    /**
     * Public entry that reloads the list exactly as a pull-to-refresh does, minus the 100 ms
     * delay.
     */
    public void doRefreshData() {
        doRequestList();
    }
}
