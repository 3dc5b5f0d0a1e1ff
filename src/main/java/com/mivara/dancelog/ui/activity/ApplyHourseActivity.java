/*
 * Collects a dance-room settlement application from text fields, an address picked on a separate
 * search screen, and photos taken with the camera or chosen from the album. Each photo is
 * compressed and uploaded, and the URL the server returns is added to the image grid. On creation
 * the activity requests the room detail, and the response either refills the form or routes to the
 * result screen. Submission validates the fields, joins the image URLs with commas and posts them
 * with location values taken from the picked PoiItem, or from the loaded room when none was
 * picked. Network callbacks are told apart by comparing the full request URL.
 */
package com.mivara.dancelog.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;
import com.mivara.dancelog.Config;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.BaseResult;
import com.mivara.dancelog.model.DanceRoomDetailInfo;
import com.mivara.dancelog.model.MenuInfo;
import com.mivara.dancelog.model.UploadImageInfo;
import com.mivara.dancelog.ui.adapter.UploadImageAdapter;
import com.mivara.dancelog.ui.views.ListBottomDialog;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.DialogUtils;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;
import com.mivara.dancelog.utils.photos.PhotoUtils;
import com.mivara.dancelog.views.dialog.HelpForAppylyDialog;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 申请入驻
 */
public class ApplyHourseActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Opens the form in its default mode; no extras are set, so onCreate reads isEt as false and
     * id as null.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ApplyHourseActivity.class);
        context.startActivity(intent);
    }

    /**
     * Passing isEt true opens edit mode, which suppresses the automatic help dialog and copies the
     * loaded room into the fields; a non-empty id is also sent with the submission.
     */
    public static void start(Context context, boolean isEt,String id) {
        Intent intent = new Intent(context, ApplyHourseActivity.class);
        intent.putExtra("isEt", isEt);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Read by the delayed help-dialog runnable and by initDataEt, both of which run after onCreate
     * has set it from the extra.
     */
    private boolean isEt = false;
    private TextView tv_right, uploadTv;
    private EditText et_chouse_adress, et_house_content, et_house_time, et_house_id, et_house_phone, et_use_name, et_house_name;
    private RecyclerView recy_add_imgae;
    private ListBottomDialog listBottomDialog;
    private UploadImageAdapter uploadImageAdapter;
    /**
     * Camera output file created in doCamera; the camera result branch checks it, and the crop
     * branch deletes it.
     */
    private File tempFile;
    private TextView tv_house_submit;
    /**
     * Recreated on every camera or album result; the crop branch reads its path and length.
     */
    private File tempCropFile;
    private String picLocalPath;
    private ProgressBar uploadProgress;

    /**
     * Filled only by initDataEt from the detail response; doRequest falls back to it for location
     * values when no address was picked.
     */
    private DanceRoomDetailInfo.DataBean.RoomBean roomBean;

    /**
     * Set from the address search result (request code 3345); when non-null its location values
     * take precedence over roomBean.
     */
    private PoiItem poiItem;
    /**
     * onCreate overwrites this with the extra, which is null when start(Context) was used, so
     * doRequest tests it with TextUtils.isEmpty to treat both null and "" as a new application.
     */
    private String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_house);
        isEt = getIntent().getBooleanExtra("isEt", false);
        id = getIntent().getStringExtra("id");
        // initView runs before initData because initData styles tv_right, which initView looks up;
        // the detail request comes last because its response writes into those views.
        initView();
        initData();
        doRequestDetail();
    }

    /**
     * The response is handled by the GET_DANCEROOM_DETAIL branch of onRequestSuccess, which passes
     * the parsed detail to initDataEt.
     */
    private void doRequestDetail() {
        RequestParams params = new RequestParams();
        sendRequest(getRequestUrl(UrlConstants.GET_DANCEROOM_DETAIL), params);
    }

    private void initView() {
        tv_right = findViewById(R.id.tv_right);
        et_chouse_adress = findViewById(R.id.et_chouse_adress);
        recy_add_imgae = findViewById(R.id.recy_add_imgae);
        tv_house_submit = findViewById(R.id.tv_house_submit);
        et_house_content = findViewById(R.id.et_house_content);
        et_house_time = findViewById(R.id.et_house_time);
        et_house_id = findViewById(R.id.et_house_id);
        et_house_phone = findViewById(R.id.et_house_phone);
        et_use_name = findViewById(R.id.et_use_name);
        et_house_name = findViewById(R.id.et_house_name);

        tv_house_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpForAppylyDialog dialog = new HelpForAppylyDialog(ApplyHourseActivity.this, getRequestUrl(UrlConstants.DANCE_TEXT));
                dialog.show();
            }
        });

        // Posting through the view delays the help dialog by 100 ms, until after onCreate returns;
        // isEt is already set by then, so edit mode skips it.
        tv_right.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isEt) {
                    return;
                }

                HelpForAppylyDialog dialog = new HelpForAppylyDialog(ApplyHourseActivity.this, getRequestUrl(UrlConstants.DANCE_TEXT));
                dialog.show();

            }
        }, 100);

        // Three columns; tapping the adapter's select entry opens the camera/album chooser.
        recy_add_imgae.setLayoutManager(new GridLayoutManager(this, 3));
        uploadImageAdapter = new UploadImageAdapter(this);
        recy_add_imgae.setAdapter(uploadImageAdapter);
        uploadImageAdapter.setOnSelectListener(new UploadImageAdapter.OnSelectListener() {
            @Override
            public void onSelect() {
                showDialog();
            }
        });

        // Request code 3345 is matched in onActivityResult to read the chosen PoiItem.
        et_chouse_adress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择地址
                SearchAdressActivity.start(ApplyHourseActivity.this, 3345);
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first empty field, so each tap shows at most one
     * toast; the image list must be non-null and non-empty before doRequest is called.
     */
    private void submit() {
        if (TextUtils.isEmpty(et_house_name.getText().toString())) {
            ToastUtils.show(this, "请先输入机构名称");
            return;
        }

        if (TextUtils.isEmpty(et_use_name.getText().toString())) {
            ToastUtils.show(this, "请先输入姓名");
            return;
        }

        if (TextUtils.isEmpty(et_house_phone.getText().toString())) {
            ToastUtils.show(this, "请先输入手机号");
            return;
        }

        if (TextUtils.isEmpty(et_house_id.getText().toString())) {
            ToastUtils.show(this, "请先输入门牌号");
            return;
        }

        if (TextUtils.isEmpty(et_house_time.getText().toString())) {
            ToastUtils.show(this, "请先输入开放时间");
            return;
        }

        if (TextUtils.isEmpty(et_house_name.getText().toString())) {
            ToastUtils.show(this, "请先输入简介");
            return;
        }

        if (TextUtils.isEmpty(et_chouse_adress.getText().toString())) {
            ToastUtils.show(this, "请先选择地址");
            return;
        }

        if (TextUtils.isEmpty(et_house_content.getText().toString())) {
            ToastUtils.show(this, "请先填写简介");
            return;
        }


        if (uploadImageAdapter.getList() == null || uploadImageAdapter.getList().size() == 0) {
            ToastUtils.show(this, "请先选择图片");
            return;
        }

        doRequest();

    }

    private void doRequest() {


        // Joins the URLs without a trailing comma: ["a","b","c"] becomes "a,b,c", and a single
        // item gives just "a".
        int size = uploadImageAdapter.getList().size();
        String pics = "";
        for (int i = 0; i < size; i++) {
            if (i == size - 1) {
                pics = pics + uploadImageAdapter.getList().get(i);
            } else {
                pics = pics + uploadImageAdapter.getList().get(i) + ",";
            }
        }


        RequestParams params = new RequestParams();

        // For an edit (non-empty id) the submission is dropped silently while the detail has not
        // loaded, because roomBean supplies the fallback location values.
        if (!TextUtils.isEmpty(id)) {
            params.put("id", id);
            if (roomBean == null) {
                return;
            }

        }


        // Every location field uses the same choice, poiItem when a new address was picked and
        // otherwise roomBean, so lat, lon, province, city, area and street always come from one
        // source.
        params.put("lat", poiItem != null ? poiItem.getLatLonPoint().getLatitude() : roomBean.getLat());

        params.put("lon", poiItem != null ? poiItem.getLatLonPoint().getLongitude() : roomBean.getLon());
        params.put("org_name", et_house_name.getText().toString());
        params.put("username", et_use_name.getText().toString());
        params.put("telphone", et_house_phone.getText().toString());
        params.put("province", poiItem != null ? poiItem.getProvinceName() : roomBean.getProvince());
        params.put("city", poiItem != null ? poiItem.getCityName() : roomBean.getCity());
        params.put("area", poiItem != null ? poiItem.getAdName() : roomBean.getArea());
        // "address" is the house-number field the user typed, while "street" comes from the POI
        // title or the stored room.
        params.put("address", et_house_id.getText().toString());
        params.put("street", poiItem != null ? poiItem.getTitle() : roomBean.getStreet());
        params.put("open_time", et_house_time.getText().toString());
        params.put("pics", pics);
        params.put("intro", et_house_content.getText().toString());

        // On success the result screen opens with "not_audit" and this activity finishes; on
        // failure the server's msg is shown.
        sendRequest(getRequestUrl(UrlConstants.APPLY_DANCE_ROOM), params);


    }

    /**
     * The camera set adds CAMERA to the two storage permissions that the album set also uses.
     */
    public String[] permsCamera = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public String[] permsAlbum = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Builds a new chooser on every call; the menu entry with id "0" takes the camera permission
     * path, and any other entry takes the album path.
     */
    public void showDialog() {
        listBottomDialog = new ListBottomDialog(this, R.style.mydialog);
        listBottomDialog.createDialog();
        List<MenuInfo> list = new ArrayList<>();
        list.add(new MenuInfo("0", getString(R.string.take_photo)));
        list.add(new MenuInfo("1", getString(R.string.album)));
        listBottomDialog.setData(list);
        listBottomDialog.setOnDialogClickListener(new ListBottomDialog.OnDialogClickListener() {
            @Override
            public void onItemClick(Dialog dialog, MenuInfo info) {
                if (info.id.equals("0")) {
                    requestLivePermissions();
                } else {
                    requestAlbumPermissions();
                }
            }
        });
        listBottomDialog.show();
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The code below runs only when this callback reports a grant while part of the set is
        // still missing; it then opens the album (44444 → 22222) or the camera (33333).
        LogUtils.i("hrx", "-1-onPermissionsGranted-");
        // When every permission of the set is granted, the annotated request method runs instead.
        if (EasyPermissions.hasPermissions(this, (44444 == requestCode) ? permsAlbum : permsCamera)) {
            return;
        }
        if (44444 == requestCode) {
            PhotoUtils.toAlbum(this, 22222);
        } else if (33333 == (requestCode)) {
            doCamera();
        }

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        LogUtils.i("hrx", "-2-onPermissionsDenied-");
        // If any permission of the set is still missing, a dialog offers to open the app's system
        // settings; the cancel button has no listener.
        if (!EasyPermissions.hasPermissions(this, (44444 == requestCode) ? permsAlbum : permsCamera)) {
            DialogUtils.dialogBuilder(this, getString(R.string.apply_permissions),
                    getString(R.string.photo_open_settings, getString(R.string.app_name)),
                    getString(R.string.go_to_set), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DeviceUtils.startAppSettings(ApplyHourseActivity.this);
                        }
                    }, getString(R.string.cancel), null);
        }
    }

    /**
     * EasyPermissions calls this method again once every camera permission is granted under
     * request 33333, so doCamera is reached on either path.
     */
    @AfterPermissionGranted(33333)
    public void requestLivePermissions() {
        if (EasyPermissions.hasPermissions(this, permsCamera)) {
            doCamera();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.photographing_authority),
                    33333, permsCamera);
        }
    }

    /**
     * Likewise re-invoked after all album permissions are granted under 44444; the album result
     * returns with request code 22222.
     */
    @AfterPermissionGranted(44444)
    public void requestAlbumPermissions() {
        if (EasyPermissions.hasPermissions(this, permsAlbum)) {
            PhotoUtils.toAlbum(this, 22222);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.open_album_authority), 44444, permsAlbum);
        }
    }

    /**
     * 启动照相
     */
    public void doCamera() {
        // Creates the photo directory if needed and names the capture after the current
        // millisecond time; the camera result returns with request code 11111.
        File file = new File(Config.PHOTO_PATH);
        if (!file.exists()) file.mkdirs();
        tempFile = new File(file, System.currentTimeMillis() + ".jpg");
        PhotoUtils.toCamera(this, tempFile, 11111);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Address results (3345) are handled first; every other code goes to the photo branches
        // for the camera (11111), the album (22222) and the crop (55555).
        if (requestCode == 3345) {

            if (data == null) {
                return;
            }

            // A result without the extra sets poiItem to null and leaves the address text as it
            // was, so doRequest then falls back to roomBean.
            poiItem = (PoiItem) data.getParcelableExtra("data");

            if (poiItem != null) {
                // Joins province, city, district (getAdName) and POI title with no separators.
                et_chouse_adress.setText(poiItem.getProvinceName() + poiItem.getCityName() + poiItem.getAdName() + poiItem.getTitle());
            }
        } else {
            if (11111 == requestCode) { // 相机
                if (null == tempFile) {
                    ToastUtils.show(this, getString(R.string.take_photo_fail));
                    return;
                }
                String photoPath = tempFile.getPath();
                // A missing or zero-length capture file means nothing was taken, so the branch
                // returns without a message.
                tempCropFile = new File(Config.PHOTO_PATH + Long.toString(System.nanoTime()) + "_cropped.jpg");
                if (TextUtils.isEmpty(photoPath) || tempFile.length() <= 0) {
                    return;
                }
                onPhotoCallBack(requestCode, photoPath);
            } else if (22222 == requestCode) { // 相册
                if (null == data) {
                    ToastUtils.show(this, getString(R.string.album_photo_fail));
                    return;
                }
                final Uri uri = data.getData();
                tempCropFile = new File(Config.PHOTO_PATH + Long.toString(System.nanoTime()) + "_cropped.jpg");
                // The content URI is resolved to a file path; an empty result shows the
                // album-failure toast and nothing is uploaded.
                String photoPath = PhotoUtils.uriToPath(this, uri);
                if (!TextUtils.isEmpty(photoPath)) {
                    onPhotoCallBack(requestCode, photoPath);
                } else {
                    ToastUtils.show(this, getString(R.string.album_photo_fail));
                }
            } else if (55555 == requestCode) { // 裁剪
                // Removes the original camera file, then uploads the cropped file only if it
                // exists with non-zero length.
                String result = tempCropFile.getPath();
                if (null != tempFile) {
                    tempFile.delete();
                }
                // 裁剪返回后，再次检查文件
                if (TextUtils.isEmpty(result) || tempCropFile.length() <= 0) {
                    ToastUtils.show(this, getString(R.string.crop_photo_fail));
                } else {
                    onPhotoCallBack(requestCode, result);
                }
            }
        }


    }


    /**
     * The compressed copy always goes to the same upload.jpg path, so each new photo overwrites
     * the previous compressed file before it is uploaded.
     */
    protected void onPhotoCallBack(int requestCode, String path) {
        picLocalPath = path;
        if (!TextUtils.isEmpty(picLocalPath)) {
            //返回压缩文件
            String compressFile = PhotoUtils.saveBitmapFile(Config.PHOTO_PATH + "/upload.jpg", picLocalPath);
            doRequestUploadThumb(new File(compressFile));
        }
    }

    /**
     * 上传图片
     *
     * @param uploadFile 上传的文件
     */
    private void doRequestUploadThumb(File uploadFile) {
        // Nothing is sent if the file is missing. The progress dialog opens only after the request
        // is queued, and an exception while building or sending shows the upload-failure toast.
        try {
            if (uploadFile != null && uploadFile.exists()) {
                RequestParams params = new RequestParams();
                params.put("image", uploadFile);
                sendRequest(getRequestUrl(UrlConstants.UPLOAD_IMAGE), params, "");
                showUploadProgressDialog(getString(R.string.upload_photo_loading));
            }
        } catch (Exception e) {
            ToastUtils.show(this, Utils.getSafeString(R.string.upload_photo_fail));
        }
    }

    /**
     * Any visible dialog is dismissed first, so only one is shown at a time; progressDialog is
     * inherited from BaseActivity.
     */
    private ProgressDialog showUploadProgressDialog(String text) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(this, R.style.DialogTheme);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        if (!this.isFinishing()) {
            progressDialog.show();
        }
        // The custom layout is set after show() so that it replaces the content ProgressDialog
        // installs when it is first shown; uploadTv and uploadProgress are then read by
        // onRequestProgress.
        progressDialog.setContentView(R.layout.progress_horizontal_dialog_layout);
        uploadTv = progressDialog.findViewById(R.id.tv);
        uploadTv.setText(text + "（0%）");
        uploadProgress = progressDialog.findViewById(R.id.progress_load);
        return progressDialog;
    }

    /**
     * Sets the title and turns tv_right into a red "help" button with an icon, 5 px of drawable
     * padding and 14 sp text.
     */
    private void initData() {
        setTitle("申请入驻");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("帮助");
        tv_right.setTextSize(14);
        tv_right.setTextColor(getResources().getColor(R.color.red2));
        Drawable drawable = getResources().getDrawable(R.mipmap.image_help);
        tv_right.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        tv_right.setCompoundDrawablePadding(5);
    }


    @Override
    public void onRequestSuccess(String requestUrl, String results, Object... args) {
        super.onRequestSuccess(requestUrl, results, args);
        // An upload response adds the returned URL to the grid only when data, image and URL
        // holder are all present; otherwise a reminder dialog opens whose buttons do nothing.
        if (getRequestUrl(UrlConstants.UPLOAD_IMAGE).equals(requestUrl)) {
            final UploadImageInfo uploadImageInfo = JsonUtils.toBean(results, UploadImageInfo.class);
            dismissProgressDialog();
            if (uploadImageInfo != null && uploadImageInfo.getData() != null && uploadImageInfo.getData().getImage() != null) {
                uploadImageAdapter.addItem(uploadImageInfo.getData().getImage().getUrl());
            } else {

                DialogUtils.dialogBuilder(this, getString(R.string.dialog_title_remind),
                        getString(R.string.upload_photo_fail), getString(R.string.sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }, getString(R.string.cancel), null);
            }
        } else if (getRequestUrl(UrlConstants.APPLY_DANCE_ROOM).equals(requestUrl)) {
            // Passes a fixed "not_audit" status and -1 as the room id.
            ApplyResultActivity.start(this, "not_audit", -1);
            finish();
        } else if (getRequestUrl(UrlConstants.GET_DANCEROOM_DETAIL).equals(requestUrl)) {
            DanceRoomDetailInfo detailInfo = JsonUtils.toBean(results, DanceRoomDetailInfo.class);
            initDataEt(detailInfo);
        }

    }

    @Override
    public void onRequestFailure(String requestUrl, int statusCode, String error, String results, Object... args) {
        super.onRequestFailure(requestUrl, statusCode, error, results, args);
        // An upload failure shows the status-based error text, and an application failure shows
        // the server's msg or a generic failure message when there is none.
        if (getRequestUrl(UrlConstants.UPLOAD_IMAGE).equals(requestUrl)) {
            ToastUtils.show(this, Utils.getRespError(statusCode, error, getString(R.string.upload_photo_fail)));
        } else if (getRequestUrl(UrlConstants.APPLY_DANCE_ROOM).equals(requestUrl)) {

            BaseResult baseResult = JsonUtils.toBean(results, BaseResult.class);
            if (baseResult == null || TextUtils.isEmpty(baseResult.getMsg())) {
                ToastUtils.show(this, "申请失败");
            } else {
                ToastUtils.show(this, baseResult.getMsg());
            }
        }

    }

    /**
     * Returns without changes unless data and room are present. It always stores roomBean, then
     * copies the room into the form in edit mode, or otherwise routes by status, opening the
     * result screen for "not_audit" and for "not_approve" and finishing.
     */
    private void initDataEt(final DanceRoomDetailInfo detailInfo) {

        if (detailInfo == null || detailInfo.getData() == null || detailInfo.getData().getRoom() == null) {
            return;
        }

        roomBean = detailInfo.getData().getRoom();

        if (isEt) {
            et_house_content.setText(roomBean.getIntro());
            et_house_time.setText(roomBean.getOpen_time());
            et_house_id.setText(roomBean.getAddress());
            et_house_phone.setText(roomBean.getTelphone());
            et_use_name.setText(roomBean.getUsername());
            et_house_name.setText(roomBean.getOrg_name());
            // Uses the same unseparated province+city+area+street format as the address-picker
            // result.
            et_chouse_adress.setText(roomBean.getProvince() + roomBean.getCity() + roomBean.getArea() + roomBean.getStreet());

            // Only the URLs of the stored pictures are kept; setList replaces the grid's current
            // contents.
            if (roomBean.getPics() != null) {
                List<String> list = new ArrayList<>();
                for (int i = 0; i < roomBean.getPics().size(); i++) {
                    list.add(roomBean.getPics().get(i).getUrl());
                }
                uploadImageAdapter.setList(list);
            }

        } else {

            if ("not_audit".equals(roomBean.getStatus())) {
                ApplyResultActivity.start(this, roomBean.getStatus(), roomBean.getId());
                finish();
            }

            if ("not_approve".equals(roomBean.getStatus())) {
                ApplyResultActivity.start(this, roomBean.getStatus(), roomBean.getId());
                finish();
            }

            // A "not_approve" room is also copied into the fields, the same way as in edit mode.
            if ("not_approve".equals(roomBean.getStatus())) {
                et_house_content.setText(roomBean.getIntro());
                et_house_time.setText(roomBean.getOpen_time());
                et_house_id.setText(roomBean.getAddress());
                et_house_phone.setText(roomBean.getTelphone());
                et_use_name.setText(roomBean.getUsername());
                et_house_name.setText(roomBean.getOrg_name());
                et_chouse_adress.setText(roomBean.getProvince() + roomBean.getCity() + roomBean.getArea() + roomBean.getStreet());

                if (roomBean.getPics() != null) {
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < roomBean.getPics().size(); i++) {
                        list.add(roomBean.getPics().get(i).getUrl());
                    }
                    uploadImageAdapter.setList(list);
                }

            }

        }


    }


    @Override
    public void onRequestProgress(String requestUrl, long bytesWritten, long totalSize, Object... args) {
        super.onRequestProgress(requestUrl, bytesWritten, totalSize, args);
        if (getRequestUrl(UrlConstants.UPLOAD_IMAGE).equals(requestUrl)) {
            int progress = 0;
            if (bytesWritten >= totalSize) {
                progress = 100;
            } else {
                progress = (int) (bytesWritten / (double) totalSize * 100);
            }

            uploadTv.setText(getString(R.string.upload_photo_loading) + "（" + progress + "%）");
            // The bar works in raw byte counts, with its maximum set to totalSize after the
            // progress is set.
            uploadProgress.setProgress((int) bytesWritten);
            uploadProgress.setMax((int) totalSize);
        }
    }
}
