/*
 * Runs the settings screen: logout, cache clearing, agreement and help pages, account log-off,
 * notification settings and the version check with its upgrade flow. On creation the version is
 * requested silently (isAuto false); the result is stored in versionInfo, and the version label
 * turns red if the server version is newer. Tapping the version row either re-requests with isAuto
 * true or hands the stored info to UpgradeHelper. When an automatic check reports back,
 * write-storage permission is requested through EasyPermissions. Granting it opens
 * OpenUpgradeDialog, and denying it offers a jump to the app's system settings.
 */
package com.mivara.dancelog.ui.user;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.VersionInfo;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.ui.WebActivity;
import com.mivara.dancelog.ui.upgrade.IUpgradeCallback;
import com.mivara.dancelog.ui.upgrade.OpenUpgradeDialog;
import com.mivara.dancelog.ui.upgrade.UpgradeHelper;
import com.mivara.dancelog.utils.AppUtils;
import com.mivara.dancelog.utils.CacheUtils;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.DialogUtils;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;
import com.loopj.android.http.RequestParams;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener,
        EasyPermissions.PermissionCallbacks {
    /**
     * Request code tying the storage permission request to the grant and deny callbacks; both
     * ignore other codes.
     */
    public static final int RC_PERMISSIONS = 111;
    private TextView versionTv;
    private VersionInfo versionInfo;
    private TextView tv_notifi;
    private ImageView iv_notice;
    /**
     * The permission requested before an automatic upgrade.
     */
    private String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Starts false on each creation; it is flipped only by the layout_notifi_own row and not
     * stored anywhere in this class.
     */
    private boolean toggle = false;

    /**
     * Handed to UpgradeHelper and OpenUpgradeDialog, so their results come back to this activity.
     */
    IUpgradeCallback upgradeCallback = new IUpgradeCallback() {

        @Override
        public void onUpgradeComplete(boolean hasUpdate, String msg) {

        }

        @Override
        public void onCheckResult(boolean isAuto, VersionInfo versionInfo) {
            // Only automatic checks ask for the storage permission; the result arrives in
            // onPermissionsGranted or onPermissionsDenied.
            if (isAuto) {
                EasyPermissions.requestPermissions(new PermissionRequest.Builder(SettingActivity.this, RC_PERMISSIONS, perms)
                        .setRationale(Utils.getSafeString(R.string.get_upgrade_authority))
                        .setPositiveButtonText(Utils.getSafeString(R.string.sure))
                        .setNegativeButtonText(Utils.getSafeString(R.string.cancel))
                        .build());
            }
        }

        @Override
        public void onUpgradeBack(boolean loginOut) {
            // Returns to MainActivity when the upgrade flow reports loginOut.
            if (loginOut) {
                startActivity(MainActivity.actionToView(SettingActivity.this, 4));
            }
        }
    };

    public static Intent actionToView(Context context) {
        return new Intent(context, SettingActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        findViews();
        initView();
    }

    private void findViews() {
        // Must run before initView, which writes to versionTv through initVersion.
        tv_notifi = (TextView) findViewById(R.id.tv_notifi);
        iv_notice = (ImageView) findViewById(R.id.iv_notice);
        findViewById(R.id.btn).setOnClickListener(this);
        findViewById(R.id.tv_clear_cache).setOnClickListener(this);
        findViewById(R.id.tv_agreement).setOnClickListener(this);
        findViewById(R.id.tv_help).setOnClickListener(this);
        findViewById(R.id.layout_logoff).setOnClickListener(this);
        versionTv = (TextView) findViewById(R.id.tv_version);
        findViewById(R.id.layout_version).setOnClickListener(this);
        findViewById(R.id.layout_notifi).setOnClickListener(this);
        findViewById(R.id.layout_notifi_own).setOnClickListener(this);
    }

    private void initView() {
        setTitle(R.string.setting);
        initVersion();
        // Silent check on open: a newer version only recolours the label and starts no upgrade.
        doRequestVersion(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                DialogUtils.dialogBuilder(this, getString(R.string.dialog_title_remind),
                        getString(R.string.dialog_logout), getString(R.string.logout),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Logging out replaces the current token with the one stored under
                                // "common_visitor_token" and resets the role type to 0, then
                                // clears the logged-in user and third-party logins before
                                // returning to MainActivity.
                                String token = PreferencesUtils.getString(App.getContext(),
                                        "common_visitor_token");
                                LoginUtils.setToken(SettingActivity.this, token);
                                LoginUtils.setRoleType(SettingActivity.this, 0);
                                clearMobData();
                                startActivity(MainActivity.actionToView(SettingActivity.this, 2));
                                finish();
                            }

                        }, getString(R.string.cancel), null);
                break;
            case R.id.tv_clear_cache:
                CacheUtils.clearAllCache(this);
                ToastUtils.show(SettingActivity.this, getString(R.string.finish_clear_cache));
                break;
            case R.id.tv_agreement:

                // A missing or empty "reg_url" preference shows a failure toast and leaves the
                // screen unchanged.
                String url = PreferencesUtils.getString(this, "reg_url");
                if (TextUtils.isEmpty(url)) {
                    ToastUtils.show(this, getString(R.string.get_data_failed));
                    return;
                }
                startActivity(WebActivity.actionToView(this, url, "用户协议与隐私政策"));
                break;
            case R.id.tv_help:
                String url1 = PreferencesUtils.getString(this, "help_url");
                if (TextUtils.isEmpty(url1)) {
                    ToastUtils.show(this, getString(R.string.get_data_failed));
                    return;
                }
                startActivity(WebActivity.actionToView(this, url1, getString(R.string.help)));
                break;
            case R.id.layout_logoff:
                LogOffActivity.start(this);
                break;
            case R.id.layout_version:
                // Nothing usable cached yet (never loaded, failed, or no version string):
                // re-request with isAuto true, so a newer version found by this request starts the
                // upgrade at once.
                if (versionInfo == null || TextUtils.isEmpty(versionInfo.getVersion())) {
                    doRequestVersion(true);
                } else {
                    // With cached info, UpgradeHelper decides what happens, whether or not the
                    // label showed a newer version.
                    doUpgrade(versionInfo);
                }
                break;
            case R.id.layout_notifi:
                goToSetting();
                break;
            case R.id.layout_notifi_own:

                // Only the icon flips here; the request below carries no toggle value.
                if (toggle) {
                    iv_notice.setImageResource(R.mipmap.toggle_off);
                }else{
                    iv_notice.setImageResource(R.mipmap.toggle_on);
                }
                toggle = !toggle;
                doRequestBarrageList();
                break;
            default:
                break;
        }
    }

    /**
     * Sends an empty "room_id"; this class's onRequestSuccess does not match this URL.
     */
    public void doRequestBarrageList() {
        RequestParams params = new RequestParams();
        params.put("room_id", "");
        sendRequest(getRequestUrl(UrlConstants.GET_BARRAGE_LIST), params);
    }

    private  void  goToSetting(){

        //因为API 21是开始提供查看通知栏设置的功能，所以当版本低于21时，跳入应用设置界面
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP){
            // Opens the app's details page because this Android version has no notification
            // settings page to open.
            Intent intent=new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", this.getPackageName(), null);
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }else {
            Intent intent=new Intent();

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //这种方案适用于 API 26 及以上
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, this.getPackageName());

            } else {
                //这种方案适用于 API 21——25，即 5.0——7.1 之间的版本可以使用
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("app_package", this.getPackageName());
                intent.putExtra("app_uid", this.getApplicationInfo().uid);

            }
            // Both the 21–25 and the 26+ branches open the same notification-settings action and
            // differ only in the extras they pass.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        }



    }

    /**
     * Clears the stored login user, then removes the WeChat and Facebook authorisations through
     * ShareSDK, but only those that are still valid.
     */
    private void clearMobData() {
        LoginUtils.getInstance().setLoginUser(this, null);

        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        if (wechat.isAuthValid()) {
            wechat.removeAccount(true);
        }

        Platform facebook = ShareSDK.getPlatform(Facebook.NAME);
        if (facebook.isAuthValid()) {
            facebook.removeAccount(true);
        }
    }

    private void checkVersion(VersionInfo versionInfo, boolean isAuto) {
        // Stored even when null, so a failed request clears versionInfo and the next tap on the
        // version row asks the server again.
        this.versionInfo = versionInfo;
        if (this.versionInfo != null && !TextUtils.isEmpty(this.versionInfo.getVersion())) {
            String versionStr = "";
            // Versions are compared part by part as numbers, so "1.10.0" is newer than "1.9.0". The
            // label turns red when the server version is newer. With isAuto set, the upgrade flow also starts.
            if (UpgradeHelper.compareVersions(AppUtils.getVersionName(), this.versionInfo.getVersion()) < 0) {
                // Only the newer-version case changes the label; otherwise it keeps the gray "V"
                // text set by initVersion.
                versionStr = getString(R.string.find_new_version);
                versionTv.setText(versionStr);
                versionTv.setTextColor(getResources().getColor(R.color.red2));
                if (isAuto) {
                    doUpgrade(versionInfo);
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so returning from the system notification settings refreshes
        // the label.
        boolean isOpened = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if (isOpened) {
            tv_notifi.setText("已开启");
        } else {
            tv_notifi.setText("已关闭");
        }
    }

    private void doUpgrade(VersionInfo versionInfo) {
        // The callback is set on the shared UpgradeHelper instance before checkUpdate, so its
        // results reach this activity.
        UpgradeHelper upgradeHelper = UpgradeHelper.getInstance();
        upgradeHelper.setUpgradeCallback(upgradeCallback);
        upgradeHelper.checkUpdate(this, versionInfo);
    }

    private void initVersion() {
        versionTv.setTextColor(getResources().getColor(R.color.text_gray));
        // For example, version name 2.3.1 shows as "V2.3.1".
        versionTv.setText("V" + AppUtils.getVersionName());
    }

    private void doRequestVersion(boolean isAuto) {
        // The version URL is not passed through getRequestUrl, so both callbacks match it by the
        // same concatenation. isAuto rides along as the extra request parameter and comes back as
        // params[0].
        sendRequest(UrlConstants.BASE_URL_VERSION + UrlConstants.VERSION_INDEX, null, isAuto);
    }

    // 请求成功回调
    @Override
    public void onRequestSuccess(String url, String result, Object... params) {
        super.onRequestSuccess(url, result, params);
        final String versionUrl = UrlConstants.BASE_URL_VERSION + UrlConstants.VERSION_INDEX;
        if (versionUrl.equals(url)) {
            // Restores the flag sent with the request; for example, "true" gives true.
            boolean isAuto = Boolean.valueOf(params[0].toString());
            checkVersion(JsonUtils.toBean(result, VersionInfo.class), isAuto);
        }
    }

    // 请求错误回调
    @Override
    public void onRequestFailure(String url, int errorNo, String result, String msg, Object... params) {
        super.onRequestFailure(url, errorNo, result, msg, params);
        if ((UrlConstants.BASE_URL_VERSION + UrlConstants.VERSION_INDEX).equals(url)) {
            // A failure clears the stored version info and uses the same isAuto flag as the
            // request.
            checkVersion(null, Boolean.valueOf(params[0].toString()));
        }
    }

    /**
     * 权限请求成功回调
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (RC_PERMISSIONS == requestCode) {
            // Uses the versionInfo stored by the latest checkVersion call.
            OpenUpgradeDialog openUpgradeDialog = new OpenUpgradeDialog(this, versionInfo);
            openUpgradeDialog.setUpgradeCallback(upgradeCallback);
            openUpgradeDialog.execute();
        }
    }

    /**
     * 权限请求失败回调
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (RC_PERMISSIONS == requestCode) {
            // Offers to open the app's system settings so the user can grant the permission there.
            DialogUtils.dialogBuilder(this, Utils.getSafeString(R.string.apply_permissions),
                    Utils.getSafeString(R.string.get_upgrade_settings, getString(R.string.app_name)), Utils.getSafeString(R.string.go_to_set),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DeviceUtils.startAppSettings(SettingActivity.this);
                        }
                    }, Utils.getSafeString(R.string.cancel), null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions; without this, onPermissionsGranted and
        // onPermissionsDenied are never called.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
