/*
 * Base fragment that lets a user pick a photo with the camera or from the album, optionally crop
 * it, and pass the final file path to a subclass. onViewCreated builds a two-item chooser, and
 * showPicDialog displays it. Each choice first checks its runtime permissions through
 * EasyPermissions, then starts the camera (request 11111) or the album (request 22222).
 * onActivityResult takes those results, starts a crop (request 55555) when getNeedCrop returns
 * true, and then hands a path to onPhotoCallBack. tempFile and tempCropFile carry the capture and
 * crop targets from each launch to its later result.
 */
package com.mivara.dancelog.base;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.mivara.dancelog.Config;
import com.mivara.dancelog.R;
import com.mivara.dancelog.model.MenuInfo;
import com.mivara.dancelog.ui.views.ListDialog;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.DialogUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.photos.PhotoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class BaseTakePhotoFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {

    /**
     * Target of the crop step; it gets a new name before each crop and is read back when the 55555
     * result arrives.
     */
    protected File tempCropFile;
    /**
     * Camera output chosen in doCamera and read in onActivityResult; it stays null until the first
     * camera launch.
     */
    private File tempFile;
    /**
     * onPermissionsDenied chooses between this set and permsAlbum by request code; the camera flow
     * needs storage write as well as camera.
     */
    private String[] permsCamera = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] permsAlbum = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private ListDialog picDialog;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog is built here, so showPicDialog works only after the view has been created;
        // before that picDialog is still null.
        initPicDialog();
    }

    @Override
    public void initPicDialog() {
        picDialog = new ListDialog(getActivity());
        List<MenuInfo> listMenu = new ArrayList<>();
        listMenu.add(new MenuInfo("0", getString(R.string.take_photo)));
        listMenu.add(new MenuInfo("1", getString(R.string.album)));
        picDialog.setData(listMenu);
        picDialog.setOnDialogClickListener(new ListDialog.OnDialogClickListener() {
            @Override
            public void onItemClick(Dialog dialog, MenuInfo menuInfo) {
                // The ids match the "0" and "1" given to the menu above; any id other than "0"
                // takes the album path.
                if (menuInfo.id.equals("0")) {
                    requestCameraPermissions();
                } else {//打开相册
                    requestAlbumPermissions();
                }
            }
        });
    }

    @Override
    public void showPicDialog() {
        picDialog.show();
    }

    /**
     * EasyPermissions runs this method again once every permission requested with code 33333 is
     * granted, so the first call asks and the second pass opens the camera.
     */
    @Override
    @AfterPermissionGranted(33333)
    public void requestCameraPermissions() {
        if (!EasyPermissions.hasPermissions(getActivity(), permsCamera)) {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.photographing_authority), 33333, permsCamera);
            return;
        }
        doCamera();
    }

    /**
     * Same pattern as the camera request, keyed on 44444; after the grant, the re-run opens the
     * album picker with request 22222.
     */
    @Override
    @AfterPermissionGranted(44444)
    public void requestAlbumPermissions() {
        if (!EasyPermissions.hasPermissions(getActivity(), permsAlbum)) {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.open_album_authority), 44444, permsAlbum);
            return;
        }
        PhotoUtils.toAlbum(getActivity(), 22222);

    }

    @Override
    public void doCamera() {
        // The folder is created on first use, and the millisecond timestamp gives each capture its
        // own name, such as 123456789.jpg.
        File tempdir = new File(Config.PHOTO_PATH);
        if (!tempdir.exists()) {
            tempdir.mkdirs();
        }
        tempFile = new File(tempdir, System.currentTimeMillis() + ".jpg");
        PhotoUtils.toCamera(getActivity(), tempFile, 11111);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        LogUtils.w("onPermissionsGranted==>");
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // The set checked follows the request code: 44444 checks permsAlbum, and every other code
        // checks permsCamera. If any permission in that set is still missing, a dialog offers to
        // open the app's system settings.
        boolean hasAlbumPermissions = EasyPermissions.hasPermissions(getActivity(),
                44444 == requestCode ? permsAlbum : permsCamera);
        if (!hasAlbumPermissions) {
            DialogUtils.dialogBuilder(
                    getActivity(),
                    getString(R.string.apply_permissions),
                    getString(R.string.photo_open_settings, getString(R.string.app_name)),
                    getString(R.string.go_to_set),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DeviceUtils.startAppSettings(getActivity());
                        }
                    },
                    getString(R.string.cancel),
                    null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions call onPermissionsGranted or onPermissionsDenied and
        // re-run the @AfterPermissionGranted method for this code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = "";
        LogUtils.i("result_code===>" + resultCode);
        // Any result other than RESULT_OK, such as a cancel, ends handling with no toast and no
        // callback.
        if (Activity.RESULT_OK != resultCode)//用户取消操作
            return;
        if (11111 == requestCode) {//拍照选择
            path = tempFile.getPath();
            // length() is 0 both when the camera wrote nothing and when the file does not exist,
            // so either case ends in the failure toast.
            if (!TextUtils.isEmpty(path) && tempFile.length() > 0) {
                if (getNeedCrop()) {//需要裁剪
                    //执行裁剪
                    tempCropFile = new File(Config.PHOTO_PATH + Long.toString(System.nanoTime())
                            + "_cropped.jpg");
                    // Removing a file of the same name keeps old bytes from passing the length
                    // check when the crop result is read.
                    if (tempCropFile.exists())
                        tempCropFile.delete();
                    //去裁剪头像
                    PhotoUtils.toCrop(getActivity(), tempFile, tempCropFile, 0, 55555);
                } else {//无需裁剪
                    onPhotoCallBack(requestCode, path);
                }
            } else {
                ToastUtils.show(getActivity(), getString(R.string.take_photo_fail));
            }
        } else if (22222 == requestCode) {
            if (data == null) {
                ToastUtils.show(getActivity(), getString(R.string.album_photo_fail));
                return;
            }
            Uri uri = data.getData();
            // The picker's URI is turned into a file path; an empty path means it could not be
            // resolved to a file and ends in a toast.
            path = PhotoUtils.uriToPath(getActivity(), uri);
            if (!TextUtils.isEmpty(path)) {
                if (getNeedCrop()) {//需要裁剪
                    //执行裁剪
                    tempCropFile = new File(Config.PHOTO_PATH + Long.toString(System.nanoTime())
                            + "_cropped.jpg");
                    if (tempCropFile.exists())
                        tempCropFile.delete();
                    //去裁剪头像
                    PhotoUtils.toCrop(getActivity(), new File(path), tempCropFile, 0, 55555);
                } else {//无需裁剪
                    onPhotoCallBack(requestCode, path);
                }
            } else {
                ToastUtils.show(getActivity(), getString(R.string.album_photo_fail));
            }
        } else if (55555 == requestCode) {
            path = tempCropFile.getPath();
            // The camera capture is deleted as soon as cropping returns, whether or not the crop
            // wrote anything; an album source is left alone, since only tempFile is touched.
            if (tempFile != null) {
                tempFile.delete();
            }
            // The callback gets 55555 here, so a subclass can tell cropped output (55555) from
            // uncropped camera (11111) or album (22222) paths.
            if (!TextUtils.isEmpty(path) && tempCropFile.length() > 0) {
                onPhotoCallBack(requestCode, path);
            } else {
                ToastUtils.show(getActivity(), getString(R.string.crop_photo_fail));
            }
        }
    }

    @Override
    protected boolean getNeedCrop() {
        return true;
    }

    @Override
    protected void onPhotoCallBack(int requestCode, String path) {

    }
}
