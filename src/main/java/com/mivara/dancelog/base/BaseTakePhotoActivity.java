/*
 * Lets the user pick an image from the camera or the album, asks for runtime permissions through
 * EasyPermissions, optionally crops the image, and passes the final file path to onPhotoCallBack.
 * showPicDialog offers the two sources. After the permission check, PhotoUtils starts the camera
 * (request 11111) or the album (22222). onActivityResult sends a successful result either to the
 * crop screen (55555) or straight to the callback. tempFile survives recreation through the saved
 * state. requestCompress separately writes a bitmap to a file and stores it as Base64 in
 * codeImage.
 */
package com.mivara.dancelog.base;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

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

public class BaseTakePhotoActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * The camera needs camera and storage access; the album needs storage access only.
     */
    public String[] permsCamera = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public String[] permsAlbum = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Output of the crop step, read back when request 55555 returns.
     */
    protected File tempCropFile;
    private ListDialog picDialog;
    /**
     * Target file for a camera capture. It is saved and restored with the instance state, so the
     * path survives if the activity is recreated while the camera is open.
     */
    private File tempFile;
    /**
     * Used again by onPermissionsGranted to repeat requestCompress after request 44445 is granted,
     * and recycled in onDestroy.
     */
    public Bitmap bitmap;
    public String codeImage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target path before any camera result arrives in onActivityResult.
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }


        Log.i("hrx", "-->" + getClass().getSimpleName());
        initPicDialog();
        Utils.hideBottomUIMenu(this);
    }

    /**
     * The click handler checks only for id "0" (camera); any other item opens the album.
     */
    public void initPicDialog() {
        picDialog = new ListDialog(this);

        List<MenuInfo> menus = new ArrayList<>();
        menus.add(new MenuInfo("0", getString(R.string.take_photo)));
        menus.add(new MenuInfo("1", getString(R.string.album)));

        picDialog.setData(menus);

        picDialog.setOnDialogClickListener(new ListDialog.OnDialogClickListener() {
            @Override
            public void onItemClick(Dialog dialog, MenuInfo model) {
                if (model.id.equals("0")) {
                    requestLivePermissions();
                } else {
                    requestAlbumPermissions();
                }
            }
        });

    }

    public void showPicDialog() {
        picDialog.show();
    }

    /**
     * After every permission for code 33333 is granted, EasyPermissions calls this method again,
     * so the camera opens without another tap.
     */
    @AfterPermissionGranted(33333)
    public void requestLivePermissions() {
        if (EasyPermissions.hasPermissions(this, permsCamera)) {
            doCamera();
        } else {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.photographing_authority),
                    33333, permsCamera);
        }
    }

    /**
     * Returns the written file only if the storage permission is held and the file exists, and
     * stores its Base64 in codeImage. Without permission it requests code 44445 and returns null;
     * the retry uses the bitmap field, not this argument. Exceptions are logged and give null.
     */
    public File requestCompress(Bitmap bitmap) {
        try {
            if (EasyPermissions.hasPermissions(this, permsAlbum)) {
                File fCompress = Utils.bitmapToFile(bitmap);
                String imgPath = null;
                if (fCompress != null && fCompress.exists()) {
                    imgPath = fCompress.getPath();
                    codeImage = BASE64Encoder.ImageToBase64ByLocal(imgPath);
                    return fCompress;
                }
            } else {
                EasyPermissions.requestPermissions(this, getString(R.string.open_authority_face),
                        44445, permsAlbum);

                return null;
            }
        } catch (Exception e) {
            LogUtils.i("hrx", "--" + e.getMessage());
        }

        return null;
    }

    /**
     * Same pattern as the camera: once code 44444 is granted, this runs again and opens the album.
     */
    @AfterPermissionGranted(44444)
    public void requestAlbumPermissions() {
        if (EasyPermissions.hasPermissions(this, permsAlbum)) {
            PhotoUtils.toAlbum(this, 22222);
        } else {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.open_album_authority),
                    44444, permsAlbum);
        }
    }


    /**
     * The file name comes from the current time in milliseconds; the photo directory is created if
     * it is missing.
     */
    public void doCamera() {
        File dir = new File(Config.PHOTO_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        tempFile = new File(dir, System.currentTimeMillis() + ".jpg");
        PhotoUtils.toCamera(this, tempFile, 11111);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LogUtils.w("onPermissionsGranted==>");

        LogUtils.i("hrx", "-2-onPermissionsGranted-");
        // Only 44445 is handled here; codes 33333 and 44444 are repeated through
        // @AfterPermissionGranted.
        if (44445 == requestCode) {
            if (bitmap!=null){
                requestCompress(bitmap);
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        LogUtils.i("hrx", "-2-onPermissionsDenied-");
        // If the permissions are still missing, a dialog offers to open the app's system settings.
        if (!EasyPermissions.hasPermissions(this, 44444 == requestCode ?
                permsAlbum : permsCamera)) {

            DialogUtils.dialogBuilder(this, getString(R.string.apply_permissions),
                    getString(R.string.photo_open_settings, getString(R.string.app_name)),
                    getString(R.string.go_to_set),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DeviceUtils.startAppSettings(BaseTakePhotoActivity.this);
                        }
                    },
                    getString(R.string.cancel), null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        try {
            // Exceptions from EasyPermissions while it forwards the result are swallowed.
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        } catch (Exception ignored) {

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getPath());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onActivityResult(int requestCode, int result_code, Intent data) {
        super.onActivityResult(requestCode, result_code, data);

        LogUtils.i("result_code===>" + result_code);
        // A cancelled or failed picker or camera returns without any message.
        if (Activity.RESULT_OK != result_code) {
            return;
        }

        if (11111 == requestCode) {
            String path = tempFile.getPath();

            // An empty file means the camera wrote nothing, so the user gets a failure toast
            // instead of a callback.
            if (!TextUtils.isEmpty(path) && tempFile.length() > 0) {

                if (getNeedCrop()) {
                    // The crop file is named with nanoTime and replaced if it already exists.
                    tempCropFile = new File(Config.PHOTO_PATH + Long.toString(System.nanoTime()) + "_cropped.jpg");
                    if (tempCropFile.exists()) {
                        tempCropFile.delete();
                    }

                    PhotoUtils.toCrop(this, tempFile, tempCropFile, 0, 55555);
                } else {
                    onPhotoCallBack(requestCode, path);
                }
            } else {
                ToastUtils.show(this, getString(R.string.take_photo_fail));
            }

        } else if (22222 == requestCode) {
            if (data == null) {
                ToastUtils.show(this, getString(R.string.album_photo_fail));
                return;
            }

            // Converts the album's content Uri to a file path; an empty path counts as a failure.
            String uri = PhotoUtils.uriToPath(this, data.getData());

            if (!TextUtils.isEmpty(uri)) {
                if (getNeedCrop()) {
                    tempCropFile = new File(Config.PHOTO_PATH + Long.toString(System.nanoTime()) + "_cropped.jpg");
                    if (tempCropFile.exists()) {
                        tempCropFile.delete();
                    }


                    PhotoUtils.toCrop(this, new File(uri), tempCropFile, 0, 55555);
                } else {
                    onPhotoCallBack(requestCode, uri);
                }
            } else {
                ToastUtils.show(this, getString(R.string.album_photo_fail));
            }
        } else if (55555 == requestCode) {
            // A camera original in tempFile is deleted once cropping returns, whether or not the
            // crop produced output.
            String uri = tempCropFile.getPath();
            if (tempFile != null) {
                tempFile.delete();
            }

            if (!TextUtils.isEmpty(uri) && tempCropFile.length() > 0) {
                onPhotoCallBack(requestCode, uri);
            } else {
                ToastUtils.show(this, getString(R.string.crop_photo_fail));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bitmap is recycled only if it still holds pixels.
        if (bitmap != null &&!bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Override to return false to skip cropping; the callback then gets 11111 or 22222 with the
     * original path.
     */
    protected boolean getNeedCrop() {
        return true;
    }

    /**
     * requestCode gives the source of photoPath: 11111 for the camera, 22222 for the album, 55555
     * for a cropped file.
     */
    protected void onPhotoCallBack(int requestCode, String photoPath) {

    }
}
