/*
 * Shows every member of a group in a five-column grid. actionToView puts the group id into the
 * intent. onCreate sets the layout, builds the adapter and starts a refresh, and each pull-down
 * refresh posts that id to the member-list endpoint. A non-empty reply fills the adapter and marks
 * success, while an empty or unparseable reply clears it and shows the no-data text.
 */
package com.mivara.dancelog.ui.group;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerListActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.MemberList;
import com.mivara.dancelog.ui.adapter.MemberAllAdapter;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.Utils;
import com.mivara.dancelog.views.recyclerview.GridSpacingItemDecoration;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 成员列表
 *
 */
public class MemberAllActivity extends BaseRecyclerListActivity {

    private String groupId;
    private MemberAllAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_layout_with_top_space);

        initView();
    }

    private void initView(){
        setTitle(getString(R.string.member));

        // Read before performRefresh below, so the first request carries the id; it is null if the
        // intent lacks the extra.
        groupId = getIntent().getStringExtra("groupId");

        recyclerView.setBackgroundColor(Color.WHITE);
        adapter = new MemberAllAdapter(this);
        setListAdapter(adapter);

        performRefresh();
    }

    private void initData(List<MemberList.MemberInfo> list){
        adapter.replaceAll(list);
    }

    @Override
    protected void onPullDownRefresh() {
        super.onPullDownRefresh();
        doRequestList();
    }

    private void doRequestList(){
        RequestParams params = new RequestParams();
        params.put("group_id", groupId);

        sendRequest(getRequestUrl(UrlConstants.GROUP_GET_USER_LIST), params);
    }

    @Override
    public void onRequestSuccess(String url, String result, Object... obj) {
        super.onRequestSuccess(url, result, obj);
        if (getRequestUrl(UrlConstants.GROUP_GET_USER_LIST).equals(url)) {
            MemberList memberList = JsonUtils.toBean(result, MemberList.class);

            // A null bean, a missing list and an empty list all end in the no-data branch.
            if (memberList != null && memberList.list != null && memberList.list.size() > 0) {
                initData(memberList.list);
                completeLoad(LIST_SUCCESS, "");
            } else {
                initData(null);
                completeLoad(LIST_NO_DATA, Utils.getSafeString(R.string.no_data));
            }
        }
    }

    @Override
    public void onRequestFailure(String url, int statusCode, String failString, String errorResp, Object... obj) {
        super.onRequestFailure(url, statusCode, failString, errorResp, obj);
        // Any failure clears the grid; this method reports no load state of its own.
        initData(null);
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // Uses 5 columns to match getLayoutManager. 20 dp is converted to pixels for the screen,
        // so at density 3 it is 60 px.
        return new GridSpacingItemDecoration(5, DensityUtil.dp2px(this, 20),
                DensityUtil.dp2px(this, 20), true, true);
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Keep this span equal to the column count passed to the spacing decoration.
        return new GridLayoutManager(this, 5);
    }

    /**
     * Builds the launch intent with the extra that initView reads; the caller starts it.
     */
    public static Intent actionToView(Context context, String groupId){
        Intent intent = new Intent(context, MemberAllActivity.class);
        intent.putExtra("groupId", groupId);
        return intent;
    }

}
