/*
 * Shows a group's ranking list with paging, switchable between weekly, monthly and all-time
 * periods. A header adapter and a list adapter share one vlayout DelegateAdapter. The header's tab
 * choice sets type and starts again at page 1. Pull-down refresh, the base class's load-more and a
 * scroll listener all call doRequestList. Responses come back through onRequestSuccess, where page
 * 1 replaces the rows, later pages append, and completeLoad hands the server's total to the base
 * class.
 */
package com.mivara.dancelog.ui.group;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerListFragment;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.LiveRankInfo;
import com.mivara.dancelog.ui.adapter.GroupSortFragmentHeadAdapter;
import com.mivara.dancelog.ui.adapter.GroupSortFragmentListAdapter;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;
import com.mivara.dancelog.utils.VCProgressDialog;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class GroupSortFragment extends BaseRecyclerListFragment {

    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;
    private GroupSortFragmentHeadAdapter headAdapter;
    private GroupSortFragmentListAdapter adapter;
    /**
     * Ranking period sent as type; it starts at "week" and only the header tab listener changes
     * it.
     */
    private String type = "week";
    /**
     * Group id from the arguments, sent with every rank request.
     */
    private String group_id = "";

    public static GroupSortFragment newInstance(String id) {
        GroupSortFragment fragment = new GroupSortFragment();
        Bundle args = new Bundle();
        args.putString("groupId", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        group_id = getArguments().getString("groupId");
        initView();
    }

    private void initView() {
        layoutManager = new VirtualLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        delegateAdapter = new DelegateAdapter(layoutManager, true);
        recyclerView.setAdapter(delegateAdapter);

        headAdapter = new GroupSortFragmentHeadAdapter(getActivity(), new LinearLayoutHelper(), 1, 21);
        delegateAdapter.addAdapter(headAdapter);
        headAdapter.setOnChoseListenter(new GroupSortFragmentHeadAdapter.OnChoseListenter() {
            @Override
            public void chose(int pos) {
                // Tab 0 maps to week, tab 1 to month, and any other index to all.
                if (pos == 0) {
                    type = "week";
                } else if (pos == 1) {
                    type = "month";
                } else {
                    type = "all";
                }
                // Resetting to page 1 makes initData replace the rows rather than append them to
                // the previous period's rows.
                currentPage = 1;
                adapter.setCount(0);
                doRequestList();
            }
        });
        adapter = new GroupSortFragmentListAdapter(getActivity(), new LinearLayoutHelper(), 0, 22);
        delegateAdapter.addAdapter(adapter);
        // Runs after both adapters exist, since the tab listener and initData write to adapter.
        performRefresh();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The last position checked belongs to the DelegateAdapter, which counts the
                // header rows as well as the ranking rows.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // 判断是否滑到了最后一个item
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && layoutManager.findLastVisibleItemPosition() == (recyclerView.getAdapter().getItemCount() - 1)
                        && recyclerView.getChildCount() > 0
                ) {
                    // More is requested only when scrolling stopped on the last item and rows
                    // remain. This prevents repeat requests past the end.
                    if (adapter.getItemCount() < total) {
                        // For example, with a total of 45 and 40 rows loaded this asks for more;
                        // at 45 rows it stops.
                        doRequestList();
                    }
                }
            }
        });
    }

    private void initData(List<LiveRankInfo.DataBean.ListBean> result) {
        // Page 1 replaces the rows, so a tab switch or a pull-down shows only fresh rows, while
        // later pages extend the list.
        if (currentPage == 1) {
            adapter.setData(result);
        } else {
            adapter.addData(result);
        }
    }

    @Override
    protected void onPullDownRefresh() {
        super.onPullDownRefresh();
        currentPage = 1;
        doRequestList();
    }

    private void doRequestList() {
        // Each request shows the progress dialog, and both response handlers dismiss it for the
        // rank URL.
        VCProgressDialog.show(getActivity(), "");
        // The base class builds the paging params, so currentPage must already be set when this
        // runs.
        RequestParams param = getLoadMoreRequestParams();
        param.put("type", type);
        param.put("group_id", group_id);
        sendRequest(getRequestUrl(UrlConstants.GET_DANCENUM_RANK), param);
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        doRequestList();
    }

    @Override
    public void onRequestSuccess(String url, String responseString, Object... args) {
        super.onRequestSuccess(url, responseString, args);
        if (getRequestUrl(UrlConstants.GET_DANCENUM_RANK).equals(url)) {
            VCProgressDialog.dismiss();
            LiveRankInfo response = JsonUtils.toBean(responseString, LiveRankInfo.class);
            // An empty page or an answer that doesn't parse calls completeRefresh and leaves the
            // rows as they were.
            if (null != response && null != response.getData() && response.getData().getList().size() > 0) {
                initData(response.getData().getList());
                // The server's total goes to the base class, and the scroll listener compares the
                // loaded rows against total.
                completeLoad(response.getData().getTotal_count(), LIST_SUCCESS, "");
            } else {
                completeRefresh();
            }
        }
    }

    @Override
    public void onRequestFailure(String url, int statusCode, String responseString, String errorMsg, Object... args) {
        // Dismissed before branching, so the dialog closes whichever URL failed.
        VCProgressDialog.dismiss();
        if (getRequestUrl(UrlConstants.GET_DANCENUM_RANK).equals(url)) {
            super.onRequestFailure(url, statusCode, responseString, errorMsg, args);
            initData(null);
        } else if (getRequestUrl(UrlConstants.GROUP_TOP).equals(url)) {
            ToastUtils.show(mContext, Utils.getRespError(statusCode, responseString, Utils.getSafeString(R.string.set_top_fail)));
        } else if (getRequestUrl(UrlConstants.GROUP_CHANGEROLE).equals(url)) {
            boolean isCancel = Boolean.valueOf(args[0].toString());
            String failTip = Utils.getSafeString(isCancel ? R.string.cancel_manager_fail : R.string.change_manager_fail);
            ToastUtils.show(mContext, Utils.getRespError(statusCode, responseString, failTip));
        }
    }

}
