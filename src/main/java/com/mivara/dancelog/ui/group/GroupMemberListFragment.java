/*
 * Lists the members of one group and lets the user pin, unpin or change the role of a member.
 * onViewCreated reads the group id, group type and optional role from the arguments and passes
 * them to the adapter, then starts a refresh; onPullDownRefresh sends the member-list request.
 * setTop and changeRole send a request for one user. On success they show a toast and reload the
 * list; on failure they show an error toast built from the response. All responses come through
 * shared callbacks and are told apart by URL.
 */
package com.mivara.dancelog.ui.group;

import android.os.Bundle;
import android.view.View;

import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerListFragment;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.MemberList;
import com.mivara.dancelog.ui.adapter.GroupMemberListAdapter;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class GroupMemberListFragment extends BaseRecyclerListFragment {
    private String groupId;
    private int groupType;
    private String role;
    private GroupMemberListAdapter adapter;

    /**
     * This factory sets no "role" argument, so Bundle.getString returns null and the adapter gets
     * a null role.
     */
    public static GroupMemberListFragment newInstance(String groupId, int groupType) {
        Bundle args = new Bundle();
        args.putString("groupId", groupId);
        args.putInt("groupType", groupType);

        GroupMemberListFragment fragment = new GroupMemberListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static GroupMemberListFragment newInstance(String groupId, int groupType, String role) {
        Bundle args = new Bundle();
        args.putString("groupId", groupId);
        args.putInt("groupType", groupType);
        args.putString("role", role);

        GroupMemberListFragment fragment = new GroupMemberListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both factories always set the arguments, so data is non-null when the fragment is
        // created through them.
        Bundle data = getArguments();
        groupId = data.getString("groupId");
        groupType = data.getInt("groupType");
        role = data.getString("role");
        initView();
    }

    private void initView() {
        // The adapter must exist before performRefresh, because the list callbacks write into it
        // through initData.
        adapter = new GroupMemberListAdapter(mContext, groupId, groupType, role);
        setListAdapter(adapter);
        performRefresh();
    }

    private void initData(List<MemberList.MemberInfo> members) {
        // Receives null when the list comes back empty or the request fails.
        adapter.replaceAll(members);
    }

    @Override
    protected void onPullDownRefresh() {
        super.onPullDownRefresh();
        doRequestList();
    }

    private void doRequestList() {
        RequestParams params = new RequestParams();
        params.put("group_id", groupId);
        sendRequest(getRequestUrl(UrlConstants.GROUP_GET_USER_LIST), params);
    }

    private void doRequestTop(String userId) {
        RequestParams params = new RequestParams();
        params.put("group_id", groupId);
        params.put("user_id", userId);
        // Pinning and unpinning use the same loading string.
        sendRequest(getRequestUrl(UrlConstants.GROUP_TOP), params, Utils.getSafeString(R.string.set_top_loading));
    }

    private void doRequestCancelTop(String userId) {
        RequestParams params = new RequestParams();
        params.put("group_id", groupId);
        params.put("user_id", userId);
        sendRequest(getRequestUrl(UrlConstants.GROUP_CANCELTOP), params, Utils.getSafeString(R.string.set_top_loading));
    }

    private void doRequestManager(String userId, boolean isManager) {
        RequestParams params = new RequestParams();
        params.put("group_id", groupId);
        params.put("user_id", userId);
        // isManager is not sent to the server; the request holds only the group and user ids. The
        // flag is passed as an extra parameter and comes back as requestParams[0] in both
        // callbacks. true selects the cancel-manager texts and false the change-manager texts.
        sendRequest(getRequestUrl(UrlConstants.GROUP_CHANGEROLE), params,
                Utils.getSafeString(isManager ? R.string.cancel_manager_loading : R.string.change_manager_loading),
                isManager);
    }

    @Override
    public void onRequestSuccess(String url, String rawResponse, Object... requestParams) {
        super.onRequestSuccess(url, rawResponse, requestParams);
        if (getRequestUrl(UrlConstants.GROUP_GET_USER_LIST).equals(url)) {
            MemberList memberList = JsonUtils.toBean(rawResponse, MemberList.class);
            // A null parse, a null list or a zero-length list all lead to the no-data state with
            // an empty adapter.
            if (memberList != null && memberList.list != null && memberList.list.size() > 0) {
                initData(memberList.list);
                completeLoad(LIST_SUCCESS, "");
            } else {
                initData(null);
                completeLoad(LIST_NO_DATA, getSafeString(R.string.no_data));
            }
        } else if (getRequestUrl(UrlConstants.GROUP_TOP).equals(url)) {
            ToastUtils.show(mContext, Utils.getSafeString(R.string.set_top_success));
            doRequestList();
        } else if (getRequestUrl(UrlConstants.GROUP_CANCELTOP).equals(url)) {
            ToastUtils.show(mContext, Utils.getSafeString(R.string.set_cancel_top_success));
            doRequestList();
        } else if (getRequestUrl(UrlConstants.GROUP_CHANGEROLE).equals(url)) {
            // requestParams[0] is the flag from doRequestManager. It round-trips through toString,
            // so true becomes "true" and then true.
            Boolean isManager = Boolean.valueOf(requestParams[0].toString());
            ToastUtils.show(mContext, Utils.getSafeString(isManager ? R.string.cancel_manager_success : R.string.change_manager_success));
            doRequestList();
        }
    }

    @Override
    public void onRequestFailure(String url, int errorCode, String rawResponse, String errorMsg, Object... requestParams) {
        // Only the list request is passed to the base failure handling. Pin and role failures only
        // show a toast, and the list is not reloaded.
        if (getRequestUrl(UrlConstants.GROUP_GET_USER_LIST).equals(url)) {
            super.onRequestFailure(url, errorCode, rawResponse, errorMsg, requestParams);
            initData(null);
        } else if (getRequestUrl(UrlConstants.GROUP_TOP).equals(url)) {
            ToastUtils.show(mContext, Utils.getRespError(errorCode, rawResponse, Utils.getSafeString(R.string.set_top_fail)));
        } else if (getRequestUrl(UrlConstants.GROUP_CANCELTOP).equals(url)) {
            // A failed unpin reuses the set_top_fail fallback text.
            ToastUtils.show(mContext, Utils.getRespError(errorCode, rawResponse, Utils.getSafeString(R.string.set_top_fail)));
        } else if (getRequestUrl(UrlConstants.GROUP_CHANGEROLE).equals(url)) {
            Boolean isManager = Boolean.valueOf(requestParams[0].toString());
            String defaultMessage = Utils.getSafeString(isManager ? R.string.cancel_manager_fail : R.string.change_manager_fail);
            ToastUtils.show(mContext, Utils.getRespError(errorCode, rawResponse, defaultMessage));
        }
    }

    /**
     * isTop is the current state: true sends GROUP_CANCELTOP and false sends GROUP_TOP. For
     * example, setTop(id, true) unpins the member.
     */
    public void setTop(String userId, boolean isTop) {
        if (isTop) {
            doRequestCancelTop(userId);
        } else {
            doRequestTop(userId);
        }
    }

    /**
     * The flag only picks the toast texts in the callbacks; the request itself is the same in both
     * cases.
     */
    public void changeRole(String userId, boolean isManager) {
        doRequestManager(userId, isManager);
    }
}
