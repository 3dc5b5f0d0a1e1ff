/*
 * Lists the accounts the user follows, but only once a latitude and longitude are known. If the
 * App singleton already holds a non-zero position the list loads at once. Otherwise the screen
 * asks for coarse location permission, starts an AMap location client, stores the first good fix
 * in App and then refreshes. Follow add and cancel requests pass the row and its position through
 * sendRequest. onRequestSuccess and onRequestFailure tell responses apart by URL and update that
 * adapter row in place.
 */
package com.mivara.dancelog.ui.user;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerListActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.AttentionList;
import com.mivara.dancelog.ui.adapter.AttentionListAdapter;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.DialogUtils;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LocationUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.views.EmptyLayout;
import com.loopj.android.http.RequestParams;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 个人中心-我的关注
 */
public class UserAttentionActivity extends BaseRecyclerListActivity implements EasyPermissions.PermissionCallbacks {

    private AttentionListAdapter adapter;
    /**
     * A result with this request code and RESULT_OK reloads the list; any other result code is
     * ignored.
     */
    public static final int REQUESTCODE_DETAIL = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_layout_with_top_space);
        initView();
    }

    private void initView() {
        setTitle(getString(R.string.my_attention));
        adapter = new AttentionListAdapter(this);
        setListAdapter(adapter);

        // Only a non-zero stored latitude and longitude counts as known, so zero sends the screen
        // through the permission and location path before loading.
        if (App.getInstance().getLat() != 0 && App.getInstance().getLon() != 0) {
            performRefresh();
        } else {
            // Pull-to-refresh stays off until a location fix arrives, and the empty layout's retry
            // asks for permission and location again instead of loading the list.
            refreshLayout.setEnabled(false);
            emptyLayout.setOnRefreshListener(new EmptyLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    requestLocPermissions();
                }
            });
            requestLocPermissions();
        }
    }

    /**
     * Replaces every adapter row; the no-data and failure paths pass null here.
     */
    private void initData(List<AttentionList.AttentionInfo> list) {
        adapter.replaceAll(list);
    }

    @Override
    protected void onDestroy() {
        // Releases the client that startLocation created, before the base class tears down.
        LocationUtils.destroyLocation(aMapLocationClient);
        super.onDestroy();
    }

    @Override
    protected void onPullDownRefresh() {
        super.onPullDownRefresh();
        // Each pull-down reloads the full follow list from the server.
        doRequestAttentionList();
    }

    private void doRequestAttentionList() {
        RequestParams params = new RequestParams();

        // The list request carries no parameters.
        sendRequest(getRequestUrl(UrlConstants.FOLLOW_GETLIST), params);
    }

    public void doRequestAttentionCancel(AttentionList.AttentionInfo attentionInfo, int position) {
        RequestParams params = new RequestParams();

        // The server identifies the account to unfollow by the row's user_id.
        params.put("follow_id", attentionInfo.user_id);

        // The row and its position travel as trailing arguments so onRequestSuccess can read them
        // back as object[0] and object[1].
        sendRequest(getRequestUrl(UrlConstants.FOLLOW_CANCEL), params, getString(R.string.attention_cancel_loading), attentionInfo, position);
    }

    public void doRequestAttentionAdd(AttentionList.AttentionInfo attentionInfo, int position) {
        RequestParams params = new RequestParams();

        params.put("follow_id", attentionInfo.user_id);

        sendRequest(getRequestUrl(UrlConstants.FOLLOW_ADD), params, getString(R.string.attention_add_loading), attentionInfo, position);
    }

    @Override
    public void onRequestSuccess(String url, String results, Object... object) {
        super.onRequestSuccess(url, results, object);

        // Each branch compares the response URL with the URL built for one endpoint, so only the
        // matching branch runs.
        if (getRequestUrl(UrlConstants.FOLLOW_GETLIST).equals(url)) {
            AttentionList nearbyList = JsonUtils.toBean(results, AttentionList.class);
            // A null parse, a null list or an empty list all end in the no-data state.
            if (nearbyList != null && nearbyList.list != null && nearbyList.list.size() > 0) {
                initData(nearbyList.list);
                completeLoad(0, LIST_SUCCESS, "");
            } else {
                initData(null);

                completeLoad(0, LIST_NO_DATA, getString(R.string.no_data));
            }
        } else if (getRequestUrl(UrlConstants.FOLLOW_CANCEL).equals(url)) {
            ToastUtils.show(this, getString(R.string.attention_cancel_success));
            AttentionList.AttentionInfo attentionInfo = (AttentionList.AttentionInfo) object[0];
            // The position comes back as an Object and is converted through its text form, for
            // example boxed 3 becomes "3" and then 3.
            int position = Integer.valueOf(object[1].toString());
            // A successful cancel sets status 1 and swaps the row in at the same position, so only
            // that row is redrawn.
            attentionInfo.attentionStatus = 1;
            adapter.replace(attentionInfo, position);
        } else if (getRequestUrl(UrlConstants.FOLLOW_ADD).equals(url)) {
            ToastUtils.show(this, getString(R.string.attention_add_success));
            AttentionList.AttentionInfo attentionInfo = (AttentionList.AttentionInfo) object[0];
            int position = Integer.valueOf(object[1].toString());
            // A successful add sets the status back to 0, the reverse of the cancel branch.
            attentionInfo.attentionStatus = 0;
            adapter.replace(attentionInfo, position);
        }
    }

    @Override
    public void onRequestFailure(String url, int statusCode, String strResult, String errorResp, Object... object) {
        super.onRequestFailure(url, statusCode, strResult, errorResp, object);

        if (getRequestUrl(UrlConstants.FOLLOW_GETLIST).equals(url)) {
            // A failed list load clears the rows and shows the failure text in the empty state.
            initData(null);

            completeLoad(0, LIST_NO_DATA, getString(R.string.get_data_failed));
        } else if (getRequestUrl(UrlConstants.FOLLOW_CANCEL).equals(url)) {
            // Failed add or cancel requests only show a toast; the row keeps its current status.
            ToastUtils.show(this, getString(R.string.attention_cancel_failed));
        } else if (getRequestUrl(UrlConstants.FOLLOW_ADD).equals(url)) {
            ToastUtils.show(this, getString(R.string.attention_add_failed));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results never trigger a reload.
        if (RESULT_OK != resultCode) return;
        switch (requestCode) {
            case REQUESTCODE_DETAIL:
                performRefresh();
                break;
            default:
                break;
        }
    }

    /**
     * Holds the current location client. startLocation replaces it and onDestroy releases it.
     */
    private AMapLocationClient aMapLocationClient;

    /**
     * 定位权限参数
     */
    private static final int REQUEST_CODE_LOC_PERMISSIONS = 15;

    /**
     * Only coarse location is requested.
     */
    private String[] permsLoc = {Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Latches after the first usable fix, so later location callbacks change nothing.
     */
    private boolean isSuccess = false;

    /**
     * With this annotation, EasyPermissions calls the method again once the permission for this
     * request code is granted.
     */
    @AfterPermissionGranted(REQUEST_CODE_LOC_PERMISSIONS)
    private void requestLocPermissions() {
        if (EasyPermissions.hasPermissions(this, permsLoc)) {
            // If the permission is already held, location starts with no prompt.
            startLocation();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.loc_authority),
                    REQUEST_CODE_LOC_PERMISSIONS, permsLoc);
        }
    }

    private void startLocation() {
        // Any earlier client is destroyed first, so a retry from the empty layout does not leave
        // an old client running.
        LocationUtils.destroyLocation(aMapLocationClient);
        aMapLocationClient = LocationUtils.initLocation(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                LogUtils.d("loc==>" + aMapLocation);

                if (isSuccess) return;
                // A null location or a non-zero error code is skipped, and the screen keeps
                // waiting for a usable fix.
                if (null == aMapLocation || aMapLocation.getErrorCode() != 0) return;

                App.getInstance().setLat(aMapLocation.getLatitude());
                App.getInstance().setLon(aMapLocation.getLongitude());
                isSuccess = true;

                // After the first fix, pull-to-refresh comes back on, the empty layout is hidden
                // and its retry now reloads the list instead of locating.
                refreshLayout.setEnabled(true);
                emptyLayout.setVisibility(View.GONE);
                emptyLayout.setOnRefreshListener(new EmptyLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        performRefresh();
                    }
                });
                performRefresh();
            }
        });

        LocationUtils.startLocation(aMapLocationClient);
        // The empty layout shows progress while the client waits for a fix.
        emptyLayout.showProgress();
    }

    /**
     * 权限申请--start
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LogUtils.w("onPermissionsGranted==>");
        // Only the location request code starts location; other codes are ignored here.
        if (REQUEST_CODE_LOC_PERMISSIONS == requestCode) {
            startLocation();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // If the permission is still missing, the list loads anyway without a fresh location, and
        // a dialog offers the app settings; its cancel button has no listener.
        if (!EasyPermissions.hasPermissions(this, permsLoc)) {
            performRefresh();

            DialogUtils.dialogBuilder(this, getString(R.string.apply_permissions), getString(R.string.loc_open_settings, getString(R.string.app_name)),
                    getString(R.string.go_to_set),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // 跳转到APP设置界面
                            DeviceUtils.startAppSettings(UserAttentionActivity.this);
                        }
                    },
                    getString(R.string.cancel),
                    null
            );
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions receives the raw result and calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 权限申请--end
     */

    public static Intent actionToView(Context context) {
        // Returns the launch intent; the caller is responsible for starting it.
        return new Intent(context, UserAttentionActivity.class);
    }
}
