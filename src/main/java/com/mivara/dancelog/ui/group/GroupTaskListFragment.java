/*
 * Shows one group's tasks in a refreshable list with sticky headers, and lets the user delete a
 * task after confirming it. onViewCreated reads the arguments that newInstance stored, builds the
 * adapter and starts a load. A pull-down refresh posts the group id to the server. A non-empty
 * reply is reordered on a worker thread so that tasks with status "0" come first, then handed back
 * through mHandler, which fills the adapter and reports the load state. A successful delete shows
 * a toast and reloads the whole list.
 */
package com.mivara.dancelog.ui.group;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerListFragment;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.TaskList;
import com.mivara.dancelog.ui.adapter.GroupTaskListAdapter;
import com.mivara.dancelog.utils.DialogUtils;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;
import com.mivara.dancelog.views.recyclerview.StickyHeaderDecoration;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class GroupTaskListFragment extends BaseRecyclerListFragment {

    private GroupTaskListAdapter adapter;
    private String groupId;
    private int groupType;
    private String role;
    /**
     * Receives the reordered list from the worker thread in initData, as message what 0 with the
     * list in obj. It is created with no explicit Looper, so it binds to the looper of the thread
     * that creates the fragment, and the adapter is updated there rather than on the worker.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                ArrayList<TaskList.TaskInfo> taskInfos =
                        (ArrayList<TaskList.TaskInfo>) msg.obj;

                adapter.replaceAll(taskInfos);

                // An empty list still reports LIST_NO_DATA here, but onRequestSuccess only sends
                // non-empty lists down this path, because a null list never posts a message.
                if (taskInfos == null || taskInfos.size() <= 0) {
                    completeLoad(LIST_NO_DATA, Utils.getSafeString(R.string.no_data));
                } else {
                    completeLoad(LIST_SUCCESS, "");
                }
            }
        }
    };

    /**
     * Stores the three values as fragment arguments under the same keys that onViewCreated reads
     * back.
     */
    public static GroupTaskListFragment newInstance(String groupId, int groupType, String role){
        Bundle extra = new Bundle();
        extra.putString("groupId", groupId);
        extra.putInt("groupType", groupType);
        extra.putString("role", role);
        GroupTaskListFragment fragment = new GroupTaskListFragment();
        fragment.setArguments(extra);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assumes the fragment was built by newInstance; without arguments, extra is null.
        Bundle extra = getArguments();
        this.groupId = extra.getString("groupId");
        this.groupType = extra.getInt("groupType");
        this.role = extra.getString("role");
        initView();
    }

    private void initView(){
        adapter = new GroupTaskListAdapter(mContext, groupId, groupType, role);
        setListAdapter(adapter);
        recyclerView.addItemDecoration(new StickyHeaderDecoration(adapter));
        // Starts the first load once the adapter and decoration are in place.
        performRefresh();
    }

    @Override
    protected void onPullDownRefresh() {
        super.onPullDownRefresh();
        doRequestList();
    }

    /**
     * Puts tasks whose status is exactly "0" ahead of all others and keeps the server order within
     * each part; statuses 1,0,2,0 become 0,0,1,2. A null list clears the adapter at once with no
     * thread or message, so the caller must report the load state itself.
     */
    private void initData(final List<TaskList.TaskInfo> list){
        if (list == null) {
            adapter.replaceAll(null);
            return;
        }

        // The result returns through mHandler, so the adapter is only changed on the handler's
        // thread, never on this worker.
        new Thread(new Runnable() {

            @Override
            public void run() {
                ArrayList<TaskList.TaskInfo> list1 = new ArrayList<>();
                ArrayList<TaskList.TaskInfo> list2 = new ArrayList<>();

                for (int i=0; i<list.size(); i++) {
                    TaskList.TaskInfo taskInfo = list.get(i);
                    // Because the literal is compared first, a null status falls into the second
                    // part instead of throwing.
                    if ("0".equals(taskInfo.status)) {
                        list1.add(taskInfo);
                    } else {
                        list2.add(taskInfo);
                    }
                }

                list1.addAll(list2);

                // Message.obtain takes a pooled message, and handleMessage acts only on what 0.
                mHandler.sendMessage(Message.obtain(mHandler, 0, list1));
            }
        }).start();
    }

    private void doRequestList(){
        RequestParams params = new RequestParams();
        params.put("group_id", groupId);

        // Sent without a loading text, unlike the delete request below, which passes one.
        sendRequest(getRequestUrl(UrlConstants.APP_TASK_GETLISTBYGROUP), params);
    }

    private void doRequestDelTask(String task_id){
        RequestParams params = new RequestParams();
        params.put("task_id", task_id);

        sendRequest(getRequestUrl(UrlConstants.TASK_DEL), params,
                Utils.getSafeString(R.string.del_task_loading));
    }

    @Override
    public void onRequestSuccess(String url, String result, Object... obj) {
        super.onRequestSuccess(url, result, obj);
        // The two requests are told apart by comparing the full URL that getRequestUrl builds for
        // each endpoint.
        if (getRequestUrl(UrlConstants.APP_TASK_GETLISTBYGROUP).equals(url)) {

            TaskList taskList = JsonUtils.toBean(result, TaskList.class);

            // On success, completeLoad is called later from mHandler after sorting. An unparseable
            // reply, a missing list and an empty list all end in the no-data state here.
            if (taskList != null && taskList.list != null && taskList.list.size() > 0) {
                initData(taskList.list);
            } else {
                initData(null);
                completeLoad(LIST_NO_DATA, Utils.getSafeString(R.string.no_data));
            }
        } else if (getRequestUrl(UrlConstants.TASK_DEL).equals(url)) {
            ToastUtils.show(mContext, Utils.getSafeString(R.string.del_task_success));
            // Reloads the whole list from the server rather than removing the row locally.
            performRefresh();
        }
    }

    @Override
    public void onRequestFailure(String url, int statusCode, String failString, String errorResp, Object... obj) {
        super.onRequestFailure(url, statusCode, failString, errorResp, obj);
        if (getRequestUrl(UrlConstants.APP_TASK_GETLISTBYGROUP).equals(url)) {
            initData(null);
            // Clears the shown tasks so stale rows are not left under the error state.
            completeLoad(LIST_ERROR, Utils.getRespError(statusCode, failString,
                    Utils.getSafeString(R.string.load_error)));
        } else if (getRequestUrl(UrlConstants.TASK_DEL).equals(url)) {
            ToastUtils.show(mContext, Utils.getRespError(statusCode, failString,
                    Utils.getSafeString(R.string.del_task_fail)));
        }
    }

    /**
     * Asks for confirmation first. Only the confirm button sends the delete request, and the
     * cancel button has no listener.
     */
    public void delTask(final String task_id){
        DialogUtils.dialogBuilder(mContext,
                Utils.getSafeString(R.string.dialog_title_remind),
                Utils.getSafeString(R.string.del_task_dialog),
                Utils.getSafeString(R.string.sure),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doRequestDelTask(task_id);
                    }
                }, Utils.getSafeString(R.string.cancel), null);
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        DividerItemDecoration itemDecoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        // The divider drawable is loaded through the application context.
        itemDecoration.setDrawable(App.getContext().getResources().getDrawable(R.drawable.list_divider_margin));
        return itemDecoration;
    }
}
