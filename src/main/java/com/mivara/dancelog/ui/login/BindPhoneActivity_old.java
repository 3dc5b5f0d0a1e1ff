/*
 * Collects a region and a phone number, without an SMS code, and sends them to update the user's
 * profile. On start it asks for coarse location. Once that is granted, an AMap client reports
 * fixes, and the first good fix stores the coordinates here and in the App instance, then asks
 * APP_ZONE_LOCATION for the matching zone. initArea shows that zone and keeps it as selectedInfo.
 * Tapping the area opens ChooseAreaActivity with the coordinates, and a zone later delivered
 * through onNewIntent replaces the selection. The bind button needs a selection and a phone. It
 * sends them, with optional profile extras from the launch intent and the coordinates, to
 * APP_USERINFO_UPDATE, and moves to ChooseDanceTypeActivity on success.
 */
package com.mivara.dancelog.ui.login;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.ZoneBean;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.DialogUtils;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LocationUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;
import com.loopj.android.http.RequestParams;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class BindPhoneActivity_old extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private static final int REQUEST_CODE_LOC_PERMISSIONS = 15;

    /**
     * Set by the first good fix; later fixes return early, so the zone lookup is sent once per
     * activity.
     */
    private boolean isSuccess = false;


    private TextView areaTv;
    private TextView areaNumberTv;
    private EditText phoneEt;

    private String[] permsLoc = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };
    /**
     * Written only from a successful fix, then passed to ChooseAreaActivity and sent with both
     * requests.
     */
    private double lat;
    private double lon;
    private AMapLocationClient aMapLocationClient;

    /**
     * Set only through initArea, which demands a country code; while it is null the bind request
     * is refused.
     */
    private ZoneBean.ZoneInfo selectedInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_bind_phone_layout);
        findViews();
        initView();

    }

    private void findViews() {
        areaTv = findViewById(R.id.tv_area);
        areaNumberTv = findViewById(R.id.tv_area_number);
        phoneEt = findViewById(R.id.et_phone);
        findViewById(R.id.btn).setOnClickListener(this);
        areaTv.setOnClickListener(this);
    }

    private void initView() {
        setTitle(getString(R.string.bind_phone_title));

        // The permission flow starts as soon as the screen is built.
        requestLocPermissions();
    }

    /**
     * After a grant, EasyPermissions reruns this method and also calls onPermissionsGranted, so
     * startLocation can be reached twice.
     */
    @AfterPermissionGranted(REQUEST_CODE_LOC_PERMISSIONS)
    private void requestLocPermissions() {
        if (EasyPermissions.hasPermissions(this, permsLoc)) {
            startLocation();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.loc_authority), REQUEST_CODE_LOC_PERMISSIONS, permsLoc);
        }
    }

    private void startLocation() {
        // A second call returns here, so only one location client is ever created and started.
        if (aMapLocationClient != null) {
            return;
        }
        aMapLocationClient = LocationUtils.initLocation(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                LogUtils.d("loc==>" + aMapLocation);
                if (isSuccess) {
                    return;
                }
                // AMap reports success with error code 0; failed or null fixes are ignored and the
                // client keeps reporting.
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    lat = aMapLocation.getLatitude();
                    lon = aMapLocation.getLongitude();
                    App.getInstance().setLat(lat);
                    App.getInstance().setLon(lon);
                    isSuccess = true;
                    doRequestZoneLocation();

                }
            }
        });
        LocationUtils.startLocation(aMapLocationClient);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LogUtils.w("onPermissionsGranted==>");
        switch (requestCode) {
            case REQUEST_CODE_LOC_PERMISSIONS:
                startLocation();
                break;

        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The dialog appears only while the permission is still missing; "go to set" opens this
        // app's system settings and cancel just closes it.
        if (!EasyPermissions.hasPermissions(this, permsLoc)) {
            DialogUtils.dialogBuilder(this, getString(R.string.apply_permissions),
                    getString(R.string.loc_open_settings, getString(R.string.app_name)), getString(R.string.go_to_set), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DeviceUtils.startAppSettings(BindPhoneActivity_old.this);
                        }
                    }, getString(R.string.cancel), null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied and rerun the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                doRequestUpdatePhone();

                break;
            case R.id.tv_area:
                // Before any fix the coordinates are still 0, 0.
                startActivity(ChooseAreaActivity.actionToView(this, lat, lon));
                break;
        }
    }


    private void initArea(ZoneBean.ZoneInfo info) {
        // A zone without a country code is ignored. For example, code "86" shows "+86", and a
        // province with a code but a city without one gives the label "country-province".
        if (info == null || info.country == null || TextUtils.isEmpty(info.country.code)) {
            return;
        }
        selectedInfo = info;
        StringBuffer sb = new StringBuffer();
        areaNumberTv.setText("+" + info.country.code);
        sb.append(info.country.name);
        if (info.province != null && !TextUtils.isEmpty(info.province.code)) {
            sb.append("-");
            sb.append(info.province.name);
        }
        if (info.city != null && !TextUtils.isEmpty(info.city.code)) {
            sb.append("-");
            sb.append(info.city.name);
        }
        areaTv.setText(sb.toString());
    }


    /**
     * 地区定位
     */
    private void doRequestZoneLocation() {
        RequestParams params = new RequestParams();
        // Coordinates are sent once a fix has set them; 0, 0 is the value before any fix.
        if (lat != 0 || lon != 0) {
            params.put("lat", lat);
            params.put("lon", lon);
        }


        // The loading text comes from Utils.getSafeString.
        sendRequest(getRequestUrl(UrlConstants.APP_ZONE_LOCATION), params, Utils.getSafeString(R.string.get_data_loading));
    }


    private void doRequestUpdatePhone() {
        // The selection is checked before the phone, so both errors never show at once.
        if (selectedInfo == null) {
            ToastUtils.show(this, getString(R.string.check_choose_area_empty));
            return;
        }

        String phone = phoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(this, getString(R.string.check_phone_empty));
            return;
        }


        RequestParams params = new RequestParams();
        // The region codes that follow are each sent only when non-empty.
        params.put("telphone", phone);
        if (selectedInfo != null && selectedInfo.country != null && !TextUtils.isEmpty(selectedInfo.country.code)) {
            params.put("country", selectedInfo.country.code);
        }
        if (selectedInfo != null && selectedInfo.province != null && !TextUtils.isEmpty(selectedInfo.province.code)) {
            params.put("province", selectedInfo.province.code);
        }
        if (selectedInfo != null && selectedInfo.city != null && !TextUtils.isEmpty(selectedInfo.city.code)) {
            params.put("city", selectedInfo.city.code);
        }


        // Profile values come from the intent that launched the screen and are each sent only when
        // non-empty.
        String nickName = getIntent().getStringExtra("nickname");
        if (!TextUtils.isEmpty(nickName)) {
            params.put("username", nickName);
        }
        String sex = getIntent().getStringExtra("sex");
        if (!TextUtils.isEmpty(sex)) {
            params.put("gender", sex);
        }
        String headUrl = getIntent().getStringExtra("headUrl");
        if (!TextUtils.isEmpty(headUrl)) {
            params.put("pic", headUrl);
        }

        // Same coordinate rule as the zone request.
        if (lat != 0 || lon != 0) {
            params.put("lon", lon);
            params.put("lat", lat);
        }


        sendRequest(getRequestUrl(UrlConstants.APP_USERINFO_UPDATE), params, getString(R.string.bind_phone_progress));
    }


    @Override
    public void onRequestSuccess(String url, String response, Object... args) {
        super.onRequestSuccess(url, response, args);

        if (getRequestUrl(UrlConstants.APP_USERINFO_UPDATE).equals(url)) {
            ToastUtils.show(this, getString(R.string.bind_phone_success));
            startActivity(ChooseDanceTypeActivity.actionToView(this));
            finish();
        } else if (getRequestUrl(UrlConstants.APP_ZONE_LOCATION).equals(url)) {
            // A response that does not parse, or that has no zone, leaves the area unchanged.
            ZoneBean bean = JsonUtils.toBean(response, ZoneBean.class);
            if (bean != null && bean.zone != null) {
                initArea(bean.zone);
            }
        }
    }

    @Override
    public void onRequestFailure(String url, int statusCode, String errorResponse, String errorMsg, Object... args) {
        super.onRequestFailure(url, statusCode, errorResponse, errorMsg, args);

        if (getRequestUrl(UrlConstants.APP_USERINFO_UPDATE).equals(url)) {
            ToastUtils.show(this, Utils.getRespError(statusCode, errorResponse, getString(R.string.bind_phone_failed)));
        } else if (getRequestUrl(UrlConstants.APP_ZONE_LOCATION).equals(url)) {

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents without this extra leave the current selection as it is.
        ZoneBean.ZoneInfo info = (ZoneBean.ZoneInfo) intent.getSerializableExtra("selectedInfo");
        if (info != null) {
            initArea(info);
        }
    }

    @Override
    protected void onDestroy() {
        // The client is null when location permission was never granted; otherwise it is stopped,
        // then released.
        if (aMapLocationClient != null) {
            aMapLocationClient.stopLocation();
            aMapLocationClient.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Puts the nickname, head URL and sex under the same keys doRequestUpdatePhone reads.
     */
    public static Intent actionToView(final Context context, String nickName, String headUrl, String sex) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra("nickname", nickName);
        intent.putExtra("headUrl", headUrl);
        intent.putExtra("sex", sex);
        return intent;
    }

    /**
     * Puts the zone under the same "selectedInfo" key that onNewIntent reads.
     */
    public static Intent actionToView(final Context context, ZoneBean.ZoneInfo info) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra("selectedInfo", info);
        return intent;
    }

}
