/*
 * Shows the user's groups in three sections filled from one group-list request: role_3 entries,
 * role_2 and role_1 entries merged, and role_0 entries. onViewCreated wires the views and sends
 * the first request. The response is parsed into GroupList, and initData either rebuilds each
 * section's adapter or hides the section when it has no entries. The same request is sent again on
 * pull-to-refresh, on doRefreshData, and when a screen launched with REQUESTCODE_UPDATE returns
 * RESULT_OK. A success or a failure of the group-list request both end the pull-to-refresh
 * animation.
 */
package com.mivara.dancelog.ui.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseFragment;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.GroupList;
import com.mivara.dancelog.ui.adapter.GroupListAdapter;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.views.ListLayout.ListLayout;
import com.mivara.dancelog.views.refreshLayout.RefreshLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class GroupMainFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request code for the create-detail, join-detail and scan launches. onActivityResult reloads
     * only for this code and only on RESULT_OK. The recommend detail and create-group screens use
     * plain startActivity, so returning from them never reloads.
     */
    private final static int REQUESTCODE_UPDATE = 11;
    private View recommendTitleView;
    private ListLayout recommendLayout;
    private View myJoinTitleView;
    private ListLayout myJoinLayout;
    private View myCreateTitleView;
    private ListLayout myCreateLayout;
    private RefreshLayout refreshLayout;

    /**
     * initData replaces each adapter on every load that has entries. The click handlers read
     * positions from the current adapter, so a click maps to the latest data.
     */
    private GroupListAdapter myCreateAdapter;
    private GroupListAdapter myJoinAdapter;
    private GroupListAdapter recommendAdapter;

    public static GroupMainFragment newInstance() {
        Bundle args = new Bundle();

        GroupMainFragment fragment = new GroupMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        // Inflating with a null parent means the container is not used to resolve the root view's
        // layout_ attributes.
        return inflater.inflate(R.layout.group_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findViews must run before initView, because the request callbacks use refreshLayout and
        // the section views it assigns.
        findViews(view);
        initView();
    }

    private void findViews(View view) {
        myCreateTitleView = view.findViewById(R.id.tv_my_create_title);
        myJoinTitleView = view.findViewById(R.id.tv_my_join_title);
        recommendTitleView = view.findViewById(R.id.tv_recommend_title);
        myCreateLayout = (ListLayout) view.findViewById(R.id.layout_my_create);
        myJoinLayout = (ListLayout) view.findViewById(R.id.layout_my_join);
        recommendLayout = (ListLayout) view.findViewById(R.id.layout_recommend);

        view.findViewById(R.id.tv_scan).setOnClickListener(this);
        view.findViewById(R.id.tv_create).setOnClickListener(this);

        // All sections start hidden and are shown only when initData finds entries for them, so a
        // first load that fails or comes back empty leaves the screen without sections.
        myCreateLayout.setVisibility(View.GONE);
        myCreateTitleView.setVisibility(View.GONE);
        myJoinLayout.setVisibility(View.GONE);
        myJoinTitleView.setVisibility(View.GONE);
        recommendLayout.setVisibility(View.GONE);
        recommendTitleView.setVisibility(View.GONE);

        myCreateLayout.setOnItemClickListener(new ListLayout.OnItemClickListener() {
            @Override
            public void onItemClicked(View itemView, Object itemModel, int position) {
                // position indexes the adapter's data list; itemModel is not used. myCreateAdapter
                // is assigned together with setAdapter, so it exists whenever this layout has
                // items.
                GroupList.Group.GroupInfo groupInfo = myCreateAdapter.getData().get(position);
                startActivityForResult(GroupDetailCreateActivity.actionToView(mContext,
                        groupInfo.id,
                        groupInfo.name), REQUESTCODE_UPDATE);
            }
        });
        myJoinLayout.setOnItemClickListener(new ListLayout.OnItemClickListener() {
            @Override
            public void onItemClicked(View itemView, Object itemModel, int position) {
                // The merged list holds role_2 first, then role_1. For example, with 2 role_2
                // entries, position 2 is the first role_1 entry.
                GroupList.Group.GroupInfo groupInfo = myJoinAdapter.getData().get(position);
                startActivityForResult(GroupDetailJoinActivity.actionToView(mContext,
                                groupInfo.id,
                                groupInfo.name,
                                groupInfo.role_id),
                        REQUESTCODE_UPDATE);
            }
        });
        recommendLayout.setOnItemClickListener(new ListLayout.OnItemClickListener() {
            @Override
            public void onItemClicked(View itemView, Object itemModel, int position) {
                GroupList.Group.GroupInfo groupInfo = recommendAdapter.getData().get(position);
                // Launched without a request code, so coming back from this screen does not reload
                // the list.
                startActivity(GroupDetailJoinActivity.actionToView(mContext,
                                groupInfo.id,
                                groupInfo.name,
                                groupInfo.role_id));
            }
        });

        refreshLayout = (RefreshLayout) view.findViewById(R.id.layout_refresh);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // The request is posted on the frame and starts 100 ms after the pull. The
                // indicator is stopped later by refreshComplete in the request callbacks.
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
        // The first load sends the request directly, without starting the pull-to-refresh
        // animation.
        doRequestList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_scan:
                // The scan result returns through onActivityResult, which reloads the groups on
                // RESULT_OK.
                startActivityForResult(QRCodeActivity.actionToView(mContext), REQUESTCODE_UPDATE);
                break;
            case R.id.tv_create:
                startActivity(CreateGroupActivity.actionToView(mContext));
                break;
            default:
                break;
        }
    }

    private void initData(GroupList groupList) {
        // A failed parse or a missing list returns early, so whatever the sections showed before
        // stays on screen.
        if (groupList == null || groupList.list == null) {
            return;
        }
        if (groupList.list.role_3 != null && groupList.list.role_3.size() != 0) {
            myCreateLayout.setVisibility(View.VISIBLE);
            myCreateTitleView.setVisibility(View.VISIBLE);
            myCreateAdapter = new GroupListAdapter(mContext, groupList.list.role_3);
            myCreateLayout.setAdapter(myCreateAdapter);
        } else {
            myCreateLayout.setVisibility(View.GONE);
            myCreateTitleView.setVisibility(View.GONE);
        }
        // The section is shown if either list has entries. For example, an empty role_2 and a
        // role_1 with 3 entries give 3 items. A null list is skipped when merging.
        if ((groupList.list.role_2 != null && groupList.list.role_2.size() != 0)
                || (groupList.list.role_1 != null && groupList.list.role_1.size() != 0)) {
            myJoinTitleView.setVisibility(View.VISIBLE);
            myJoinLayout.setVisibility(View.VISIBLE);
            List<GroupList.Group.GroupInfo> myJoinList = new ArrayList<>();
            if (groupList.list.role_2 != null) {
                myJoinList.addAll(groupList.list.role_2);
            }
            if (groupList.list.role_1 != null) {
                myJoinList.addAll(groupList.list.role_1);
            }
            myJoinAdapter = new GroupListAdapter(mContext, myJoinList);
            myJoinLayout.setAdapter(myJoinAdapter);
        } else {
            myJoinTitleView.setVisibility(View.GONE);
            myJoinLayout.setVisibility(View.GONE);
        }
        if (groupList.list.role_0 != null && groupList.list.role_0.size() != 0) {
            recommendTitleView.setVisibility(View.VISIBLE);
            recommendLayout.setVisibility(View.VISIBLE);
            // role_0 is copied into a new list, so the adapter does not hold the parsed list
            // itself.
            List<GroupList.Group.GroupInfo> recommendList = new ArrayList<>();
            if (groupList.list.role_0 != null) {
                recommendList.addAll(groupList.list.role_0);
            }
            recommendAdapter = new GroupListAdapter(mContext, recommendList);
            recommendLayout.setAdapter(recommendAdapter);
        } else {
            recommendTitleView.setVisibility(View.GONE);
            recommendLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Takes no parameters. The response is picked out by its URL in the callbacks.
     */
    public void doRequestList() {
        sendRequest(getRequestUrl(UrlConstants.GROUP_LIST), null);
    }

    @Override
    public void onRequestSuccess(String url, String rawResponse, Object... requestParams) {
        super.onRequestSuccess(url, rawResponse, requestParams);
        // All requests sent by the base fragment arrive through this callback, so comparing URLs
        // selects the group-list response.
        if (getRequestUrl(UrlConstants.GROUP_LIST).equals(url)) {
            GroupList groupList = JsonUtils.toBean(rawResponse, GroupList.class);
            initData(groupList);
            // Runs even when parsing returned null, so a successful request always stops the
            // refresh indicator.
            refreshLayout.refreshComplete();
        }
    }

    @Override
    public void onRequestFailure(String url, int errorCode, String rawResponse, String errorMsg, Object... requestParams) {
        super.onRequestFailure(url, errorCode, rawResponse, errorMsg, requestParams);
        if (getRequestUrl(UrlConstants.GROUP_LIST).equals(url)) {
            // Only stops the indicator; the sections keep their previous contents.
            refreshLayout.refreshComplete();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or other result codes are ignored.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case REQUESTCODE_UPDATE:
                doRequestList();
                break;
        }
    }

    /**
     * Public entry that reloads the groups through the same request as pull-to-refresh.
     */
    public void doRefreshData() {
        doRequestList();
    }
}
