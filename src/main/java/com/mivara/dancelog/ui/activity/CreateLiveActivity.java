/*
 * Collects the settings for a new live room (title, end time, optional start time, free or paid
 * type with a price, optional six-character password, cover image, tag, screen orientation,
 * optional goods and an optional short video) and submits them to the server. On creation it
 * queries the server's pre-open state, which can offer to recover or close an existing room, and
 * loads the tag list. Every server reply comes back through onRequestSuccess or onRequestFailure,
 * which branch by comparing the request URL. Submitting runs doRequestPush, then either openLive
 * directly or, when a video was picked, upload auth, the VOD uploader and its callback, which
 * calls openLive once the upload succeeds. A reply for a live room passes through
 * requestPermissions, which starts LivePushActivity once the live permissions are granted.
 */
package com.mivara.dancelog.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.vod.upload.VODUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODUploadClient;
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.aliyun.common.utils.ToastUtil;
import com.aliyun.svideo.common.utils.FastClickUtil;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;
import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;
import com.aliyun.svideo.snap.record.AliyunVideoRecorder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.StringUtils;
import com.mivara.dancelog.Config;
import com.mivara.dancelog.R;
import com.mivara.dancelog.alive.LivePushActivity;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.BaseResult;
import com.mivara.dancelog.model.LiveTagsInfo;
import com.mivara.dancelog.model.MenuInfo;
import com.mivara.dancelog.model.OpenLiveInfo;
import com.mivara.dancelog.model.PreOpenLive;
import com.mivara.dancelog.model.PreOpenLiveInfo;
import com.mivara.dancelog.model.RoomEnterInfo;
import com.mivara.dancelog.model.SelectProductInfo;
import com.mivara.dancelog.model.UploadAuthInfo;
import com.mivara.dancelog.model.UploadImageInfo;
import com.mivara.dancelog.ui.adapter.GoodsShowAdapter;
import com.mivara.dancelog.ui.views.ConfirmDialog;
import com.mivara.dancelog.ui.views.CustomDialog;
import com.mivara.dancelog.ui.views.ListBottomDialog;
import com.mivara.dancelog.ui.views.LivePushAgainDialog;
import com.mivara.dancelog.utils.DateUtils;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.DialogUtils;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.MaxLengthWatcher;
import com.mivara.dancelog.utils.TimeUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;
import com.mivara.dancelog.utils.VCProgressDialog;
import com.mivara.dancelog.utils.photos.PhotoUtils;
import com.mivara.dancelog.views.CheckBoxLiveView;
import com.mivara.dancelog.views.ImageEditNotifyLayout;
import com.mivara.dancelog.views.NullMenuEditText;
import com.mivara.dancelog.views.VideoEditNotifyLayout;
import com.mivara.dancelog.views.popview.TagsPopWindow;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Serves as the click listener for the views wired in findView, and as the EasyPermissions
 * callback target, so the results forwarded from onRequestPermissionsResult reach
 * onPermissionsGranted and onPermissionsDenied.
 */
public class CreateLiveActivity extends BaseActivity implements View.OnClickListener, pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks {
    /**
     * Recycled in onDestroy when set and not already recycled.
     */
    public Bitmap bitmap;
    /**
     * roomId, channel_id, pushUrl and numSub are filled from an OPEN_LIVE reply of type "living"
     * or from a RECOVER_LIVE reply. onPermissionsGranted reads them again when the push
     * permissions arrive after the request.
     */
    String roomId;
    private String channel_id;
    String pushUrl;
    int numSub;
    TextView tvRoomNum;
    View view;
    NullMenuEditText etTitle;
    TextView tvTextNum;
    CheckBoxLiveView checkBoxLiveView;
    RelativeLayout rlMoney;
    NullMenuEditText etMoney;
    NullMenuEditText etPsw;
    /**
     * Cover image URL. It is set by the UPLOAD_IMAGE reply or by the recovered room's back_pic,
     * and cleared by either delete button. isCanPaly and doRequestPush require it. It is sent as
     * "pic" and is also the cover of the uploaded video.
     */
    String image;
    TagsPopWindow tagsPopWindow;
    RelativeLayout rl_parent;
    LinearLayout ll_push;
    TextView retry_live;
    private ListBottomDialog videoBottomDialog;
    private File tempFile;
    boolean isOpenTags = false;
    LinearLayout ll_meage;
    public static final int REQUEST_LIVE = 999;
    String title;
    LivePushAgainDialog livePushAgainDialog;
    int mDay;
    int mMonth;
    int mYear;
    /**
     * Permission set for picking a video from the album, requested with code 44446.
     */
    private String[] permsVideoAlbum = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Permission set for recording a video, requested with code 44445, whose grant runs
     * doVideoCapture.
     */
    private String[] permsVideo = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE};
    private TextView tv_tags;
    /**
     * Empty until the tag reply arrives; initRecyerview preselects the first tag, so an empty or
     * missing tag list keeps the push button unselected.
     */
    String select_tagids = "";

    public static void start(Context context) {
        Intent starter = new Intent(context, CreateLiveActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected boolean showTitleBar() {
        return false;
    }

    /**
     * Adds nothing to the base state; the form values held in the fields of this class are not
     * written to the bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * findView must run before initView, because initView attaches watchers to the views that
     * findView binds. initListDialog prepares the video-source dialog opened from the video box.
     * The uploader is created here, before any upload can be queued.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_live);
        findView();
        initView();
        initListDialog();
        doRequestOpenLive();
        initUploader();
        doRequestTagas();
    }

    /**
     * Created once in initUploader. Files are queued on it before an upload starts, it is resumed
     * with new auth after a token refresh, and it is cleared on refresh failure and in onDestroy.
     */
    private VODUploadClient uploader;

    private void initUploader() {
        // The callback field is set by its initializer when the instance is built, so it is
        // already non-null when init receives it below.
        uploader = new VODUploadClientImpl(getApplicationContext());
        // 开启断点续传功能
        uploader.setRecordUploadProgressEnabled(true);
        // 上传结果回调接口设置好后就调用初始化函数init
        uploader.init(callback);
    }

    /**
     * Shown when the pre-open reply carries code 60409 or 60417 (or 60407 on failure). Confirming
     * shows the progress spinner, which the RECOVER_LIVE branch dismisses, and sends the recover
     * request. Declining sends the close request, and a CLOSE_LIVE reply with result 200 dismisses
     * this dialog. Each call builds a new dialog.
     */
    public void show() {

        livePushAgainDialog = new LivePushAgainDialog(this, R.style.mydialog);
        livePushAgainDialog.createDialog();
        livePushAgainDialog.setOnClick(new LivePushAgainDialog.OnClick() {
            @Override
            public void onClick(View view, boolean isOk) {
                if (isOk) {
                    VCProgressDialog.show(CreateLiveActivity.this, "");
                    doRequestRecoverLive();
                } else {
                    doRequestCloseLive();
                }


            }

        });
        livePushAgainDialog.show();
    }


    /**
     * Builds the video-source menu once. Its items are upload ("1"), shoot ("2") and cancel ("0").
     * Cancel matches neither branch, so it only closes the menu. The menu is opened from the video
     * box click in findView.
     */
    private void initListDialog() {
        List<MenuInfo> list = new ArrayList<>();
        MenuInfo menuInfo = new MenuInfo("1", getString(R.string.upload_video));
        list.add(menuInfo);
        menuInfo = new MenuInfo("2", getString(R.string.shoot_video));
        list.add(menuInfo);
        menuInfo = new MenuInfo("0", getString(R.string.cancel));
        list.add(menuInfo);
        videoBottomDialog = new ListBottomDialog(this, R.style.mydialog);
        videoBottomDialog.createDialog();
        videoBottomDialog.setData(list);
        videoBottomDialog.setOnDialogClickListener(new ListBottomDialog.OnDialogClickListener() {
            @Override
            public void onItemClick(Dialog dialog, MenuInfo menuInfo) {
                if ("1".equals(menuInfo.id)) {
                    requestVideoAlbumPermissions();
                } else if ("2".equals(menuInfo.id)) {
                    requestCameraPermissions();

                }
            }
        });
    }

    /**
     * If the permissions are already held, recording starts at once. Otherwise code 44445 is used,
     * and onPermissionsGranted starts recording after a grant.
     */
    public void requestCameraPermissions() {
        if (EasyPermissions.hasPermissions(this, permsVideo)) {
            doVideoCapture();
        } else { // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.photographing_authority), 44445, permsVideo);
        }
    }

    /**
     * The recording is limited to between 2 and 30 seconds, on the back camera with the flash on
     * and beauty level 80. onActivityResult reads the outcome under REQUESTCODE_VIDEO_RECORDER.
     */
    private void doVideoCapture() {
        AliyunSnapVideoParam recordParam = new AliyunSnapVideoParam.Builder()
                .setRecordMode(2)
                .setBeautyLevel(80)
                .setBeautyStatus(true)
                .setCameraType(CameraType.BACK)
                .setFlashType(FlashType.ON)
                .setMaxDuration(30 * 1000)
                .setMinDuration(2 * 1000)
                .setCropMode(VideoDisplayMode.FILL)
                .setSortMode(0)
                .build();
        // 启动录制界面
        if (!FastClickUtil.isFastClickActivity(AliyunVideoRecorder.class.getSimpleName())) {
            // REQUESTCODE_VIDEO_RECORDER is read back in
            // onActivityResult. The FastClickUtil check keeps a double tap from opening the
            // recorder twice.
            AliyunVideoRecorder.startRecordForResult(CreateLiveActivity.this, REQUESTCODE_VIDEO_RECORDER, recordParam);
        }
    }

    /**
     * Every watcher and callback here ends in isCanPaly, so the push button's selected state
     * follows each edit.
     */
    private void initView() {
        // MaxLengthWatcher gets the limit 40 together with the title field and the counter view.
        // The override keeps its behaviour through super and then rechecks the form.
        etTitle.addTextChangedListener(new MaxLengthWatcher(40, etTitle, tvTextNum) {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                isCanPaly();
            }
        });
        // A price edit changes whether the required price is present when the paid row is shown,
        // so the form is rechecked on every change.
        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                isCanPaly();
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        // Sets the counter to 0 characters before the user types anything.
        tvTextNum.setText(String.format(getString(R.string.text_num_live_title), 0));
        // Tapping the cover box opens the photo-source menu. Deleting the cover clears image, so
        // isCanPaly deselects the push button until a new cover is uploaded.
        imageEditNotifyLayout.setOnClick(new ImageEditNotifyLayout.OnClick() {
            @Override
            public void onClick(View view) {
                showDialog();
            }

            @Override
            public void onDelete(View view) {
                image = "";
                isCanPaly();

            }
        });
    }


    /**
     * Called from onActivityResult for camera (11111) and album (22222) results. The path is kept
     * in picLocalPath, and a non-empty path starts the upload right away. requestCode is not used
     * here.
     */
    protected void onPhotoCallBack(int requestCode, String photoPath) {
        picLocalPath = photoPath;
        if (!TextUtils.isEmpty(picLocalPath)) {
            File file = new File(picLocalPath);
            doRequestUploadThumb(file);
        }

    }

    /**
     * Sends the request only when the file exists, so a missing file makes no request and shows no
     * message. The horizontal progress dialog opens after the request is queued and is updated by
     * onRequestProgress. The reply lands in the UPLOAD_IMAGE branch of onRequestSuccess. An
     * exception while building the request shows the upload-failed toast.
     */
    private void doRequestUploadThumb(File file) {
        try {
            if (file != null && file.exists()) {
                RequestParams params = new RequestParams();
                params.put("image", file);
                sendRequest(getRequestUrl(UrlConstants.UPLOAD_IMAGE), params, "");
                showUploadProgressDialog(getString(R.string.upload_photo_loading));
            }
        } catch (Exception e) {
            ToastUtils.show(this, Utils.getSafeString(R.string.upload_photo_fail));
        }
    }

    /**
     * Each branch compares url with getRequestUrl for one endpoint and parses result into that
     * endpoint's model. An unmatched URL does nothing beyond the base class handling.
     */
    @Override
    public void onRequestSuccess(String url, String result, Object... tag) {
        super.onRequestSuccess(url, result, tag);
        // The progress dialog is dismissed before the result is checked, so it closes on both
        // outcomes. A reply without an image URL opens a reminder dialog whose buttons do nothing.
        if (getRequestUrl(UrlConstants.UPLOAD_IMAGE).equals(url)) {
            UploadImageInfo urlInfo = JsonUtils.toBean(result, UploadImageInfo.class);
            dismissProgressDialog();
            if (urlInfo == null
                    || urlInfo.getData() == null
                    || urlInfo.getData().getImage() == null) {
                DialogUtils.dialogBuilder(this, getString(R.string.dialog_title_remind),
                        getString(R.string.upload_photo_fail), getString(R.string.sure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }, getString(R.string.cancel), null);
            } else {
                // The URL is stored before the emptiness check, so an empty URL still clears image
                // and deselects the push button.
                image = urlInfo.getData().getImage().getUrl();
                isCanPaly();
                if (!TextUtils.isEmpty(image)) {
                    imageEditNotifyLayout.setVisible(false);
                    imageEditNotifyLayout.setSimpleDraweeView(image);
                }
            }
        } else {

            // The reply is tried as PreOpenLiveInfo first. It is tried as BaseResult only if that
            // parse returns null, and as PreOpenLive only if both return null. Codes 60409 and
            // 60417 open the recover dialog, and 200 shows the room number. Any exception in this
            // branch is caught and ignored.
            if (getRequestUrl(UrlConstants.GET_PRE_OPEN_LIVE).equals(url)) {

                try {
                    Log.i("tag", "直播数据");
                    PreOpenLiveInfo liveInfo = JsonUtils.toBean(result, PreOpenLiveInfo.class);
                    if (liveInfo != null) {
                        if (liveInfo.getResult() == 60409 || liveInfo.getResult() == 60417) {
                            Log.i("tag", "重新开播");
                            show();
                        } else if (liveInfo.getResult() == 200) {
                            if (liveInfo.getData() != null) {
                                Log.i("tag", "新建直播间");
                                if (!TextUtils.isEmpty(liveInfo.getData().getUid())) {
                                    tvRoomNum.setText("房间号:" + liveInfo.getData().getUid());
                                }
                            }
                        }
                    } else {
                        BaseResult baseResult = JsonUtils.toBean(result, BaseResult.class);
                        if (baseResult != null) {
                            if (baseResult.getResult() == 60409 || baseResult.getResult() == 60417) {
                                Log.i("tag", "待开播直播间");
                                ToastUtil.showToast(this, "你有待开播的直播间");
                                show();


                            }
                        } else {

                            PreOpenLive preOpenLive = JsonUtils.toBean(result, PreOpenLive.class);
                            if (preOpenLive != null) {
                                // For code 60416 with room info, a dialog shows the appointment
                                // time converted by DateUtils.stampToDate. Both buttons finish the
                                // activity, and only the cancel button also sends the close
                                // request.
                                if (preOpenLive.getResult() == 60416) {

                                    PreOpenLive.DataBean.RoomInfo room_info = preOpenLive.getData().getRoom_info();
                                    if (room_info != null) {
                                        String dateTime = DateUtils.stampToDate(room_info.getAppoint_time());
                                        ConfirmDialog confirmDialog = new ConfirmDialog(this, "您已经有预约直播间", "开播时间为" + dateTime, "关闭");
                                        confirmDialog.setCancelClick(new ConfirmDialog.OnCancelClick() {
                                            @Override
                                            public void onCancel(View v) {
                                                confirmDialog.dismiss();
                                                doRequestCloseLive();
                                                finish();
                                            }
                                        });
                                        confirmDialog.setOnSureClick(new ConfirmDialog.OnSureClick() {
                                            @Override
                                            public void onSure(View v) {
                                                confirmDialog.dismiss();
                                                finish();

                                            }
                                        });
                                        confirmDialog.show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {

                }
            } else if (getRequestUrl(UrlConstants.OPEN_LIVE).equals(url)) {

                VCProgressDialog.dismiss();
                try {
                    Log.i("tag", url);
                    OpenLiveInfo openLiveInfo = JsonUtils.toBean(result, OpenLiveInfo.class);
                    if (openLiveInfo != null) {
                        if (openLiveInfo.getData() != null) {
                            if (openLiveInfo.getData().getRoom_info() != null) {
                                if (!TextUtils.isEmpty(openLiveInfo.getData().getRoom_info().getPushUrl()) && !TextUtils.isEmpty(openLiveInfo.getData().getRoom_info().getRoom_id())) {
                                    OpenLiveInfo.DataBean.RoomInfoBean room_info = openLiveInfo.getData().getRoom_info();
                                    if (room_info != null) {
                                        String room_type = room_info.getRoom_type();
                                        if (room_type.equals("wait")) {
                                            Log.i("tag", room_type);
                                            ToastUtils.show(this, "预约直播成功，开播时间为:" + room_info.getAppoint_time());
                                        } else if (room_type.equals("living")) {
                                            Log.i("tag", room_type);
                                            pushUrl = openLiveInfo.getData().getRoom_info().getPushUrl();
                                            roomId = openLiveInfo.getData().getRoom_info().getRoom_id();
                                            numSub = openLiveInfo.getData().getRoom_info().getSubscribe_num();
                                            channel_id = openLiveInfo.getData().getRoom_info().getChannel_id();
                                            requestPermissions(pushUrl, roomId, numSub, channel_id, screen_align);
                                        }
                                    }
                                    finish();
                                }
                            }
                        }
                    } else {
                        BaseResult baseResult = JsonUtils.toBean(result, BaseResult.class);
                        if (baseResult != null && !TextUtils.isEmpty(baseResult.getMsg())) {
                            ToastUtils.show(this, baseResult.getMsg());
                        }
                    }

                } catch (Exception e) {
                }
            } else if (getRequestUrl(UrlConstants.CLOSE_LIVE).equals(url)) {
                BaseResult baseResult = JsonUtils.toBean(result, BaseResult.class);
                if (baseResult != null) {
                    if (baseResult.getResult() == 200) {
                        if (livePushAgainDialog != null) {
                            livePushAgainDialog.dismiss();
                        }
                    }
                }

            } else if (getRequestUrl(UrlConstants.RECOVER_LIVE).equals(url)) {
                VCProgressDialog.dismiss();
                RoomEnterInfo info = JsonUtils.toBean(result, RoomEnterInfo.class);
                if (info != null && info.getData() != null) {
                    if (info.getData().getRoom_info() != null) {
                        if (!TextUtils.isEmpty(info.getData().getRoom_info().getBack_pic()) && !TextUtils.isEmpty(info.getData().getRoom_info().getPushUrl()) && !TextUtils.isEmpty(info.getData().getRoom_info().getRoom_id())) {
                            image = info.getData().getRoom_info().getBack_pic();
                            pushUrl = info.getData().getRoom_info().getPushUrl();
                            roomId = info.getData().getRoom_info().getRoom_id();
                            numSub = info.getData().getRoom_info().subscribe_num;
                            channel_id = info.getData().getRoom_info().getChannel_id();
                            requestPermissions(pushUrl, roomId, numSub, channel_id, info.getData().getRoom_info().getScreen_align());
                            finish();
                        } else {
                            if (!TextUtils.isEmpty(info.getMsg())) {
                                ToastUtils.show(this, info.getMsg());
                            }
                        }
                    }
                }
            } else if (getRequestUrl(UrlConstants.SELECT_PRODUCT).equals(url)) {
                VCProgressDialog.dismiss();
                SelectProductInfo selectProductInfo = JsonUtils.toBean(result, SelectProductInfo.class);
                if (selectProductInfo != null && selectProductInfo.getData() != null && selectProductInfo.getData().size() != 0) {
                    DialogUtils.dialogSure(this, selectProductInfo.getData(), selectGoodslist, dataBeans -> {
                        selectGoodslist.clear();
                        selectGoodslist.addAll(dataBeans);
                        if (selectGoodslist.size() >= 3) {
                            add_linear.setVisibility(View.GONE);
                        } else {
                            add_linear.setVisibility(View.VISIBLE);
                        }
                        select_pids = "";
                        for (int i = 0; i < selectGoodslist.size(); i++) {
                            if (i == selectGoodslist.size() - 1) {
                                select_pids += selectGoodslist.get(i).getId();
                            } else {
                                select_pids += selectGoodslist.get(i).getId() + ",";
                            }
                        }
                        GoodsShowAdapter adapter = new GoodsShowAdapter(CreateLiveActivity.this, remainBeans -> {
                            selectGoodslist.clear();
                            selectGoodslist.addAll(remainBeans);
                            //重新拼接
                            select_pids = "";
                            for (int i = 0; i < selectGoodslist.size(); i++) {
                                if (i == selectGoodslist.size() - 1) {
                                    select_pids += selectGoodslist.get(i).getId();
                                } else {
                                    select_pids += selectGoodslist.get(i).getId() + ",";
                                }
                            }

                            if (selectGoodslist.size() >= 3) {
                                add_linear.setVisibility(View.GONE);
                            } else {
                                add_linear.setVisibility(View.VISIBLE);
                            }

                        });
                        adapter.setData(selectGoodslist);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(CreateLiveActivity.this);
                        goods_recycler.setLayoutManager(layoutManager);
                        goods_recycler.setAdapter(adapter);
                    });
                } else {
                    ToastUtils.show(this, "您还没有收藏商品，快去收藏再来添加吧！");
                    return;
                }
            } else if (getRequestUrl(UrlConstants.GET_LIVE_TAGS).equals(url)) {
                LiveTagsInfo tagsInfo = JsonUtils.toBean(result, LiveTagsInfo.class);
                if (tagsInfo != null && tagsInfo.getData() != null && tagsInfo.getData().getList() != null) {
                    ll_meage.setVisibility(View.VISIBLE);
                    initRecyerview(tagsInfo);
                } else {
                    ll_meage.setVisibility(View.GONE);
                }
            } else if (getRequestUrl(UrlConstants.GET_UPLOAD_VIDEO_AUTH).equals(url)) {
                LogUtils.i("info==>" + url);
                UploadAuthInfo uploadAuthInfo = JsonUtils.toBean(result, UploadAuthInfo.class);
                if (uploadAuthInfo != null && uploadAuthInfo.getData() != null && uploadAuthInfo.getData().getResponse() != null && !TextUtils.isEmpty(uploadAuthInfo.getData().getResponse().getUploadAuth())) {
                    authInfo = uploadAuthInfo.getData().getResponse();
                    doAliyunUploadVideo();
                } else {
                    showUploadFailDialog();
                }
            } else if (getRequestUrl(UrlConstants.REFRESH_UPLOAD_VIDEO_AUTH).equals(url)) {
                UploadAuthInfo uploadAuthInfo = JsonUtils.toBean(result, UploadAuthInfo.class);
                if (uploadAuthInfo != null && uploadAuthInfo.getData() != null && uploadAuthInfo.getData().getResponse() != null && !TextUtils.isEmpty(uploadAuthInfo.getData().getResponse().getUploadAuth())) {
                    authInfo = uploadAuthInfo.getData().getResponse();
                    // The new auth is handed to the uploader, which resumes the file already
                    // queued.
                    uploader.resumeWithAuth(authInfo.getUploadAuth());
                } else {
                    uploader.clearFiles();
                    dismissProgressDialog();
                    showUploadFailDialog();
                }
            }

        }

    }

    /**
     * Queues videoPath with the current cover URL and starts the upload. onUploadStarted then
     * attaches the stored auth and upload address to the file. An exception is only printed, so no
     * dialog appears and openLive is not reached.
     */
    private void doAliyunUploadVideo() {
        try {
            VodInfo vodInfo = new VodInfo();
            vodInfo.setTitle("创建直播小视频");
            vodInfo.setDesc("创建直播小视频");
            vodInfo.setIsProcess(true);
            vodInfo.setCoverUrl(image);
            uploader.addFile(videoPath, vodInfo);
            uploader.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Goods currently picked for the room. The add button is hidden while it holds 3 or more.
     */
    List<SelectProductInfo.DataBean> selectGoodslist = new ArrayList<>();

    /**
     * Comma-joined ids of selectGoodslist, sent as "select_pids" only when non-empty.
     */
    String select_pids = "";

    /**
     * A non-empty list preselects its first tag, so the form can become complete without opening
     * the popup. A pick in the popup replaces both the id and the label and rechecks the form. An
     * empty list leaves select_tagids empty but still builds the popup.
     */
    private void initRecyerview(LiveTagsInfo tagsInfo) {
        if (tagsInfo != null && tagsInfo.getData() != null && tagsInfo.getData().getList() != null) {


            //默认选中
            if (tagsInfo.getData().getList().size() > 0) {
                select_tagids = tagsInfo.getData().getList().get(0).getId() + "";
                tv_tags.setText(tagsInfo.getData().getList().get(0).getTitle());
            }


            tagsPopWindow = new TagsPopWindow(CreateLiveActivity.this, tagsInfo, new TagsPopWindow.onSelectListener() {
                @Override
                public void onSelect(String id, String tags) {

                    select_tagids = id;

                    tv_tags.setText(tags);
                    isCanPaly();

                }

            });
        }

    }

    /**
     * The spinner is dismissed for every failed request before the URL is checked, so each branch
     * below starts with it closed.
     */
    @Override
    public void onRequestFailure(String url, int statusCode, String message, String result, Object... tag) {
        super.onRequestFailure(url, statusCode, message, result, tag);
        VCProgressDialog.dismiss();
        if (getRequestUrl(UrlConstants.UPLOAD_IMAGE).equals(url)) {
            ToastUtils.show(this, Utils.getRespError(statusCode, message, getString(R.string.upload_photo_fail)));
        } else {
            // Failure bodies are parsed as PreOpenLive. 60409 or 60407 opens the recover dialog.
            // For other codes the body is parsed again: 60416 shows the existing appointment, and
            // 60417 shows a dialog with no content. In both dialogs cancel closes the room and
            // finishes, and confirm only finishes. Exceptions are caught and ignored.
            if (getRequestUrl(UrlConstants.GET_PRE_OPEN_LIVE).equals(url)) {

                try {


                    PreOpenLive preOpenLive = JsonUtils.toBean(result, PreOpenLive.class);
                    if (preOpenLive.getResult() == 60409 || preOpenLive.getResult() == 60407) {
                        show();
                    } else {
                        PreOpenLive preOpenLive1 = JsonUtils.toBean(result, PreOpenLive.class);
                        if (preOpenLive1 != null) {
                            if (preOpenLive1.getResult() == 60416) {

                                PreOpenLive.DataBean.RoomInfo room_info = preOpenLive1.getData().getRoom_info();
                                if (room_info != null) {
                                    String dateTime = DateUtils.stampToDate(room_info.getAppoint_time());
                                    ConfirmDialog confirmDialog = new ConfirmDialog(this, "您已经有预约直播间", "开播时间为" + dateTime, "关闭");

                                    confirmDialog.setCancelClick(new ConfirmDialog.OnCancelClick() {
                                        @Override
                                        public void onCancel(View v) {
                                            confirmDialog.dismiss();
                                            doRequestCloseLive();
                                            finish();
                                        }
                                    });
                                    confirmDialog.setOnSureClick(new ConfirmDialog.OnSureClick() {
                                        @Override
                                        public void onSure(View v) {
                                            confirmDialog.dismiss();
                                            finish();

                                        }
                                    });
                                    confirmDialog.show();
                                }

                            } else if (preOpenLive1.getResult() == 60417) {
                                ConfirmDialog confirmDialog = new ConfirmDialog(this, "预约时间到了", "", "关闭");
                                confirmDialog.setCancelClick(new ConfirmDialog.OnCancelClick() {
                                    @Override
                                    public void onCancel(View v) {
                                        confirmDialog.dismiss();
                                        doRequestCloseLive();
                                        finish();
                                    }
                                });
                                confirmDialog.setOnSureClick(new ConfirmDialog.OnSureClick() {
                                    @Override
                                    public void onSure(View v) {
                                        confirmDialog.dismiss();
                                        finish();
                                    }
                                });
                                confirmDialog.show();


                            }
                        }
                    }
                } catch (Exception e) {

                }


            } else if (getRequestUrl(UrlConstants.OPEN_LIVE).equals(url)) {
                try {

                    BaseResult baseResult = JsonUtils.toBean(result, BaseResult.class);
                    if (baseResult != null && baseResult.getResult() != 0) {
                        ToastUtils.show(this, baseResult.getMsg());
                        finish();
                    }
                } catch (Exception e) {

                }
            } else if (getRequestUrl(UrlConstants.GET_UPLOAD_VIDEO_AUTH).equals(url)) {
                showUploadFailDialog();
            } else if (getRequestUrl(UrlConstants.REFRESH_UPLOAD_VIDEO_AUTH).equals(url)) {
                uploader.clearFiles();
                dismissProgressDialog();
                showUploadFailDialog();
            } else if (getRequestUrl(UrlConstants.SELECT_PRODUCT).equals(url)) {
                BaseResult baseResult = JsonUtils.toBean(result, BaseResult.class);
                if (baseResult != null && baseResult.getResult() != 0) {
                    ToastUtils.show(this, baseResult.getMsg());
                }
            } else if (getRequestUrl(UrlConstants.RECOVER_LIVE).equals(url)) {
                BaseResult baseResult = JsonUtils.toBean(result, BaseResult.class);
                if (baseResult != null && baseResult.getResult() != 0) {
                    ToastUtils.show(this, baseResult.getMsg());
                }
            }
        }


    }

    private TextView uploadTv;
    private ProgressBar uploadProgress;

    /**
     * The percentage is uploaded × 100 / total, truncated, and it is 100 once uploaded reaches
     * total. For example, 512 of 2048 bytes gives 25. The bar itself gets raw byte counts, cast to
     * int, with the total as its maximum.
     */
    @Override
    public void onRequestProgress(String url, long uploadedSize, long totalSize, Object... tag) {
        super.onRequestProgress(url, uploadedSize, totalSize, tag);
        if (getRequestUrl(UrlConstants.UPLOAD_IMAGE).equals(url)) {
            int progress = 100;
            if (uploadedSize < totalSize) {
                progress = (int) (((double) uploadedSize / (double) totalSize) * 100);
            }
            uploadTv.setText(getString(R.string.upload_photo_loading) + "（" + progress + "%）");
            uploadProgress.setProgress((int) uploadedSize);
            uploadProgress.setMax((int) totalSize);
        } else if (getRequestUrl(UrlConstants.UPLOAD_FILE).equals(url)) {
            int progress = 100;
            if (uploadedSize < totalSize) {
                progress = (int) (((double) uploadedSize / (double) totalSize) * 100);
            }
            uploadTv.setText(getString(R.string.progress_upload_video) + "（" + progress + "%）");
            uploadProgress.setProgress((int) uploadedSize);
            uploadProgress.setMax((int) totalSize);
        }
    }

    private ListBottomDialog listBottomDialog;
    /**
     * Empty until an orientation is picked; the orientation box then sets "vertical" or
     * "horizontal". It is required by isCanPaly and doRequestPush.
     */
    private String screen_align = "";

    /**
     * Builds a new menu on each call. "0" takes a photo through requestLivePermissions (code
     * 33333), and any other item opens the album through requestAlbumPermissions (code 44444).
     */
    public void showDialog() {
        listBottomDialog = new ListBottomDialog(this, R.style.mydialog);
        listBottomDialog.createDialog();
        List<MenuInfo> list = new ArrayList<>();
        MenuInfo menuInfo = new MenuInfo("0", getString(R.string.take_photo));
        list.add(menuInfo);
        menuInfo = new MenuInfo("1", getString(R.string.album));
        list.add(menuInfo);
        listBottomDialog.setData(list);
        listBottomDialog.setOnDialogClickListener(new ListBottomDialog.OnDialogClickListener() {
            @Override
            public void onItemClick(Dialog dialog, MenuInfo menuInfo) {
                if (menuInfo.id.equals("0")) {
                    requestLivePermissions();
                } else {
                    requestAlbumPermissions();
                }
            }
        });
        listBottomDialog.show();
    }

    /**
     * Any dialog already showing is dismissed first, so at most one upload dialog is open. The
     * content view is set after show, and the text and bar are looked up from it, so uploadTv and
     * uploadProgress point to the newest dialog. The back key can cancel it, but a touch outside
     * cannot.
     */
    private ProgressDialog showUploadProgressDialog(String tip) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(this, R.style.DialogTheme);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        // Showing is skipped while the activity is finishing; the dialog is still built and its
        // views bound.
        if (!isFinishing()) {
            progressDialog.show();
        }
        progressDialog.setContentView(R.layout.progress_horizontal_dialog_layout);
        uploadTv = (TextView) progressDialog.findViewById(R.id.tv);
        uploadTv.setText(tip + "（0%）");
        uploadProgress = (ProgressBar) progressDialog.findViewById(R.id.progress_load);
        return progressDialog;
    }

    ImageEditNotifyLayout imageEditNotifyLayout;
    VideoEditNotifyLayout editNotifyLayout;
    TextView et_endtime, et_playtime;
    RelativeLayout rl_endtime, rl_playtime;
    private TimePickerView pvTime;
    /**
     * An empty playTime means no appointment: openLive then sends at once without asking for
     * confirmation.
     */
    String playTime = "";
    /**
     * The chosen end time as text; it is required before the form can be submitted.
     */
    String playEndTime = "";
    CheckBoxLiveView checkbox_live_view;

    RecyclerView goods_recycler;
    LinearLayout add_linear;

    /**
     * Binds the views and their listeners. The price row starts hidden by setMoenyVisible(false),
     * and it stays hidden until the type box picks its right-hand option.
     */
    private void findView() {
        ll_push = (LinearLayout) findViewById(R.id.ll_push);
        ll_meage = (LinearLayout) findViewById(R.id.ll_meage);
        rl_parent = (RelativeLayout) findViewById(R.id.rl_parent);
        rl_parent.setOnClickListener(this);
        ll_meage.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_record).setOnClickListener(this);
        tv_tags = (TextView) findViewById(R.id.tv_tags);
        tvRoomNum = (TextView) findViewById(R.id.tv_room_num);
        etTitle = (NullMenuEditText) findViewById(R.id.et_title);
        tvTextNum = (TextView) findViewById(R.id.tv_text_num);
        checkBoxLiveView = (CheckBoxLiveView) findViewById(R.id.checkbox_view);
        view = findViewById(R.id.view);
        retry_live = (TextView) findViewById(R.id.retry_live);
        rlMoney = (RelativeLayout) findViewById(R.id.rl_money);
        add_linear = (LinearLayout) findViewById(R.id.add_linear);
        add_linear.setOnClickListener(this);
        // The retry text opens the same recording list as the tv_record click.
        retry_live.setOnClickListener((view) -> LiveRecordActivity.start(this));
        etMoney = (NullMenuEditText) findViewById(R.id.et_money);
        et_endtime = (TextView) findViewById(R.id.et_endtime);
        rl_endtime = (RelativeLayout) findViewById(R.id.rl_endtime);
        etPsw = (NullMenuEditText) findViewById(R.id.et_psw);
        goods_recycler = (RecyclerView) findViewById(R.id.goods_recycler);


        imageEditNotifyLayout = (ImageEditNotifyLayout) findViewById(R.id.image_edit);


        rl_playtime = (RelativeLayout) findViewById(R.id.rl_playtime);
        editNotifyLayout = (VideoEditNotifyLayout) findViewById(R.id.video_edit);
        et_playtime = (TextView) findViewById(R.id.et_playtime);
        checkbox_live_view = (CheckBoxLiveView) findViewById(R.id.checkbox_live_view);
        checkbox_live_view.setLabalText("横屏", "竖屏");
        // The right-hand option means "vertical" and the other means "horizontal". The value goes
        // only into the OPEN_LIVE request, while a recovered room uses the server's orientation.
        checkbox_live_view.setOnCheck(new CheckBoxLiveView.OnCheck() {
            @Override
            public void onCheck(int type) {


                if (type == CheckBoxLiveView.TYPE_RIGHT) {
                    screen_align = "vertical";
                } else {
                    screen_align = "horizontal";
                }

                isCanPaly();
            }
        });
        et_playtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleDate();
            }
        });
        findViewById(R.id.ll_push).setOnClickListener(this);
        findViewById(R.id.tv_play).setOnClickListener(this);
        rl_endtime.setOnClickListener(this);
        setMoenyVisible(false);
        // The right-hand option shows the price row. Because isCanPaly and doRequestPush check
        // that row's visibility, choosing it makes the price required.
        checkBoxLiveView.setOnCheck(new CheckBoxLiveView.OnCheck() {
            @Override
            public void onCheck(int type) {
                if (type == CheckBoxLiveView.TYPE_RIGHT) {
                    setMoenyVisible(true);
                } else {
                    setMoenyVisible(false);
                }
                isCanPaly();
            }
        });

        // Tapping the video box hides the keyboard before the source menu opens. Delete clears
        // both videoPath and image, so doRequestPush skips the upload and isCanPaly deselects the
        // push button until a new cover is set.
        editNotifyLayout.setOnClick(new VideoEditNotifyLayout.OnClick() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard(CreateLiveActivity.this);
                if (videoBottomDialog != null) {
                    videoBottomDialog.show();
                }

            }

            @Override
            public void onDelete(View view) {
                videoPath = null;
                image = null;
            }

            @Override
            public void onPlay(View view) {
                if (!TextUtils.isEmpty(videoPath)) {
                    PortraitVideoPlayActivity.start(CreateLiveActivity.this, videoPath);
                }
            }
        });

    }


    /**
     * The picker only offers dates from now up to endDate, and its columns run from year to
     * minute. On submit, the date is formatted by TimeUtils.getTime and parsed back at minute
     * precision; if that parse fails, the raw date is used. A time that is not later than now
     * resets the field to its hint. playTime is not checked by isCanPaly, so the form is not
     * rechecked here.
     */
    private void handleDate() {
        hideSoftKeyboard(this);
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(2013, 1, 1);
        endDate.set(2050, 12, 31);


        //时间选择器
        pvTime = new TimePickerBuilder(CreateLiveActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date currentTime = new Date();
                Date date1 = date;
                try {
                    date1 = (sdf.parse(TimeUtils.getTime(date)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (date1.getTime() > System.currentTimeMillis()) {
                    // Cuts the formatted text at its last colon, so a value ending in ":mm:ss"
                    // keeps the minutes and loses the seconds.
                    String time = TimeUtils.getTime(date).substring(0, TimeUtils.getTime(date).lastIndexOf(":"));
                    et_playtime.setText(time);
                    playTime = time;
                } else {
                    ToastUtils.show(CreateLiveActivity.this, "选择时间需大于当前时间");
                    et_playtime.setText(getString(R.string.play_hint));
                    playTime = "";

                }
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setCancelText("取消")//取消按钮文字
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel clears a non-empty field and puts the hint back, which also
                        // removes any appointment.
                        if (!TextUtils.isEmpty(et_playtime.getText().toString())) {
                            et_playtime.setText("");
                            playTime = "";
                            et_playtime.setText(getString(R.string.play_hint));
                        }
                    }
                })
                .setSubmitText("确定")//确认按钮文字
                .setTitleSize(20)//标题文字大小
                .setTitleText("选择时间")//标题文字
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(Color.BLACK)//确定按钮文字颜色
                .setCancelColor(Color.BLACK)//取消按钮文字颜色
                .setTitleBgColor(Color.WHITE)//标题背景颜色
                .setBgColor(Color.WHITE)//滚轮背景颜色
                .setDate(selectedDate)
                .setRangDate(selectedDate, endDate)//起始终止年月日设定
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)//是否显示为对话框样式
                .build();

        pvTime.show();

    }


    /**
     * Works like handleDate, but for playEndTime. Because isCanPaly requires that value, the form
     * is rechecked after both submit and cancel.
     */
    private void choseEndTime() {
        hideSoftKeyboard(this);
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(2013, 1, 1);
        endDate.set(2050, 12, 31);


        //时间选择器
        pvTime = new TimePickerBuilder(CreateLiveActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date currentTime = new Date();
                Date date1 = date;
                try {
                    date1 = (sdf.parse(TimeUtils.getTime(date)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (date1.getTime() > System.currentTimeMillis()) {
                    String time = TimeUtils.getTime(date).substring(0, TimeUtils.getTime(date).lastIndexOf(":"));
                    et_endtime.setText(time);
                    playEndTime = time;
                } else {
                    ToastUtils.show(CreateLiveActivity.this, "选择时间需大于当前时间");
                    et_endtime.setText("");
                    et_endtime.setText(getString(R.string.play_end_hint));
                    playEndTime = "";

                }

                isCanPaly();
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setCancelText("取消")//取消按钮文字
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!TextUtils.isEmpty(et_endtime.getText().toString())) {
                            et_endtime.setText("");
                            playEndTime = "";
                            et_endtime.setText(getString(R.string.play_end_hint));
                        }
                        isCanPaly();
                    }
                })
                .setSubmitText("确定")//确认按钮文字
                .setTitleSize(20)//标题文字大小
                .setTitleText("选择时间")//标题文字
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(Color.BLACK)//确定按钮文字颜色
                .setCancelColor(Color.BLACK)//取消按钮文字颜色
                .setTitleBgColor(Color.WHITE)//标题背景颜色
                .setBgColor(Color.WHITE)//滚轮背景颜色
                .setDate(selectedDate)
                .setRangDate(selectedDate, endDate)//起始终止年月日设定
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)//是否显示为对话框样式
                .build();

        pvTime.show();
    }


    /**
     * Does nothing when no view has focus, because the window token is taken from the focused
     * view.
     */
    public static void hideSoftKeyboard(AppCompatActivity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Toggles the divider view together with the price row. isCanPaly and doRequestPush treat the
     * row's visibility as the signal that a price is required.
     */
    public void setMoenyVisible(boolean isVisible) {
        view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        rlMoney.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * ll_push and tv_play share one path. isFastClick drops taps that come less than 2 s after the
     * previous one. Without the live permissions, the request uses REQUEST_LIVE, and since no push
     * URL is known yet, onPermissionsGranted then calls doRequestPush.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_meage:
                if (tagsPopWindow != null) {
                    tagsPopWindow.show(ll_meage);
                }
                break;
            case R.id.iv_close:
                finish();
                break;
            case R.id.ll_push:
            case R.id.tv_play:

                if (isFastClick()) {
                    LogUtils.i("live_tag", "--两次点击间隔不能少于2s--");
                } else {
                    Log.i("tag", "1122");
                    if (EasyPermissions.hasPermissions(this, permissionManifest)) {
                        doRequestPush();
                    } else { // Do not have permissions, request them now
                        EasyPermissions.requestPermissions(this, getString(R.string.live_authority), REQUEST_LIVE, permissionManifest);
                    }
                }

                break;
            case R.id.tv_record:
                LiveRecordActivity.start(this);
                break;
            case R.id.rl_endtime:
                choseEndTime();
                break;
            case R.id.rl_playtime:

                handleDate();
                break;
            case R.id.add_linear:
                doRequestGoods();
                break;
        }
    }

    /**
     * The spinner shown here is dismissed in both the SELECT_PRODUCT success branch and
     * onRequestFailure.
     */
    public void doRequestGoods() {
        VCProgressDialog.show(CreateLiveActivity.this, "");
        sendRequest(getRequestUrl(UrlConstants.SELECT_PRODUCT), null);
    }

    /**
     * Asks for the tags of scene "create_room"; the reply is handled in the GET_LIVE_TAGS branch.
     */
    public void doRequestTagas() {
        RequestParams params = new RequestParams();
        params.put("scene", "create_room");
        sendRequest(getRequestUrl(UrlConstants.GET_LIVE_TAGS), params);
    }

    private void showConfirmDialog(String tvTitle, String tvCon) {
        CustomDialog customDialog = new CustomDialog(this, R.style.customDialog);
        View view = View.inflate(this, R.layout.dialog_submit, null);
        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_con = view.findViewById(R.id.tv_con);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_sure = view.findViewById(R.id.tv_sure);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveMainActivity.start(CreateLiveActivity.this);
            }
        });
        tv_title.setText(tvTitle);
        tv_con.setText(tvCon);
        customDialog.setView(view);
        customDialog.show();

    }

    /**
     * Runs the same checks as doRequestPush, in the same order, and also checks the cover, the tag
     * and the orientation. It sets only the button's selected look; a tap still goes through
     * doRequestPush, which shows the reason for any gap. The password and the video are not
     * checked.
     */
    private void isCanPaly() {
        if (TextUtils.isEmpty(etTitle.getText().toString())) {
            ll_push.setSelected(false);
        } else if (TextUtils.isEmpty(playEndTime)) {
            ll_push.setSelected(false);
        } else if (checkBoxLiveView.getSelected() == -1) {
            ll_push.setSelected(false);
        } else if (rlMoney.getVisibility() == View.VISIBLE && TextUtils.isEmpty(etMoney.getText().toString())) {
            ll_push.setSelected(false);
        } else if (TextUtils.isEmpty(image)) {
            ll_push.setSelected(false);
        } else if (TextUtils.isEmpty(select_tagids)) {
            ll_push.setSelected(false);
        } else if (TextUtils.isEmpty(screen_align)) {
            ll_push.setSelected(false);
        } else {
            ll_push.setSelected(true);
        }
    }

    String paw;

    /**
     * Checks the form in order and stops at the first problem, showing its toast.
     */
    public void doRequestPush() {
        if (TextUtils.isEmpty(etTitle.getText().toString())) {
            ToastUtils.show(this, getString(R.string.text_clive_title));
            return;
        } else if (TextUtils.isEmpty(playEndTime)) {
            ToastUtils.show(this, "请先选择直播结束时间");
            return;
        } else if (checkBoxLiveView.getSelected() == -1) {
            ToastUtils.show(this, getString(R.string.text_clive_type));
            return;
        } else if (rlMoney.getVisibility() == View.VISIBLE && TextUtils.isEmpty(etMoney.getText().toString())) {
            ToastUtils.show(this, getString(R.string.text_clive_money));
            return;
        }
        paw = etPsw.getText().toString();
        // The password is optional. An empty or all-whitespace value passes. Any other value must
        // be exactly 6 characters with no space: "12345" is rejected, and "123456" passes.
        if (paw == null || paw.length() == 0 || paw.equals("") || paw.trim().isEmpty()) {
            LogUtils.i("live_tag", "-1-");
        } else if (TextUtils.isEmpty(paw) || paw.length() != 6 || paw.contains(" ")) {  //密码须为6位且不可带空格
            LogUtils.i("live_tag", "-3-");
            ToastUtils.show(this, getString(R.string.text_clive_psw_six));
            return;
        } else {
            LogUtils.i("live_tag", "-2-");
        }
        if (TextUtils.isEmpty(image)) {
            ToastUtils.show(this, getString(R.string.text_clive_pic));
            return;
        } else if (TextUtils.isEmpty(select_tagids)) {
            ToastUtils.show(this, getString(R.string.text_clive_biaoq));
            return;
        } else if (TextUtils.isEmpty(screen_align)) {
            ToastUtils.show(this, "请选择直播方式");
            return;
        }

        // Without a video, the room is created at once. With one, the video is uploaded first, and
        // openLive runs from onUploadSucceed.
        if (TextUtils.isEmpty(videoPath)) {
            openLive();
        } else {
            doRequestGetUploadAuth();
        }


    }


    /**
     * A video path whose file no longer exists shows a toast and sends no request. Otherwise the
     * file name and a fixed title are sent, and the reply goes to the GET_UPLOAD_VIDEO_AUTH
     * branch.
     */
    private void doRequestGetUploadAuth() {
        File file = new File(videoPath);
        if (!file.exists()) {
            ToastUtils.show(CreateLiveActivity.this, getString(R.string.get_video_failed));
            return;
        } else {
            RequestParams params = new RequestParams();
            params.put("title", "创建直播小视频");
            params.put("filename", file.getName());
            sendRequest(getRequestUrl(UrlConstants.GET_UPLOAD_VIDEO_AUTH), params, getString(R.string.progress_upload_video));
        }
    }

    /**
     * The price field is read as a decimal, multiplied by 100 and rounded, so "12.34" becomes
     * 1234. Text that does not parse leaves 0. A price is sent only when it is positive and the
     * type box is on its right-hand option. With no appointment time the request goes out at once.
     * Otherwise a dialog shows the chosen time, and confirming finishes the activity and then
     * sends the same parameters.
     */
    private void openLive() {
        String pass = etPsw.getText().toString();
        int money = 0;
        if (!TextUtils.isEmpty(etMoney.getText().toString())) {
            try {
                money = (int) Math.round(Double.parseDouble(etMoney.getText().toString()) * 100);
                LogUtils.i("live_tag", "--" + money);
            } catch (Exception e) {
            }
        }
        title = etTitle.getText().toString();
        final int type = checkBoxLiveView.getSelected();
        String playTimeContent = "您预约的开播时间是" + et_playtime.getText();
        String title = this.title;
        // This copy is captured for the dialog callback; the check that picks a branch below reads
        // the field.
        String playTime = this.playTime;
        ConfirmDialog confirmDialog = new ConfirmDialog(this, "温馨提示", playTimeContent, "取消");

        confirmDialog.setCancelClick(new ConfirmDialog.OnCancelClick() {
            @Override
            public void onCancel(View v) {
                confirmDialog.dismiss();
            }
        });
        final int finalMoney = money;
        confirmDialog.setOnSureClick(new ConfirmDialog.OnSureClick() {
            @Override
            public void onSure(View v) {

                CreateLiveActivity.this.finish();
                confirmDialog.dismiss();
                RequestParams params = new RequestParams();
                // The title is read from the field when the button is tapped; it was set just
                // above from the title box.
                params.put("live_title", CreateLiveActivity.this.title);
                if (!TextUtils.isEmpty(pass)) {
                    params.put("password", pass);
                }
                if (finalMoney > 0 && type == CheckBoxLiveView.TYPE_RIGHT) {
                    params.put("price", finalMoney);
                }
                params.put("pic", image);
                params.put("appoint_time", playTime);
                params.put("stop_time", playEndTime);
                if (!TextUtils.isEmpty(select_pids)) {
                    params.put("select_pids", select_pids);
                }
                if (!TextUtils.isEmpty(select_tagids)) {
                    params.put("select_tagids", select_tagids);
                }
                if (!TextUtils.isEmpty(videoUrl)) {
                    params.put("video_url", videoUrl);
                }
                if (!TextUtils.isEmpty(screen_align)) {
                    params.put("screen_align", screen_align);
                }
                VCProgressDialog.show(CreateLiveActivity.this, "");
                sendRequest(getRequestUrl(UrlConstants.OPEN_LIVE), params);
            }
        });
        if (this.playTime.equals("")) {

            RequestParams params = new RequestParams();
            params.put("live_title", CreateLiveActivity.this.title);
            if (!TextUtils.isEmpty(pass)) {
                params.put("password", pass);
            }
            if (money > 0 && type == CheckBoxLiveView.TYPE_RIGHT) {
                params.put("price", money);
            }
            params.put("pic", image);
            params.put("appoint_time", playTime);
            params.put("stop_time", playEndTime);
            if (!TextUtils.isEmpty(select_pids)) {
                params.put("select_pids", select_pids);
            }
            if (!TextUtils.isEmpty(select_tagids)) {
                params.put("select_tagids", select_tagids);
            }
            if (!TextUtils.isEmpty(videoUrl)) {
                params.put("video_url", videoUrl);
            }
            if (!TextUtils.isEmpty(screen_align)) {
                params.put("screen_align", screen_align);
            }

            VCProgressDialog.show(this, "");

            sendRequest(getRequestUrl(UrlConstants.OPEN_LIVE), params);
        } else {
            confirmDialog.show();
        }
    }

    /**
     * Despite its name, this sends the pre-open query (GET_PRE_OPEN_LIVE) used at startup, whose
     * reply may open the recover or appointment dialogs.
     */
    public void doRequestOpenLive() {
        sendRequest(getRequestUrl(UrlConstants.GET_PRE_OPEN_LIVE), null);
    }

    /**
     * Every permission in this set must be held before a push starts; it is checked both in
     * onClick and in requestPermissions.
     */
    private final String[] permissionManifest = {
            Manifest.permission.CAMERA,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    /**
     * With every permission held, LivePushActivity starts with the given room data and the current
     * image. Otherwise the request uses REQUEST_LIVE, and onPermissionsGranted later starts the
     * push from the fields stored from the reply.
     */
    @AfterPermissionGranted(REQUEST_LIVE)
    public void requestPermissions(String pushUrl, String roomId, int subNum, String channelId, String screen_align) {
        if (EasyPermissions.hasPermissions(this, permissionManifest)) {
            LivePushActivity.start(this, pushUrl, roomId, image, subNum, channelId, screen_align);
        } else { // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.live_authority), REQUEST_LIVE, permissionManifest);
        }

    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        LogUtils.i("live_tag", "-1-onPermissionsGranted-");
        if (REQUEST_LIVE == requestCode) {
            if (TextUtils.isEmpty(pushUrl)) {
                doRequestPush();
            } else {
                if (TextUtils.isEmpty(roomId)) {
                    doRequestPush();
                } else {
                    LivePushActivity.start(this, pushUrl, roomId, image, numSub, channel_id, screen_align);
                }
            }
        } else if (44444 == requestCode) {
            // 打开相册（相册）
            PhotoUtils.toAlbum(this, 22222);
        } else if (33333 == requestCode) {
            doCamera();
        } else if (44445 == requestCode) {
            doVideoCapture();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        LogUtils.i("live_tag", "-2-onPermissionsDenied-");
        // A denied live request opens a settings dialog only when the live permissions are still
        // missing.
        if (requestCode == REQUEST_LIVE && !EasyPermissions.hasPermissions(this, permissionManifest)) {
            DialogUtils.dialogBuilder(this, getString(R.string.apply_permissions), getString(R.string.live_open_settings, getString(R.string.app_name)),
                    getString(R.string.go_to_set), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DeviceUtils.startAppSettings(CreateLiveActivity.this);
                        }
                    }, getString(R.string.cancel), null);
        }
        // After any denial the photo permission set is checked too: the album set for 44444 and
        // 44446, the camera set otherwise. So a second settings dialog can follow the live one.
        String[] permissionString = permsCamera;
        if (44444 == requestCode || 44446 == requestCode) {
            permissionString = permsAlbum;
        }
        if (!EasyPermissions.hasPermissions(this, permissionString)) {
            DialogUtils.dialogBuilder(this, getString(R.string.apply_permissions), getString(R.string.photo_open_settings, getString(R.string.app_name)),
                    getString(R.string.go_to_set), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DeviceUtils.startAppSettings(CreateLiveActivity.this);
                        }
                    }, getString(R.string.cancel), null);
        }

    }

    /**
     * Requests the photo-camera set with code 33333, whose grant calls doCamera. With the set
     * already held, the camera opens directly.
     */
    public void requestLivePermissions() {
        if (EasyPermissions.hasPermissions(this, permsCamera)) {
            // Have permissions, do the thing!
            doCamera();
        } else { // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.photographing_authority), 33333, permsCamera);
        }

    }

    /**
     * Photo permission sets. The camera set is also the default one checked in
     * onPermissionsDenied, and the album set is checked there for codes 44444 and 44446.
     */
    public String[] permsCamera = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public String[] permsAlbum = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Creates the photo directory if needed and names the file after the current time in
     * milliseconds. onActivityResult reads tempFile back under code 11111 and uses it only if the
     * file is non-empty.
     */
    public void doCamera() {
        File dir = new File(Config.PHOTO_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        tempFile = new File(dir, String.valueOf(System.currentTimeMillis()) + ".jpg");
        PhotoUtils.toCamera(this, tempFile, 11111);

    }


    /**
     * With the annotation, EasyPermissions runs this method again once all of code 44446's
     * permissions are granted, which then opens the video album.
     */
    @AfterPermissionGranted(44446)
    public void requestVideoAlbumPermissions() {
        if (EasyPermissions.hasPermissions(this, permsVideoAlbum)) {
            doVideoAlbum();
        } else { // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.open_album_authority), 44446, permsVideoAlbum);
        }
    }

    private void doVideoAlbum() {
        // REQUESTCODE_VIDEO is handled in onActivityResult.
        PhotoUtils.toVideoAlbum(this, REQUESTCODE_VIDEO);
    }


    /**
     * Requests the album set with code 44444, and onPermissionsGranted then opens the album under
     * 22222. With the set held, the album opens at once.
     */
    public void requestAlbumPermissions() {
        if (EasyPermissions.hasPermissions(this, permsAlbum)) {
            // Have permissions, do the thing!
            // 打开相册（相册）
            PhotoUtils.toAlbum(this, 22222);
        } else { // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.open_album_authority), 44444, permsAlbum);
        }
    }

    /**
     * Forwards the result to EasyPermissions, which calls onPermissionsGranted,
     * onPermissionsDenied and the matching annotated method. Any exception from it is caught and
     * ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        } catch (Exception e) {

        }
    }

    /**
     * Any result other than RESULT_OK is ignored. Photo results (11111, 22222) go to
     * onPhotoCallBack. Video results set videoPath and build a thumbnail: a recording is accepted
     * only when its result_type is 4002, and an album pick only when the resolved path exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i("result_code===>" + resultCode);
        if (RESULT_OK != resultCode) {
            return;
        }
        String picPath = null;
        if (11111 == requestCode) {
            if (tempFile != null) {
                picPath = tempFile.getPath();
                if (!TextUtils.isEmpty(picPath) && tempFile.length() > 0) {
                    onPhotoCallBack(requestCode, picPath);
                }
            } else {
                ToastUtils.show(this, getString(R.string.take_photo_fail));
            }
        } else if (22222 == requestCode) {
            if (data == null) {
                ToastUtils.show(this, getString(R.string.album_photo_fail));
                return;
            }
            Uri thisUri = data.getData();
            picPath = PhotoUtils.uriToPath(this, thisUri);
            if (!TextUtils.isEmpty(picPath)) {
                onPhotoCallBack(requestCode, picPath);
            } else {
                ToastUtils.show(this, getString(R.string.album_photo_fail));
            }
        }
        if (REQUESTCODE_VIDEO_RECORDER == requestCode && data != null) {
            int resultType = data.getIntExtra("result_type", 0);
            if (resultType == 4002) {
                videoPath = data.getStringExtra("output_path");
                LogUtils.i("live_tag拍视频地址", "-->>" + videoPath);
                getImage(videoPath);
            }
        }
        if (REQUESTCODE_VIDEO == requestCode) {
            String selectedPath = Utils.getVideoPath(this, data.getData());
            if (!TextUtils.isEmpty(selectedPath) && new File(selectedPath).exists()) {
                videoPath = selectedPath;
                getImage(selectedPath);
                LogUtils.i("live_tag", "-->>" + selectedPath);
            } else {
                ToastUtils.show(CreateLiveActivity.this, getString(R.string.get_video_failed));
            }

        }

    }


    private void getImage(String videoPath) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                thumbPath = Utils.getVideoThumbnail(videoPath, videoPath.substring(0, videoPath.lastIndexOf("/")));
                Logger.i("图片地址：" + thumbPath);
                emitter.onNext(thumbPath);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String thumbPath) {
                Logger.i("图片地址1111：" + thumbPath);
                if (!StringUtils.isEmpty(thumbPath)) {
                    editNotifyLayout.setVisible(false);
                    editNotifyLayout.setImageUri(Uri.parse("file:///" + CreateLiveActivity.this.thumbPath));
                }
            }
        });
    }

    /**
     * Path of the last chosen photo, kept from onPhotoCallBack.
     */
    private String picLocalPath;
    private String thumbPath;

    /**
     * Clears the upload queue, so a pending video upload does not continue for a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        if (uploader != null) {
            uploader.clearFiles();
        }
    }

    /**
     * The reply goes to the CLOSE_LIVE branch, where result 200 dismisses the recover dialog.
     */
    public void doRequestCloseLive() {
        sendRequest(getRequestUrl(UrlConstants.CLOSE_LIVE), null);
    }

    /**
     * The reply goes to the RECOVER_LIVE branch, which can start the push for the existing room
     * and finish this screen.
     */
    public void doRequestRecoverLive() {
        sendRequest(getRequestUrl(UrlConstants.RECOVER_LIVE), null);
    }


    /**
     * Needs the video id from the authInfo stored by the first auth reply. It is called from
     * onUploadTokenExpired, and its reply resumes or clears the uploader.
     */
    private void doRequestRefreshUploadAuth() {
        RequestParams params = new RequestParams();
        params.put("video_id", authInfo.getVideoId());
        sendRequest(getRequestUrl(UrlConstants.REFRESH_UPLOAD_VIDEO_AUTH), params);
    }

    /**
     * The confirm button has no listener, and the cancel label is empty.
     */
    private void showUploadFailDialog() {
        DialogUtils.dialogBuilder(this, getString(R.string.dialog_title_remind),
                getString(R.string.failed_upload_video), getString(R.string.sure),
                null, "", null);
    }

    /**
     * Updates only while the dialog is showing and its views are bound. Unlike onRequestProgress,
     * the bar here uses a 0–100 scale: 3 MB of 12 MB gives 25.
     */
    private void updateUploadDialogProgress(String tip, long uploadedSize, long totalSize) {
        if (progressDialog != null && progressDialog.isShowing() && uploadTv != null && uploadProgress != null) {
            int progress = 100;
            if (uploadedSize < totalSize) {
                progress = (int) (((double) uploadedSize / (double) totalSize) * 100);
            }
            uploadTv.setText(tip + "（" + progress + "%）");
            uploadProgress.setProgress(progress);
            uploadProgress.setMax(100);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * Static, so the 2-second throttle is shared by every instance of this screen.
     */
    private static long lastClickTime;
    private static final int FAST_CLICK_DELAY_TIME = 2000;
    private static final int REQUESTCODE_VIDEO = 11;
    private static final int REQUESTCODE_VIDEO_RECORDER = 12;

    /**
     * The 1000 factor is on both sides, so this compares the milliseconds since the last call with
     * 2000. Each call records its own time, even when it is blocked, so taps at 0, 1500 and 3000
     * ms let only the first through: each later tap is 1500 ms after the one before.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean flag = (1000 * (time - lastClickTime) < FAST_CLICK_DELAY_TIME * 1000);
        lastClickTime = time;
        return flag;
    }

    //上传监听器
    VODUploadCallback callback = new VODUploadCallback() {
        // Each callback method posts its work to the UI thread through runOnUiThread, because the
        // dialogs and views it touches belong to the activity. On success, videoUrl is
        // BASE_VIDEO_URL plus the uploaded object's key, and openLive then sends it as
        // "video_url".
        @Override
        public void onUploadSucceed(final UploadFileInfo info) {
            CreateLiveActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    videoUrl = UrlConstants.BASE_VIDEO_URL + info.getObject();
                    openLive();
                }
            });
        }

        // 文件上传失败
        @Override
        public void onUploadFailed(UploadFileInfo info, String code, String message) {
            // Logs the file, code and message, then closes the progress dialog and shows the
            // failure dialog; openLive is not called.
            LogUtils.e("info==>onfailed ------------------ " + info.getFilePath() + " " + code + " " + message);
            CreateLiveActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    showUploadFailDialog();
                }
            });
        }

        // 文件上传进度
        @Override
        public void onUploadProgress(UploadFileInfo info, final long uploadedSize, final long totalSize) {
            // Each progress report goes to updateUploadDialogProgress on the UI thread, which
            // ignores it while no upload dialog is showing.
            LogUtils.i("info==>onProgress ------------------ " + info.getFilePath() + " " + uploadedSize + " " + totalSize);
            CreateLiveActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateUploadDialogProgress(getString(R.string.progress_upload_video), uploadedSize, totalSize);
                }
            });
        }

        // 上传凭证或STS token过期
        @Override
        public void onUploadTokenExpired() {
            // Starts the refresh request. If it succeeds, the REFRESH_UPLOAD_VIDEO_AUTH branch
            // resumes the queued file; if it fails, the queue is cleared.
            LogUtils.e("info==>onExpired ------------- ");
            // 重新获取上传凭证
            CreateLiveActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    doRequestRefreshUploadAuth();
                }
            });

        }

        // 开始上传
        @Override
        public void onUploadStarted(final UploadFileInfo uploadFileInfo) {
            // Opens the progress dialog and gives the uploader the auth and address from authInfo.
            // This relies on the GET_UPLOAD_VIDEO_AUTH reply having set authInfo before start was
            // called.
            CreateLiveActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showUploadProgressDialog(getString(R.string.progress_upload_video));
                    uploader.setUploadAuthAndAddress(uploadFileInfo, authInfo.getUploadAuth(), authInfo.getUploadAddress());
                }
            });
        }
    };
    /**
     * Response from the last upload-auth or refresh reply, read by onUploadStarted and
     * doRequestRefreshUploadAuth.
     */
    private UploadAuthInfo.DataBean.Response authInfo;
    /**
     * Local path of the recorded or picked video. Null or empty means no video, so doRequestPush
     * goes straight to openLive.
     */
    private String videoPath;
    /**
     * Address of the uploaded video, set in onUploadSucceed and sent by openLive only when
     * non-empty.
     */
    private String videoUrl;
}
