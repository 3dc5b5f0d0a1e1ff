/*
 * Lists the members of one task in a group, taking the task and group ids from the intent extras
 * set by actionToView. performRefresh starts loading through onPullDownRefresh, which posts both
 * ids to the task user-list URL. The response replaces the adapter contents and reports success,
 * no data or error to the list base class.
 */
package com.mivara.dancelog.ui.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerListActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.MemberList;
import com.mivara.dancelog.ui.adapter.TaskMemberListAdapter;
import com.mivara.dancelog.utils.JsonUtils;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class TaskMemberListActivity extends BaseRecyclerListActivity {
    private String taskId;
    private String groupId;
    private TaskMemberListAdapter adapter;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_layout_with_top_space);
        initView();
    }

    private void initView(){
        setTitle(getString(R.string.member));
        taskId = getIntent().getStringExtra("taskId");
        groupId = getIntent().getStringExtra("groupId");
        // The adapter is created before the first refresh so that responses have a target. It also
        // receives the group id.
        adapter = new TaskMemberListAdapter(this,groupId);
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
        params.put("task_id",taskId);
        params.put("group_id",groupId);
        sendRequest(getRequestUrl(UrlConstants.APP_TASK_GETUSERLIST), params);
    }

    @Override
    public void onRequestSuccess(String requestUrl, String response, Object... args) {
        super.onRequestSuccess(requestUrl, response, args);
        if(getRequestUrl(UrlConstants.APP_TASK_GETUSERLIST).equals(requestUrl)) {
            MemberList memberList = JsonUtils.toBean(response, MemberList.class);
            // A missing or empty list clears the adapter and shows the no-data text, instead of
            // keeping the previous rows.
            if (null!=memberList&&null!=memberList.list&&memberList.list.size()>0){
                initData(memberList.list);
                completeLoad(0,LIST_SUCCESS,"");
            }else{
                initData(null);
                completeLoad(0,LIST_NO_DATA,getString(R.string.no_data));
            }
        }

    }

    @Override
    public void onRequestFailure(String requestUrl, int errorCode, String errorMsg, String response, Object... args) {
        super.onRequestFailure(requestUrl, errorCode, errorMsg, response, args);
        if(getRequestUrl(UrlConstants.APP_TASK_GETUSERLIST).equals(requestUrl)){
            // A failed request clears the list as well, so old rows are not shown beside the
            // error.
            initData(null);
            completeLoad(0,LIST_ERROR,getString(R.string.load_error));
        }

    }

    public static Intent actionToView(Context context,String groupId,String taskId) {
        Intent intent = new Intent(context, TaskMemberListActivity.class);
        intent.putExtra("taskId",taskId);
        intent.putExtra("groupId",groupId);
        return intent;
    }
}
