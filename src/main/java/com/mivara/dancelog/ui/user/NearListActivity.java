/*
 * Lists nearby users for the current position. It first makes sure coarse location is granted,
 * then starts an AMap location client. The first good fix stores latitude and longitude, hides the
 * empty view, enables pull-to-refresh and loads the list by sending lat and lon to
 * USERINFO_NEARBY. Before that first fix, the empty view's retry restarts the permission and
 * location flow, and failed fixes show a location error; afterwards the retry only reloads the
 * list. A denied permission leads to a dialog that opens the app settings, and RESULT_OK from the
 * detail screen reloads the list.
 */
package com.mivara.dancelog.ui.user;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerListActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.NearList;
import com.mivara.dancelog.ui.adapter.NearListAdapter;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.DialogUtils;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LocationUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.views.EmptyLayout;
import com.loopj.android.http.RequestParams;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class NearListActivity extends BaseRecyclerListActivity implements pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks {

    /**
     * Request code for the detail screen; onActivityResult reloads the list when that screen
     * returns RESULT_OK.
     */
    public static final int REQUESTCODE_DETAIL = 0X0B;
    /**
     * 定位权限
     */
    private static final int REQUEST_CODE_LOC_PERMISSIONS = 0x0f;
    private NearListAdapter adapter;

    /**
     * 经纬度
     */
    private double lat;
    /**
     * Both stay 0.0 until a fix arrives; pull-to-refresh stays disabled until then, so no list
     * request goes out with those defaults.
     */
    private double lon;
    private String[] permsLoc = {Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Set by the first good fix, so the one-time setup runs once and later failed fixes no longer
     * show an error.
     */
    private boolean isSuccess = false;

    private AMapLocationClient aMapLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_layout_with_top_space);
        initView();
    }

    @Override
    protected void onDestroy() {
        LocationUtils.destroyLocation(aMapLocationClient);
        super.onDestroy();
    }

    private void initView() {
        setTitle(getString(R.string.user_near));
        adapter = new NearListAdapter(this);
        setListAdapter(adapter);
        // Enabled in startLocation when the first fix arrives.
        refreshLayout.setEnabled(false);
        emptyLayout.setOnRefreshListener(new EmptyLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestLocPermissions();
            }
        });
        requestLocPermissions();
    }

    private void initData(List<NearList.NearInfo> list) {
        adapter.replaceAll(list);
    }

    /**
     * Tagged with the request code so EasyPermissions can call it again after the permission is
     * granted.
     */
    @AfterPermissionGranted(REQUEST_CODE_LOC_PERMISSIONS)
    private void requestLocPermissions() {
        //进入应用先获取位置权限
        if (EasyPermissions.hasPermissions(this, permsLoc)) {
            //有权限开启定位
            startLocation();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.loc_authority),
                    REQUEST_CODE_LOC_PERMISSIONS,
                    permsLoc);
        }
    }

    private void startLocation() {
        // Any earlier client is destroyed first, so repeated retries do not leave several clients
        // reporting.
        LocationUtils.destroyLocation(aMapLocationClient);
        aMapLocationClient = LocationUtils.initLocation(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                LogUtils.d("loc==>" + aMapLocation);
                // Error code 0 means a usable fix. Each good fix updates lat and lon, so later
                // reloads use the newest position.
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    lat = aMapLocation.getLatitude();
                    lon = aMapLocation.getLongitude();
                    if (!isSuccess) {
                        isSuccess = true;
                        emptyLayout.setVisibility(View.GONE);
                        refreshLayout.setEnabled(true);
                        performRefresh();
                        // From now on, the empty view's retry reloads the list instead of
                        // restarting location.
                        emptyLayout.setOnRefreshListener(new EmptyLayout.OnRefreshListener() {
                            @Override
                            public void onRefresh() {
                                performRefresh();
                            }
                        });
                    }
                } else {
                    if (!isSuccess) {
                        emptyLayout.showError(getString(R.string.loc_fail));
                    }
                }
            }
        });
        LocationUtils.startLocation(aMapLocationClient);
        // The empty view shows progress until the first fix hides it or an error replaces it.
        emptyLayout.showProgress();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LogUtils.w("onPermissionsGranted==>");
        if (REQUEST_CODE_LOC_PERMISSIONS == requestCode) {
            //定位权限
            startLocation();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Acts only if the permission is still missing. The dialog's positive button opens the app
        // settings, and cancel passes no listener.
        if (!EasyPermissions.hasPermissions(this, permsLoc)) {
            emptyLayout.showError(getString(R.string.loc_fail));
            DialogUtils.dialogBuilder(this, getString(R.string.apply_permissions),
                    getString(R.string.loc_open_settings, getString(R.string.app_name)),
                    getString(R.string.go_to_set), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DeviceUtils.startAppSettings(NearListActivity.this);
                            //进入设置
                        }
                    }, getString(R.string.cancel), null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result so EasyPermissions can call onPermissionsGranted,
        // onPermissionsDenied or the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onPullDownRefresh() {
        super.onPullDownRefresh();
        doRequestList();
    }

    private void doRequestList() {
        RequestParams params = new RequestParams();
        params.put("lat", lat);
        params.put("lon", lon);
        sendRequest(getRequestUrl(UrlConstants.USERINFO_NEARBY), params);
    }

    @Override
    public void onRequestSuccess(String url, String responseString, Object... objects) {
        super.onRequestSuccess(url, responseString, objects);
        if (getRequestUrl(UrlConstants.USERINFO_NEARBY).equals(url)) {
            NearList nl = JsonUtils.toBean(responseString, NearList.class);
            // An empty or unparsable response clears the adapter and shows the no-data state
            // instead of success.
            if (nl != null && nl.list != null && nl.list.size() > 0) {
                initData(nl.list);
                completeLoad(LIST_SUCCESS, "");
            } else {
                initData(null);
                completeLoad(LIST_NO_DATA, getString(R.string.no_data));
            }
        }
    }

    @Override
    public void onRequestFailure(String url, int code, String responseString, String originalResponse, Object... objects) {
        // Only the nearby request is handled here: the adapter is cleared before the base class
        // reports the failure, and other URLs skip the base handling.
        if (getRequestUrl(UrlConstants.USERINFO_NEARBY).equals(url)) {
            initData(null);
            super.onRequestFailure(url, code, responseString, originalResponse, objects);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        if (REQUESTCODE_DETAIL == requestCode) {
            //内容详情返回，若操作则直接刷新
            performRefresh();
        }
    }

    /**
     * Needs no extras; the list depends only on the device location.
     */
    public static Intent actionToView(Context context) {
        return new Intent(context, NearListActivity.class);
    }
}
