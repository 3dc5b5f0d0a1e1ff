/*
 * Lists schools related to the user's position and lets the user search them by name. onCreate()
 * asks for coarse location, which starts one AMap location client when granted. It then builds a
 * vlayout list of a search header above a school list, requests related schools and installs a
 * pull-to-refresh handler that repeats that request. A location fix arrives asynchronously and
 * fills lat/lon. Unless a fix has already arrived, the first request carries no coordinates, and a
 * refresh after the fix includes them. Both the related-school and the search responses come back
 * through onRequestSuccess(), which tells them apart by URL.
 */
package com.mivara.dancelog.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseRecyclerListActivity;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.RelateSchoolInfo;
import com.mivara.dancelog.ui.adapter.SchoolAdapter;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.DialogUtils;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.KeyboardUtils;
import com.mivara.dancelog.utils.LocationUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 附近机构
 */
public class SchoolAreaActivity extends BaseRecyclerListActivity implements EasyPermissions.PermissionCallbacks {

    SchoolAdapter schoolAdapter;
    BaseDelegeteAdapter baseDelegeteAdapter;
    EditText searchEdit;
    /**
     * View type given to the header adapter for the single search row.
     */
    public static int TYPE_HEAD = 2;
    private DelegateAdapter delegateAdapter;
    private VirtualLayoutManager layoutManager;
    private RecyclerView.RecycledViewPool recycledViewPool;
    private AMapLocationClient aMapLocationClient;
    /**
     * lat and lon stay 0 until a successful fix, and doRequestRelateSchool() treats 0 as no
     * location.
     */
    private double lat;
    private double lon;
    private static final int REQUEST_CODE_LOC_PERMISSIONS = 15;//定位
    private String[] permsLoc = {Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Once true, later location callbacks are ignored, so only the first successful fix is kept.
     */
    private boolean isSuccess = false;//标识位，定位成功

    public static void start(Context context) {
        Intent intent = new Intent(context, SchoolAreaActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_layout);
        requestLocPermissions();
        initView();
        doRequestRelateSchool();
        performRefresh();
    }

    private void initView() {
        setTitle(getString(R.string.title_school_area));
        layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recycledViewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(recycledViewPool);
        recycledViewPool.setMaxRecycledViews(0, 10);
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        // The header adapter is added before the school adapter, so the search row sits above the
        // list.
        initHeadView();
        GridLayoutHelper helper = new GridLayoutHelper(1);
        helper.setVGap(DensityUtil.dp2px(14));
        schoolAdapter = new SchoolAdapter(this, helper);
        delegateAdapter.addAdapter(schoolAdapter);
        recyclerView.setAdapter(delegateAdapter);
    }

    /**
     * Coordinates are sent only when both are non-zero. For example, lat 31.2 with lon 0 sends the
     * request with no position.
     */
    public void doRequestRelateSchool() {
        RequestParams params = new RequestParams();
        if (lat != 0 && lon != 0) {
            params.put("lat", lat);
            params.put("lon", lon);
        }
        sendRequest(getRequestUrl(UrlConstants.GET_RELATE_SCHOOLS), params);
    }

    private void doRequestSchool(String title) {
        RequestParams params = new RequestParams();
        params.put("title", title);//校区名称
        sendRequest(getRequestUrl(UrlConstants.DO_SEARCH_SCHOOL), params);
    }

    /**
     * A pull reruns the related-school request after 100 ms, even after a search, so it replaces
     * search results. The spinner ends in onRequestSuccess().
     */
    @Override
    public void performRefresh() {
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doRequestRelateSchool();
                    }
                }, 100);
            }
        });
    }

    private void initHeadView() {
        // One header row. Its listener is set on every bind, and it searches only on the IME
        // search action with non-empty text. It returns true for every action, so the editor
        // actions are consumed.
        baseDelegeteAdapter = new BaseDelegeteAdapter(this, new LinearLayoutHelper(), R.layout.item_school_area_head, 1, TYPE_HEAD) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                searchEdit = (EditText) holder.getView(R.id.et_search);
                searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                        switch (actionId) {
                            case EditorInfo.IME_ACTION_SEARCH://当点击搜索按钮时
                                if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                                    doRequestSchool(searchEdit.getText().toString());
                                }
                                break;
                        }
                        return true;
                    }
                });
                super.onBindViewHolder(holder, position);
            }
        };
        delegateAdapter.addAdapter(baseDelegeteAdapter);
    }

    /**
     * Delegates to the base class; refreshComplete() is not called here, unlike in
     * onRequestSuccess().
     */
    @Override
    public void onRequestFailure(String url, int statusCode, String message, String response, Object... args) {
        super.onRequestFailure(url, statusCode, message, response, args);
    }

    @Override
    public void onRequestSuccess(String url, String response, Object... args) {
        super.onRequestSuccess(url, response, args);
        // Ends the refresh spinner for every successful response, search results included.
        refreshLayout.refreshComplete();
        // Both requests share this callback, so the URL decides which branch parses the response.
        if (getRequestUrl(UrlConstants.GET_RELATE_SCHOOLS).equals(url)) {
            RelateSchoolInfo relateSchoolInfo = JsonUtils.toBean(response, RelateSchoolInfo.class);
            // When parsing yields null for related schools nothing changes; the search branch
            // shows the no-data state in that case.
            if (relateSchoolInfo != null) {
                if (relateSchoolInfo.getData() != null && relateSchoolInfo.getData().getList() != null && relateSchoolInfo.getData().getList().size() > 0) {
                    schoolAdapter.setList(relateSchoolInfo.getData().getList());
                } else {
                    // Reports a no-data load to the base list with a count of 0.
                    completeLoad(0, LIST_NO_DATA, "");
                }
            }
        } else if (getRequestUrl(UrlConstants.DO_SEARCH_SCHOOL).equals(url)) {
            RelateSchoolInfo relateSchoolInfo = JsonUtils.toBean(response, RelateSchoolInfo.class);
            if (relateSchoolInfo != null && relateSchoolInfo.getData() != null && relateSchoolInfo.getData().getList() != null && relateSchoolInfo.getData().getList().size() != 0) {
                schoolAdapter.setList(relateSchoolInfo.getData().getList());
            } else {
                completeLoad(0, LIST_NO_DATA, "");
                // The keyboard is hidden only when a search finds nothing; searchEdit is null
                // until the header row has been bound.
                if (searchEdit != null) {
                    KeyboardUtils.hideKeyboard(searchEdit);
                }
            }
        }
    }

    /**
     * EasyPermissions calls this method again once the permission is granted, so startLocation()
     * can run twice together with onPermissionsGranted().
     */
    @AfterPermissionGranted(REQUEST_CODE_LOC_PERMISSIONS)
    private void requestLocPermissions() {
        if (EasyPermissions.hasPermissions(this, permsLoc)) {
            startLocation();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.loc_authority),
                    REQUEST_CODE_LOC_PERMISSIONS, permsLoc);
        }
    }

    private void startLocation() {
        // Keeps a second call from creating another location client.
        if (aMapLocationClient != null) return;
        aMapLocationClient = LocationUtils.initLocation(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (isSuccess) return;
                if (null != aMapLocation) {
                    // An AMap error code of 0 marks a successful fix; failed fixes leave isSuccess
                    // false so a later callback can still set it.
                    if (aMapLocation.getErrorCode() == 0) {
                        lat = aMapLocation.getLatitude();//纬度
                        lon = aMapLocation.getLongitude();//经度
                        // The coordinates are also stored on the App instance.
                        App.getInstance().setLat(lat);
                        App.getInstance().setLon(lon);
                        isSuccess = true;
                    }
                }
            }
        });
        LocationUtils.startLocation(aMapLocationClient);
    }

    @Override
    protected void onDestroy() {
        LocationUtils.destroyLocation(aMapLocationClient);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so EasyPermissions can call onPermissionsGranted(),
        // onPermissionsDenied() and the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LogUtils.w("onPermissionsGranted==>");
        if (REQUEST_CODE_LOC_PERMISSIONS == requestCode) {
            startLocation();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The dialog appears only if the permission is still missing. Its confirm button opens the
        // app settings, and its cancel button has no listener.
        if (!EasyPermissions.hasPermissions(this, permsLoc)) {
            DialogUtils.dialogBuilder(this, getString(R.string.apply_permissions),
                    getString(R.string.loc_open_settings, getString(R.string.app_name)),
                    getString(R.string.go_to_set), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DeviceUtils.startAppSettings(SchoolAreaActivity.this);
                        }
                    }, getString(R.string.cancel), null);
        }
    }
}
