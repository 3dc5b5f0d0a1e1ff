/*
 * Scans a QR code with the camera, or from an album image that is first cropped and then decoded
 * in the background, and sends the decoded text to a matching screen. Camera scans arrive through
 * the ZXingView delegate. Album images go through onActivityResult, the cropper and
 * RecogniseQrcodeAysnc. Both paths end in doScanSuccess, which opens a web page, a user profile, a
 * group-join request or the raw-result screen depending on the text. The camera starts only after
 * runtime permissions are held; they are checked on every resume and completed in the
 * EasyPermissions callbacks, and the camera is stopped in onStop and released in onDestroy.
 */
package com.mivara.dancelog.ui.group;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.core.app.AppOpsManagerCompat;
import androidx.core.content.ContextCompat;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.mivara.dancelog.Config;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.GropJionInfo;
import com.mivara.dancelog.ui.WebActivity;
import com.mivara.dancelog.ui.user.UserDetailActivity;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.DialogUtils;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;
import com.mivara.dancelog.utils.photos.PhotoUtils;
import com.loopj.android.http.RequestParams;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 功能:二维码
 */

public class QRCodeActivity extends BaseActivity implements QRCodeView.Delegate, EasyPermissions.PermissionCallbacks {

    private static final int REQUEST_CODE_QRCODE_PERMISSIONS = 11;
    private static final int REQUEST_CODE_ALBUM_PERMISSIONS = 44444;
    private static final int REQUEST_CODE_ALBUM = 22222;
    private ZXingView mQRCodeView;
    /**
     * Scanning needs the camera plus storage, while opening the album needs storage only.
     * onPermissionsDenied picks between these two arrays by request code.
     */
    private String[] perms = { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] permsAlbum = { Manifest.permission.WRITE_EXTERNAL_STORAGE};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode_layout);
        findViews();
        initView();
    }

    @Override
    public int getMenuResId() {
        return R.menu.album;
    }


    private void findViews() {
        mQRCodeView = (ZXingView) findViewById(R.id.zbarview);
        // Registers this activity to receive decode results and camera-open errors from the
        // scanner view.
        mQRCodeView.setDelegate(this);
    }

    private void initView() {
        setTitle(getString(R.string.scan));
    }


    /**
     * 检查权限
     */
    public static boolean hasPermission(Context context, String... permissions) {
        // Below Android M permissions are granted at install, so no runtime check is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        // A permission counts as held only if its app op is not ignored and the runtime check
        // reports it granted. The first failure returns false, and an empty argument list returns
        // true.
        for (String permission : permissions) {
            if (AppOpsManagerCompat.noteProxyOp(context, AppOpsManagerCompat.permissionToOp(permission), context.getPackageName())
                    == AppOpsManagerCompat.MODE_IGNORED) {
                return false;
            }

            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume. Without the permissions they are requested, and the camera is
        // started later by onPermissionsGranted; with them the camera, scan frame and spotting
        // start at once.
        if (!EasyPermissions.hasPermissions(this, perms )) {
            requestCodeQRCodePermissions();
        } else {
            mQRCodeView.startCamera();
            mQRCodeView.showScanRect();
            mQRCodeView.startSpot();
        }
    }

    @Override
    protected void onStop() {
        // Stopping here pairs with the restart in onResume, so the camera is released whenever the
        // screen is hidden.
        mQRCodeView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mQRCodeView.onDestroy();
        super.onDestroy();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }


    /**
     * Called by the scanner view with decoded text; it vibrates as feedback before routing the
     * result.
     */
    @Override
    public void onScanQRCodeSuccess(String result) {
        LogUtils.i("scan success:" + result);
        vibrate();
        doScanSuccess(result);
    }

    /**
     * Routes decoded text from either the camera or an album image. Text with the vote or jump
     * markers opens in the web view. Otherwise a query string is parsed for type, id, group_id and
     * starttime, and anything left over goes to QRCodeResultActivity with the raw text.
     */
    private void doScanSuccess(String scanResult) {
        LogUtils.i("result==>" + scanResult);
         String uid = "";
         String groupId = "";
         String startDate = "";

         String data = "";
         String type = "";
         // The marker checks run before query parsing, so a marked URL that also carries
         // parameters never reaches the profile or group-join branches.
         if (!TextUtils.isEmpty(scanResult) && scanResult.contains("vote_sourcefrom")) {
             // 投票
             startActivity(WebActivity.actionToView(this, scanResult, getString(R.string.app_name)));
             finish();
             return;
         } else if (!TextUtils.isEmpty(scanResult) && scanResult.contains("dance_jump")) {
             startActivity(WebActivity.actionToView(this, scanResult, getString(R.string.app_name)));
             finish();
             return;
         } else if (!TextUtils.isEmpty(scanResult) && scanResult.contains("&")) {
             String[] strings = null;
             // Only the text after the first '?' is parsed, or the whole text if there is none.
             // For example, "x?type=user&id=42" yields the pairs "type=user" and "id=42". Text
             // with one parameter and no '&' skips parsing and is shown as raw text.
             int startIndex = scanResult.indexOf("?");
             if (startIndex >= 0) {
                 data = scanResult.substring(startIndex + 1);
                 strings = data.split("&");
             } else {
                 data = scanResult;
                 strings = data.split("&");
             }
             if (strings != null && strings.length > 0) {
                 for (int i = 0; i < strings.length; i++) {
                     String key = strings[i];
                     // Pairs without '=' are skipped, and so are empty values, because "id="
                     // splits to a single element. For "a=b=c" only "b" is kept as the value.
                     // Unknown names are ignored, and a repeated name keeps its last value.
                     if (key.contains("=")) {
                         String[] values = key.split("=");
                         if (values.length > 1) {
                             String name = values[0];
                             String value = values[1];
                             LogUtils.i("name:" + name + ",value:" + value);
                             if ("type".equals(name)) {
                                 type = value;
                             } else if ("group_id".equals(name)) {
                                 groupId = value;
                             } else if ("starttime".equals(name)) {
                                 startDate = value;
                             } else if ("id".equals(name)) {
                                 uid = value;
                             }
                         }
                     }
                 }
             }

         } else {
             // Without '&' the whole text is passed on unchanged as the displayed data.
             data = scanResult;
         }

         LogUtils.i("result===>" + type + "," + uid + "," + groupId + "," +  startDate);
         // A user profile takes precedence over a group join. The join needs both group_id and
         // starttime; otherwise the text falls through to the result screen. Only the join branch
         // keeps this activity open, waiting for the server response.
         if ("user".equals(type) && !TextUtils.isEmpty(uid)) {
             // 个人信息
             startActivity(UserDetailActivity.actionToView(this, uid));
             finish();
         } else if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(startDate)) {
             requestJoinGroup(groupId, startDate);
         } else {
             startActivity(QRCodeResultActivity.actionToView(this, data, scanResult));
             finish();
         }
    }

    /**
     * The scanned starttime value is sent under the name startdate. The response is handled in
     * onRequestSuccess or onRequestFailure.
     */
    private void requestJoinGroup(String groupId, String startDate) {
        RequestParams params = new RequestParams();
        params.put("group_id", groupId);
        params.put("startdate", startDate);
        sendRequest(getRequestUrl(UrlConstants.GROUP_JOIN), params, getString(R.string.submit_loading));
    }

    @Override
    public void onRequestSuccess(String requestUrl, String response, Object... args) {
        super.onRequestSuccess(requestUrl, response, args);
        if (getRequestUrl(UrlConstants.GROUP_JOIN).equals(requestUrl)) {   // 加群

            LogUtils.E("234","result1111333===="+response);
            // The group detail screen opens only when the response carries a paramlist. The
            // success toast and finish happen for any response to this URL.
            GropJionInfo gropJionInfo = JsonUtils.toBean(response, GropJionInfo.class);
            if (gropJionInfo!=null && gropJionInfo.getParamlist()!=null){
                startActivity(GroupDetailJoinActivity.actionToView(QRCodeActivity.this,gropJionInfo.getParamlist().getGroup_id(),"",""));
            }
            ToastUtils.show(this, getString(R.string.join_group_success));
            finish();
        }
    }

    @Override
    public void onRequestFailure(String requestUrl, int errorCode, String errorMsg, String response, Object... args) {
        super.onRequestFailure(requestUrl, errorCode, errorMsg, response, args);
        // On failure the server message is shown, or the join-fail text as a fallback, and the
        // scanner stays open.
        if (getRequestUrl(UrlConstants.GROUP_JOIN).equals(requestUrl)) {
            ToastUtils.show(this, Utils.getRespError(errorCode, errorMsg, getString(R.string.join_group_fail)));
        }
    }

    /**
     * Shown when the scanner view cannot open the camera; nothing here retries.
     */
    @Override
    public void onScanQRCodeOpenCameraError() {
        ToastUtils.show(this, getString(R.string.open_camera_failed));
    }

    /**
     * 获取请求权限
     */
    @AfterPermissionGranted(REQUEST_CODE_QRCODE_PERMISSIONS)
    private void requestCodeQRCodePermissions() {
        // EasyPermissions calls this method again once the camera permissions are granted. It then
        // finds them held and does nothing, leaving the camera start to onPermissionsGranted.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getString(R.string.scan_authority), REQUEST_CODE_QRCODE_PERMISSIONS, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The request code decides whether the grant resumes scanning or opens the album picker.
        if (REQUEST_CODE_QRCODE_PERMISSIONS ==  requestCode) {
            mQRCodeView.startCamera();
            mQRCodeView.showScanRect();
            mQRCodeView.startSpot();
        } else if (REQUEST_CODE_ALBUM_PERMISSIONS ==  requestCode) {
            PhotoUtils.toAlbum(this, REQUEST_CODE_ALBUM);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any request code other than the camera one is checked against the album permissions. If
        // any are still missing, a dialog offers the app settings page, and Cancel leaves the
        // screen through onBackPressed.
        if (!EasyPermissions.hasPermissions(this,
                (REQUEST_CODE_QRCODE_PERMISSIONS ==  requestCode) ? QRCodeActivity.this.perms : permsAlbum)) {
            DialogUtils.dialogBuilder(this, getString(R.string.apply_permissions),
                    getString(R.string.scan_open_settings, getString(R.string.app_name)), getString(R.string.go_to_set), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DeviceUtils.startAppSettings(QRCodeActivity.this);
                        }
                    }, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onBackPressed();
                        }
                    });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the raw result to EasyPermissions is what triggers onPermissionsGranted,
        // onPermissionsDenied and the annotated methods.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 打开相册
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Every menu item is reported as handled, but only the album item does anything.
        if (item.getItemId() == R.id.action_album) {
            requestAlbumPermissions();
        }
        return true;
    }

    /**
     * 获取请求权限
     */
    @AfterPermissionGranted(REQUEST_CODE_ALBUM_PERMISSIONS)
    public void requestAlbumPermissions() {
        // When storage is already granted the album opens at once; otherwise it opens after the
        // grant.
        if (!EasyPermissions.hasPermissions(this, permsAlbum)) {
            EasyPermissions.requestPermissions(this, getString(R.string.open_album_authority), REQUEST_CODE_ALBUM_PERMISSIONS, permsAlbum);
        } else {
            PhotoUtils.toAlbum(this, REQUEST_CODE_ALBUM);
        }
    }

    /**
     * Decodes the QR code in the cropped image file off the main thread. It then passes the text
     * to doScanSuccess on the main thread, just as a camera scan would.
     */
    class RecogniseQrcodeAysnc extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... path) {
            // With no path the task returns an empty string, which onPostExecute reports as a
            // failed scan, the same as an image with no readable code.
            if (path != null && path.length > 0) {
                return QRCodeDecoder.syncDecodeQRCode(path[0]);
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // Closes the progress dialog that onActivityResult opened before starting this task.
            dismissProgressDialog();
            if (TextUtils.isEmpty(result)) {
                ToastUtils.show(QRCodeActivity.this, getString(R.string.scan_fail));
            } else {
                doScanSuccess(result);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i("result_code===>" + resultCode);
        // A cancelled or failed result returns early for both the album request and the crop
        // request.
        if (Activity.RESULT_OK != resultCode) return;
        //相册选择
        if (REQUEST_CODE_ALBUM == requestCode) {
            // The album result must carry a URI that resolves to a file path. The original URI,
            // not the path, is then passed to the cropper.
            if (data == null) {
                ToastUtils.show(this, getString(R.string.album_photo_fail));
                return;
            }
            Uri uri = data.getData();
            String path = PhotoUtils.uriToPath(this, uri);
            if (!TextUtils.isEmpty(path)) {
                startCrop(uri);
            } else {
                ToastUtils.show(this, getString(R.string.album_photo_fail));
            }
        }
        // The cropper reports back here under UCrop.REQUEST_CROP. The cropped file is decoded in
        // the background while a progress dialog is shown.
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            String path = PhotoUtils.uriToPath(this, resultUri);
            if (TextUtils.isEmpty(path)) {
                ToastUtils.show(this, getString(R.string.album_photo_fail));
            } else {
                progressDialog = DialogUtils.progress(this, getString(R.string.scan_loading));
                new RecogniseQrcodeAysnc().execute(path);
            }
        }
    }

    private void startCrop(Uri uri) {
        // Every crop writes to the same crop.jpeg under Config.IMAGE_PATH, replacing the previous
        // one.
        String destinationFileName = "crop.jpeg";
        Uri destinationUri = Uri.fromFile(new File(Config.IMAGE_PATH, destinationFileName));
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setShowCropGrid(false);
        // 设置隐藏底部容器，默认显示
        options.setHideBottomControls(true);
        options.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        //设置toolbar 颜色
        options.setActiveWidgetColor(ContextCompat.getColor(this, R.color.color_ff151515));
        options.setToolbarColor(ContextCompat.getColor(this, R.color.white));
        options.setToolbarWidgetColor(ContextCompat.getColor(this, R.color.color_ff151515));
        // Produces a square crop of at most 300 by 300 pixels with the bottom controls hidden. The
        // result returns to onActivityResult.
        UCrop.of(uri, destinationUri)
                .withAspectRatio(1, 1)
                .withMaxResultSize(300, 300)
                .withOptions(options)
                .start(this);
    }

    /**
     * 压缩 Bitmap的大小
     */
    public static Bitmap getSmallerBitmap(Bitmap bitmap){
        // Scales large bitmaps so their pixel count falls to about 160000. size is the integer
        // ratio of pixels to that figure, and each side is scaled by 1 over its square root. For
        // 800 by 800, size is 4 and the result is 400 by 400. A ratio of 1 or less returns the
        // same bitmap.
        int size = bitmap.getWidth() *bitmap.getHeight() /160000;
        if(size <= 1){
            return bitmap;
        }else{
            Matrix matrix = new Matrix();
            matrix.postScale((float) (1 / Math.sqrt(size)), (float) (1 / Math.sqrt(size)));
            Bitmap resizeBitmap = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
            return resizeBitmap;
        }
    }

    /**
     * Builds a plain launch intent; the scanner reads no extras.
     */
    public static Intent actionToView(Context context) {
        Intent intent = new Intent(context, QRCodeActivity.class);
        return intent;
    }

}
