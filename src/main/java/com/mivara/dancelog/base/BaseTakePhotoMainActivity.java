/*
 * Base activity with the same camera, album and crop flow as the fragment variant, plus saving the
 * camera target across recreation, hiding the bottom system UI, and turning a Bitmap into a file
 * and an encoded string. onCreate restores tempFile from saved state and builds the chooser. A
 * chooser pick checks permissions and launches the camera (11111) or the album (22222), and
 * onActivityResult can crop (55555) before calling onPhotoCallBack. When requestCompress must ask
 * for storage permission with code 44445, onPermissionsGranted retries it with the bitmap field,
 * so a caller should store the bitmap there first.
 */
package com.mivara.dancelog.base;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.mivara.dancelog.Config;
import com.mivara.dancelog.R;
import com.mivara.dancelog.model.MenuInfo;
import com.mivara.dancelog.ui.views.ListDialog;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.DialogUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;
import com.mivara.dancelog.utils.base64.BASE64Encoder;
import com.mivara.dancelog.utils.photos.PhotoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class BaseTakePhotoMainActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    protected File tempCropFile;
    private File tempFile;
    /**
     * Both sets include storage read; the camera set adds CAMERA, and onPermissionsDenied picks
     * between them by request code.
     */
    public String[] permsCamera = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public String[] permsAlbum = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private ListDialog picDialog;
    /**
     * Bitmap used by the 44445 retry in onPermissionsGranted and recycled in onDestroy.
     */
    public Bitmap bitmap;

    /**
     * Read by getNeedCrop, so cropping is off unless setNeedCrop(true) is called.
     */
    public boolean isNeedCrop = false;
    /**
     * Set by requestCompress to the string ImageToBase64ByLocal returns for the written file; left
     * unchanged when requestCompress returns null.
     */
    public String codeImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target saved in onSaveInstanceState, so a camera result delivered to
        // a recreated activity still finds its file.
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }
        Log.i("hrx","-->"+this.getClass().getSimpleName());
        initPicDialog();
        // isHide is true from its initializer, so the bottom UI is hidden unless a subclass calls
        // setHideBottom(false) before super.onCreate.
        if (isHide){
            Utils.hideBottomUIMenu(this);
        }
    }

    private boolean isHide = true;

    public void setHideBottom(boolean bHide){
        isHide = bHide;
    };

    public void initPicDialog() {
        picDialog = new ListDialog(this);
        List<MenuInfo> listMenu = new ArrayList<>();
        listMenu.add(new MenuInfo("0", getString(R.string.take_photo)));
        listMenu.add(new MenuInfo("1", getString(R.string.album)));
        picDialog.setData(listMenu);
        picDialog.setOnDialogClickListener(new ListDialog.OnDialogClickListener() {
            @Override
            public void onItemClick(Dialog dialog, MenuInfo menuInfo) {
                if (menuInfo.id.equals("0")) {
                    // Menu id "0" is the camera item; every other id opens the album.
                    requestLivePermissions();
                } else {//打开相册
                    requestAlbumPermissions();
                }
            }
        });
    }

    public void showPicDialog() {
        picDialog.show();
    }

    /**
     * EasyPermissions calls this again once every permission requested with 33333 is granted, so
     * the second pass reaches doCamera.
     */
    @AfterPermissionGranted(33333)
    public void requestLivePermissions() {
        if (!EasyPermissions.hasPermissions(this, permsCamera)) {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.photographing_authority), 33333, permsCamera);
            return;
        }
        doCamera();
    }

    /**
     * Returns the written file, or null when permission is still missing, when bitmapToFile gives
     * no existing file, or when any exception is thrown. The file is made from the parameter; the
     * bitmap field matters only for the retry after a grant.
     */
    public File requestCompress(Bitmap bitmap) {
        try {
            // Without storage permission it asks with code 44445 and returns null at once; the
            // grant arrives later in onPermissionsGranted.
            if (!EasyPermissions.hasPermissions(this, permsAlbum)) {
                EasyPermissions.requestPermissions(this,
                        getString(R.string.open_authority_face), 44445, permsAlbum);
                return null;
            }
            File file = Utils.bitmapToFile(bitmap);
            if (file != null && file.exists()) {
                // codeImage is set only on this path, after the file is confirmed to exist.
                codeImage = BASE64Encoder.ImageToBase64ByLocal(file.getPath());
                return file;
            } else {
                return null;
            }
        }catch (Exception e){
            // Any exception is logged and reported to the caller as null.
            LogUtils.i("hrx", "--" + e.getMessage());
            return null;
        }
    }



    /**
     * Re-run by EasyPermissions after every permission requested with 44444 is granted; the album
     * picker then starts with request 22222.
     */
    @AfterPermissionGranted(44444)
    public void requestAlbumPermissions() {
        if (!EasyPermissions.hasPermissions(this, permsAlbum)) {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.open_album_authority), 44444, permsAlbum);
            return;
        }

        PhotoUtils.toAlbum(this, 22222);

    }

    public void doCamera() {
        File tempdir = new File(Config.PHOTO_PATH);
        if (!tempdir.exists()) {
            tempdir.mkdirs();
        }
        // Each capture gets its own millisecond-timestamp name inside Config.PHOTO_PATH; tempFile
        // keeps it for onActivityResult and onSaveInstanceState.
        tempFile = new File(tempdir, System.currentTimeMillis() + ".jpg");
        PhotoUtils.toCamera(this, tempFile, 11111);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        LogUtils.w("onPermissionsGranted==>");
        LogUtils.i("hrx", "-2-onPermissionsGranted-");
        // Only 44445 gets extra work here; the camera and album requests continue through their
        // @AfterPermissionGranted methods instead.
        if (44445 == requestCode) {
            if (bitmap!=null){
                requestCompress(bitmap);
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        LogUtils.i("hrx", "-2-onPermissionsDenied-");
        // 44444 checks permsAlbum and every other code checks permsCamera; if that set is still
        // incomplete, a dialog offers the app's settings screen.
        boolean hasAlbumPermissions = EasyPermissions.hasPermissions(this,
                       44444 == requestCode ? permsAlbum : permsCamera);
        if (!hasAlbumPermissions) {
            DialogUtils.dialogBuilder(
                    this,
                    getString(R.string.apply_permissions),
                    getString(R.string.photo_open_settings, getString(R.string.app_name)),
                    getString(R.string.go_to_set),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DeviceUtils.startAppSettings(BaseTakePhotoMainActivity.this);
                        }
                    },
                    getString(R.string.cancel),
                    null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An exception thrown while EasyPermissions dispatches the result is caught and discarded
        // instead of reaching the framework.
        try {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }catch (Exception e){

        }

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only after a camera launch; the key must match the one onCreate reads back.
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getPath());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = "";
        LogUtils.i("result_code===>" + resultCode);
        // No result-code check is made; each branch judges from its own data. After a cancelled
        // capture the file is empty or absent, so length() is 0 and the failure toast shows.
        if (11111 == requestCode) {//拍照选择
            path = tempFile.getPath();
            if (!TextUtils.isEmpty(path) && tempFile.length() > 0) {
                if (getNeedCrop()) {//需要裁剪
                    //执行裁剪
                    tempCropFile = new File(Config.PHOTO_PATH + Long.toString(System.nanoTime())
                            + "_cropped.jpg");
                    // Removing a same-named file keeps stale bytes from passing the length check
                    // on the crop result.
                    if (tempCropFile.exists())
                        tempCropFile.delete();
                    //去裁剪头像
                    PhotoUtils.toCrop(this, tempFile, tempCropFile, 0, 55555);
                } else {//无需裁剪
                    onPhotoCallBack(requestCode, path);
                }
            } else {
                ToastUtils.show(this, getString(R.string.take_photo_fail));
            }
        } else if (22222 == requestCode) {
            // A cancelled album pick delivers null data and lands here.
            if (data == null) {
                ToastUtils.show(this, getString(R.string.album_photo_fail));
                return;
            }
            Uri uri = data.getData();
            path = PhotoUtils.uriToPath(this, uri);
            if (!TextUtils.isEmpty(path)) {
                if (getNeedCrop()) {//需要裁剪
                    //执行裁剪
                    tempCropFile = new File(Config.PHOTO_PATH + Long.toString(System.nanoTime())
                            + "_cropped.jpg");
                    if (tempCropFile.exists())
                        tempCropFile.delete();
                    //去裁剪头像
                    PhotoUtils.toCrop(this, new File(path), tempCropFile, 0, 55555);
                } else {//无需裁剪
                    onPhotoCallBack(requestCode, path);
                }
            } else {
                ToastUtils.show(this, getString(R.string.album_photo_fail));
            }
        } else if (55555 == requestCode) {
            path = tempCropFile.getPath();
            // The camera capture is deleted once the crop returns, before its output is checked;
            // an album source file is not touched.
            if (tempFile != null) {
                tempFile.delete();
            }
            // A cancelled or failed crop leaves the target empty or missing, so length() is 0 and
            // the crop-failure toast shows.
            if (!TextUtils.isEmpty(path) && tempCropFile.length() > 0) {
                onPhotoCallBack(requestCode, path);
            } else {
                ToastUtils.show(this, getString(R.string.crop_photo_fail));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycling releases the pixels when the activity is destroyed; the isRecycled check keeps
        // it from recycling twice, and the bitmap must not be drawn after this.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    protected boolean getNeedCrop() {
        return isNeedCrop;
    }

    public void setNeedCrop(boolean isNeedCrop) {
        this.isNeedCrop = isNeedCrop;
    }

    /**
     * Empty hook; the requestCode tells a subclass whether the path came from the camera (11111),
     * album (22222) or crop (55555).
     */
    protected void onPhotoCallBack(int requestCode, String path) {

    }
}
