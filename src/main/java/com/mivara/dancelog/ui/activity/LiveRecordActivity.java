/*
 * Shows a paged list of past live sessions and lets the user restore one as a new push session.
 * onCreate builds the adapter and sends the first page request. Pull-to-refresh resets currentPage
 * to 1, and load-more requests again with the base class's paging params; every page reply lands
 * in the GET_LIVE_RECORD branch of onRequestSuccess. Tapping a row opens a confirm dialog, and
 * confirming posts a RECOVER_LIVE request. That reply fills the pushUrl/roomId/image fields, which
 * the push page start reads either at once or later from onPermissionsGranted.
 */
package com.mivara.dancelog.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.mivara.dancelog.R;
import com.mivara.dancelog.alive.LivePushActivity;
import com.mivara.dancelog.base.BaseRecyclerListActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.BaseResult;
import com.mivara.dancelog.model.LiveRecordInfo;
import com.mivara.dancelog.model.RoomEnterInfo;
import com.mivara.dancelog.ui.adapter.LiveRecordAdapter;
import com.mivara.dancelog.ui.views.LivePushAgainDialog;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.VCProgressDialog;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 历史记录页
 */
@SuppressWarnings("deprecation")
public class LiveRecordActivity extends BaseRecyclerListActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Created in initView; initData either appends to or replaces its rows, depending on
     * currentPage.
     */
    LiveRecordAdapter liveRecordAdapter;

    /**
     * Request code given to EasyPermissions.requestPermissions and checked again in
     * onPermissionsGranted, so only this permission request can start the push page.
     */
    public static final int REQUEST_LIVE = 999;
    /**
     * hasPermissions is always checked against this whole array, so all six must be held before
     * the push page starts; a partial grant leaves the user on this list.
     */
    private final String[] permissionManifest = {Manifest.permission.CAMERA,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * List container from the recycler layout; initView only sets its background colour.
     */
    RelativeLayout layout_list;

    public static void start(Context context) {
        context.startActivity(new Intent(context, LiveRecordActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById and setListAdapter need the
        // inflated views; performRefresh only installs the pull handler and sends nothing itself.
        setContentView(R.layout.recycler_layout);

        initView();
        doRequest();
        performRefresh();
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        doRequest();
    }

    @Override
    public void performRefresh() {
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Runs after a 100 ms delay and resets to page 1, so the reply goes through
                // replaceAll in initData and drops the old rows.
                frame.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        currentPage = 1;
                        doRequest();
                    }
                }, 100);
            }
        });
    }

    // 恢复直播
    public void doRequestRecoverLive(String room_id) {
        // The reply is handled in the RECOVER_LIVE branches of onRequestSuccess and
        // onRequestFailure, and each of them dismisses the progress dialog that show() opened.
        RequestParams userParams = new RequestParams();
        userParams.put("room_id", room_id);
        sendRequest(getRequestUrl(UrlConstants.RECOVER_LIVE), userParams);

    }


    /**
     * Example: with currentPage 1 (first load or refresh) the rows are replaced; with currentPage
     * 2 the new rows are appended after the first page.
     */
    private void initData(List<LiveRecordInfo.DataBean.ListBean> dataBeanList) {
        if (currentPage != 1) {
            liveRecordAdapter.addAll(dataBeanList);
        } else {
            liveRecordAdapter.replaceAll(dataBeanList);
        }
    }

    @Override
    public void onRequestSuccess(String url, String response, Object... params) {
        super.onRequestSuccess(url, response, params);
        if (getRequestUrl(UrlConstants.GET_LIVE_RECORD).equals(url)) {

            //回调成功刷新
            if (refreshLayout != null) {
                // Stops the pull animation before parsing, so it ends even when the body cannot be
                // parsed or has no data.
                refreshLayout.refreshComplete();
            }

            LiveRecordInfo liveRecordInfo = JsonUtils.toBean(response, LiveRecordInfo.class);
            if (liveRecordInfo == null || liveRecordInfo.getData() == null) {
                return;
            }

            // total is stored before the empty check and later passed to completeLoad, which lets
            // the base class decide whether more pages remain.
            total = liveRecordInfo.getData().getTotal_count();
            if (liveRecordInfo.getData().getList() == null || liveRecordInfo.getData().getList().size() <= 0) {

                // completeLoad with LIST_NO_DATA is reached only when emptyLayout exists; a null
                // or empty list never reaches initData, so the existing rows stay as they are.
                if (null != emptyLayout) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    completeLoad(0, LIST_NO_DATA, "");
                }

                return;
            }

            initData(liveRecordInfo.getData().getList());
            //加载更多
            completeLoad(total, LIST_SUCCESS, "");

            if (null != emptyLayout) {
                emptyLayout.setVisibility(View.GONE);

            }
        } else if (getRequestUrl(UrlConstants.RECOVER_LIVE).equals(url)) {
            RoomEnterInfo roomEnterInfo = JsonUtils.toBean(response, RoomEnterInfo.class);
            // Dismissed before any validation, so the dialog closes on every success reply,
            // including ones that are then rejected.
            VCProgressDialog.dismiss();
            if (roomEnterInfo == null || roomEnterInfo.getData() == null || roomEnterInfo.getData().getRoom_info() == null) {
                return;
            }

            // All three of background picture, push URL and room id must be non-empty; otherwise
            // the server message, if there is one, is shown and nothing starts.
            if (TextUtils.isEmpty(roomEnterInfo.getData().getRoom_info().getBack_pic()) || TextUtils.isEmpty(roomEnterInfo.getData().getRoom_info().getPushUrl()) || TextUtils.isEmpty(roomEnterInfo.getData().getRoom_info().getRoom_id())) {
                if (!TextUtils.isEmpty(roomEnterInfo.getMsg())) {
                    ToastUtils.show(LiveRecordActivity.this, roomEnterInfo.getMsg());
                }
                return;
            }

            // Kept in fields because the push page may start only later, from
            // onPermissionsGranted, after the system permission dialog has returned.
            image = roomEnterInfo.getData().getRoom_info().getBack_pic();
            pushUrl = roomEnterInfo.getData().getRoom_info().getPushUrl();
            roomId = roomEnterInfo.getData().getRoom_info().getRoom_id();
            numSub = roomEnterInfo.getData().getRoom_info().subscribe_num;
            channel_id = roomEnterInfo.getData().getRoom_info().getChannel_id();
            screen_align = roomEnterInfo.getData().getRoom_info().getScreen_align();

            // Either starts the push page at once or asks for permissions; this page is finished
            // right after only when the push page has started.
            requestPermissions(pushUrl, roomId, numSub, channel_id, image, screen_align);
            if (EasyPermissions.hasPermissions(LiveRecordActivity.this, permissionManifest)) {
                finish();
            }

        }
    }

    /**
     * Filled only by a valid RECOVER_LIVE reply; onPermissionsGranted reads them and passes them
     * to LivePushActivity.start.
     */
    String pushUrl;
    String roomId;
    String image;
    String channel_id;
    String screen_align;
    int numSub;

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // The full array is checked again, because this callback can fire when only some of the
        // requested permissions were granted.
        if (REQUEST_LIVE == requestCode && EasyPermissions.hasPermissions(LiveRecordActivity.this, permissionManifest)) {
            //直播页面
            LivePushActivity.start(LiveRecordActivity.this, pushUrl, roomId, image, numSub, channel_id, screen_align);
            finish();

        }
    }

    /**
     * A denial does nothing, so the user stays on the list with the restored data still held in
     * the fields.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
    public void requestPermissions(String pushUrl, String roomId, int subscribe_num, String channel_id, String image, String screen_align) {
        // When everything is already held, the push page starts at once from the arguments;
        // otherwise the arguments are not used here, and the later start reads the fields.
        if (EasyPermissions.hasPermissions(LiveRecordActivity.this, permissionManifest)) {
            //直播页面
            LivePushActivity.start(LiveRecordActivity.this, pushUrl, roomId, image, subscribe_num, channel_id, screen_align);
        } else {
            // EasyPermissions shows the live_authority text as the rationale, and the outcome
            // comes back through onRequestPermissionsResult with REQUEST_LIVE.
            EasyPermissions.requestPermissions(LiveRecordActivity.this,getString(R.string.live_authority),
                    REQUEST_LIVE, permissionManifest);
        }
    }

    @Override
    public void onRequestFailure(String url, int errorCode, String errorMsg, String response, Object... params) {
        super.onRequestFailure(url, errorCode, errorMsg, response, params);
        // Dismissed on every failure, for both request URLs.
        VCProgressDialog.dismiss();
        if (getRequestUrl(UrlConstants.GET_LIVE_RECORD).equals(url)) {

            // Any failed page load, not only the first page, shows the empty layout and reports
            // LIST_NO_DATA.
            if (null != emptyLayout) {
                emptyLayout.setVisibility(View.VISIBLE);
                completeLoad(0, LIST_NO_DATA, "");
            }
        } else if (getRequestUrl(UrlConstants.RECOVER_LIVE).equals(url)) {

            // 错误信息回调
            BaseResult baseResult = JsonUtils.toBean(response, BaseResult.class);
            // The server's message is preferred when the error body parses and has one; otherwise
            // a fixed fallback text is shown.
            if (baseResult != null && !TextUtils.isEmpty(baseResult.getMsg())) {
                ToastUtils.show(LiveRecordActivity.this, baseResult.getMsg());
            } else {
                ToastUtils.show(LiveRecordActivity.this, "打开失败");
            }
        }
    }

    private void initView() {
        setTitle("历史记录");

        // A row click hands its room_id to show(), so a restore always goes through the confirm
        // dialog first.
        liveRecordAdapter = new LiveRecordAdapter(this, new LiveRecordAdapter.OnClickLister() {
            @Override
            public void click(String room_id) {
                show(room_id);
            }
        });

        layout_list = findViewById(R.id.layout_list);
        // getColor(int) is deprecated, which the class-level SuppressWarnings covers.
        layout_list.setBackgroundColor(getResources().getColor(R.color.color_F0F2F3));

        setListAdapter(liveRecordAdapter);
    }

    //全屏提示框
    public void show(String roomId) {

        LivePushAgainDialog myDialog = new LivePushAgainDialog(this,
                R.style.mydialog);
        myDialog.createDialog();
        myDialog.setOnClick(new LivePushAgainDialog.OnClick() {
            @Override
            public void onClick(View view, boolean isOpen) {
                // Only the confirm choice (isOpen true) restores; any other choice just closes the
                // dialog.
                if (isOpen) {
                    /**
                     * 埋点事件
                     * 直播历史恢复直播
                     */
                    EventUtil.onEvent("直播历史恢复直播");

                    //点击确认请求恢复直播间
                    VCProgressDialog.show(LiveRecordActivity.this, "");
                    // The progress dialog is shown before the request is sent and is dismissed in
                    // the success or failure handler.
                    doRequestRecoverLive(roomId);
                }
            }
        });
        myDialog.setTitle("恢复直播间用户不用重复购买");
        myDialog.show();
    }

    // 历史直播接口
    private void doRequest() {
        // First load, refresh and load-more all use this same URL, so one branch in
        // onRequestSuccess handles every page, and the base class's paging params tell them apart.
        RequestParams params = getLoadMoreRequestParams();
        sendRequest(getRequestUrl(UrlConstants.GET_LIVE_RECORD), params);
    }
}
