/*
 * Lists a group's members so the user can tick several and remove them through the delete menu
 * action. actionToView puts the group id into the intent, and pull-down refresh and load-more both
 * request the same full member list. doDel joins the ticked user ids with commas, and doRequestDel
 * refuses any set that contains the signed-in user. A successful delete sets isUpadate and reloads
 * the list, and backing out afterwards returns RESULT_OK to the caller.
 */
package com.mivara.dancelog.ui.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerListActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.MemberList;
import com.mivara.dancelog.ui.adapter.GroupMemberEditListAdapter;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;
import com.loopj.android.http.RequestParams;

import java.util.Arrays;
import java.util.List;

/**
 * 成员列表
 *
 */
public class MemberEditListActivity extends BaseRecyclerListActivity {

    private String groupId;
    private GroupMemberEditListAdapter adapter;
    /**
     * Set to true after the first successful delete and never reset; onBackPressed turns it into
     * RESULT_OK.
     */
    private boolean isUpadate=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_layout_with_top_space);
        initViews();
    }

    private void initViews(){
        setTitle(getString(R.string.member));

        groupId = getIntent().getStringExtra("groupId");

        adapter = new GroupMemberEditListAdapter(this);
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

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        // Load-more sends the same request as refresh, with no page parameter, so the full list is
        // fetched again.
        doRequestList();
    }

    private void doRequestList(){
        RequestParams params = new RequestParams();
        params.put("group_id", groupId);

        sendRequest(getRequestUrl(UrlConstants.GROUP_GET_USER_LIST), params);
    }

    /**
     * 删除
     * @param userId  多个用逗号分隔
     */
    private void doRequestDel(String userId){
        LogUtils.i("App.getInstance().getUserId()===>"+App.getInstance().getUserId_2());
        // The check compares each id in the comma list with the current user's id. It blocks any
        // selection that includes the current user.
        if (!TextUtils.isEmpty(userId)&&Arrays.asList(userId.split(",")).contains(App.getInstance().getUserId_2())){
            ToastUtils.show(this, getString(R.string.delete_member_myself_tip));
            return;
        }
        RequestParams params = new RequestParams();
        params.put("user_id", userId);
        params.put("group_id", groupId);

        sendRequest(getRequestUrl(UrlConstants.GROUP_DELUSER), params,
                getString(R.string.delete_member_loading));
    }

    @Override
    public void onRequestSuccess(String url, String result, Object... obj) {
        super.onRequestSuccess(url, result, obj);
        if (getRequestUrl(UrlConstants.GROUP_GET_USER_LIST).equals(url)) {
            MemberList memberList = JsonUtils.toBean(result, MemberList.class);

            if (memberList != null && memberList.list != null && memberList.list.size() > 0) {
                initData(memberList.list);
                completeLoad(0, LIST_SUCCESS, "");
            } else {
                initData(null);
                completeLoad(0,LIST_NO_DATA, getString(R.string.no_data));
            }
        }else if (getRequestUrl(UrlConstants.GROUP_DELUSER).equals(url)){
            // Set before reloading, so a later list failure does not undo the result code.
            isUpadate=true;
            ToastUtils.show(this, getString(R.string.delete_member_success));
            doRequestList();
        }
    }

    @Override
    public void onRequestFailure(String url, int statusCode, String failString, String errorResp, Object... obj) {
        // The base failure handler runs only for the list request. A delete failure only shows a
        // toast with the text from Utils.getRespError, and the delete-failed string is passed as
        // its fallback.
        if (getRequestUrl(UrlConstants.GROUP_GET_USER_LIST).equals(url)) {
            super.onRequestFailure(url, statusCode, failString, errorResp, obj);
            initData(null);
        }else if (getRequestUrl(UrlConstants.GROUP_DELUSER).equals(url)){
            ToastUtils.show(this, Utils.getRespError(statusCode, failString,
                    getString(R.string.delete_member_fail)));
        }
    }

    /**
     * Builds a comma list of the ticked members' user_id values in list order. j counts the ids
     * added, so a comma goes only between them; ticks on rows 0 and 2 with ids 7 and 9 give "7,9".
     * If nothing is ticked the string is empty, and a toast is shown instead of a request.
     */
    private void doDel(){
        List<MemberList.MemberInfo> datas = adapter.getDatas();
        int size = datas.size();
        StringBuffer sb = new StringBuffer();

        int j=0;
        for (int i=0;i<size;i++){
            MemberList.MemberInfo member=datas.get(i);
            if (member.checked){
                if (j!=0){
                    sb.append(",");
                }
                sb.append(member.user_id);
                j++;
            }
        }
        String delMemberIds=sb.toString();
        if (TextUtils.isEmpty(delMemberIds)){
            ToastUtils.show(this, getString(R.string.delete_member_check));
            return;
        }
        doRequestDel(delMemberIds);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_del:
                doDel();
                break;
        }
        // The base handler still runs for every item, including the delete item.
        return super.onMenuItemClick(item);
    }

    @Override
    public void onBackPressed() {
        // The result is set only after a successful delete; otherwise it is left unset.
        if (isUpadate)setResult(RESULT_OK);
        super.onBackPressed();
    }

    public static Intent actionToView(Context context, String groupId){
        Intent intent = new Intent(context, MemberEditListActivity.class);
        intent.putExtra("groupId", groupId);
        return intent;
    }

    @Override
    public int getMenuResId() {
        // Menu resource for this screen; onMenuItemClick handles its R.id.action_del item.
        return R.menu.delete;
    }
}
