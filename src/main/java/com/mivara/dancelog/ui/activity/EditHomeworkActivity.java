/*
 * Lets a student pick or record a video, describe it, and submit it as homework. A bottom menu
 * opens the album or the in-app recorder after runtime permission checks. The returned path is
 * kept in videoPath, and a thumbnail is built off the main thread into thumbPath. Pushing checks
 * the text, the visibility choice and the video, then uploads the thumbnail and asks the server
 * for a VOD upload credential at the same time. The credential starts the VOD client, whose
 * callbacks drive a progress dialog, refresh an expired credential and, on success, post the
 * homework with the video URL and the cover URL held in image. All server replies arrive in
 * onRequestSuccess and onRequestFailure, which tell them apart by comparing the request URL.
 */
package com.mivara.dancelog.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.sdk.android.vod.upload.VODUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODUploadClient;
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.aliyun.svideo.common.utils.FastClickUtil;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;
import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;
import com.aliyun.svideo.snap.record.AliyunVideoRecorder;
import com.blankj.utilcode.util.StringUtils;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.event.UploadSuccessEvent;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.BaseResult;
import com.mivara.dancelog.model.MenuInfo;
import com.mivara.dancelog.model.UploadAuthInfo;
import com.mivara.dancelog.model.UploadImageInfo;
import com.mivara.dancelog.ui.views.ListBottomDialog;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.DialogUtils;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.KeyboardUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;
import com.mivara.dancelog.utils.photos.PhotoUtils;
import com.mivara.dancelog.views.CheckBoxView;
import com.mivara.dancelog.views.VideoEditNotifyLayout;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 功能：提交作业界面
 */
public class EditHomeworkActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Request codes that let onActivityResult tell an album pick apart from an in-app recording.
     */
    private static final int REQUESTCODE_VIDEO = 11;
    private static final int REQUESTCODE_VIDEO_RECORDER = 12;

    EditText editText;

    VideoEditNotifyLayout editNotifyLayout;

    /**
     * Visibility choice sent as is_show; a getSelected() value of -1 counts as no choice made.
     */
    CheckBoxView checkBoxView;

    private ListBottomDialog listBottomDialog;
    /**
     * Local thumbnail file that getImage writes next to the video; it is uploaded as the cover
     * when the homework is pushed.
     */
    private String thumbPath;
    /**
     * Created in findView; each message it handles carries a thumbnail path for setImage.
     */
    private MyHandler myHandler;

    /**
     * Storage permissions needed before the video album opens.
     */
    private String[] permsVideoAlbum = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Camera, microphone and storage permissions, all needed before recording starts.
     */
    private String[] permsVideo = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private TextView uploadTv;
    private ProgressBar uploadProgress;
    /**
     * Local path of the chosen or recorded video; delete clears it, and the push button refuses to
     * continue without it.
     */
    private String videoPath;
    // 上传完成后返回的视频url
    private String videoUrl;
    // 上传完成后返回的图片url
    private String image;
    /**
     * Built by showUploadProgressDialog; its text and bar are cached in uploadTv and
     * uploadProgress.
     */
    ProgressDialog progressDialog;

    /**
     * VOD upload client; its events go to callback, which initUploader registers.
     */
    private VODUploadClient uploader;
    /**
     * Credential from the last auth or refresh reply; it is read when the upload starts and when a
     * refresh needs the video id.
     */
    private UploadAuthInfo.DataBean.Response authInfo;
    /**
     * Lesson id from the intent, 0 when absent; 0 selects the teacher-task endpoint instead of the
     * course one.
     */
    int courseId;
    String url;
    /**
     * True when opened from the main page; it hides the visibility checkbox and skips the check on
     * it.
     */
    boolean isFromMain = false;

    /**
     * HomeworkActivity.requestCode (222) tells the caller this screen was opened from the main page; the lesson
     * variant below uses 111.
     */
    public static void start(AppCompatActivity activity, boolean isMainPage) {
        Intent intent = new Intent(activity, EditHomeworkActivity.class);
        // findView reads this flag back; no lesson id is put, so courseId stays 0 and the
        // teacher-task endpoint is used.
        intent.putExtra("isFromMain", isMainPage);
        activity.startActivityForResult(intent, HomeworkActivity.requestCode);
    }

    public static void start(AppCompatActivity activity, int lessonId) {
        Intent intent = new Intent(activity, EditHomeworkActivity.class);
        // The key spelling must match the one findView reads, or courseId falls back to 0.
        intent.putExtra("lessionId", lessonId);
        activity.startActivityForResult(intent, 111);
    }

    /**
     * Views are bound before the menu dialog and the uploader are built. Adjust-pan moves the
     * window instead of resizing it when the keyboard opens.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_edit_homework);
        findView();
        initListDialog();
        initUploader();
    }

    /**
     * 初始化上传
     */
    private void initUploader() {
        uploader = new VODUploadClientImpl(getApplicationContext());
        // 开启断点续传和进度查询的时间戳记录
        uploader.setRecordUploadProgressEnabled(true);
        // 必须初始化
        uploader.init(callback);
    }

    /**
     * Drops any files still queued in the upload client when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (uploader != null) {
            uploader.clearFiles();
        }
    }

    @Override
    protected boolean showTitleBar() {
        return false;
    }

    /**
     * Intent extras are read before the views are bound, because the checkbox visibility depends
     * on isFromMain.
     */
    private void findView() {
        isFromMain = getIntent().getBooleanExtra("isFromMain", false);
        courseId = getIntent().getIntExtra("lessionId", 0);
        myHandler = new MyHandler(this);

        editText = (EditText) findViewById(R.id.et_input);
        editNotifyLayout = (VideoEditNotifyLayout) findViewById(R.id.video_edit);
        checkBoxView = (CheckBoxView) findViewById(R.id.checkbox_view);

        checkBoxView.setVisibility(isFromMain ? View.GONE : View.VISIBLE);

        // Tapping the video area hides the keyboard and opens the album/record menu. Delete
        // forgets the video and the uploaded cover URL. Play opens the local file only when a
        // video is set.
        editNotifyLayout.setOnClick(new VideoEditNotifyLayout.OnClick() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideKeyboard(editText);
                if (listBottomDialog != null) listBottomDialog.show();
            }

            @Override
            public void onDelete(View view) {
                videoPath = null;
                image = null;
            }

            @Override
            public void onPlay(View view) {
                if (!TextUtils.isEmpty(videoPath)) {
                    PortraitVideoPlayActivity.start(EditHomeworkActivity.this, videoPath);
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The selected state mirrors whether the field has text: typing "a" selects it, and
            // clearing the field deselects it.
            @Override
            public void afterTextChanged(Editable s) {
                String string = s.toString();
                if (TextUtils.isEmpty(string)) {
                    editText.setSelected(false);
                } else {
                    editText.setSelected(true);
                }
            }
        });

        findViewById(R.id.tv_push).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
    }

    /**
     * One-button notice shared by credential, refresh and VOD upload failures.
     */
    private void showUploadFailDialog() {
        DialogUtils.dialogBuilder(EditHomeworkActivity.this,
                getString(R.string.dialog_title_remind),
                getString(R.string.failed_upload_video),
                getString(R.string.sure), null, "", null);
    }

    /**
     * 获取视频上传凭证
     */
    private void doRequestGetUploadAuth() {
        // The file is checked again at push time because it may have gone since it was picked. The
        // reply is handled in onRequestSuccess, which starts the VOD upload.
        File file = new File(videoPath);
        if (!file.exists()) {
            ToastUtils.show(this, getString(R.string.get_video_failed));
            return;
        }
        // The same trimmed text later becomes the VOD title and description in
        // doAliyunUploadVideo.
        String title = editText.getText().toString().trim();
        RequestParams params = new RequestParams();
        params.put("title", title);
        params.put("filename", file.getName());
        sendRequest((getRequestUrl(UrlConstants.GET_UPLOAD_VIDEO_AUTH)), params, getString(R.string.progress_upload_video));
    }

    /**
     * 刷新视频上传凭证
     */
    private void doRequestRefreshUploadAuth() {
        // Reuses the video id from the first credential. On success the client resumes with the
        // new credential; on failure the queued file is cleared.
        RequestParams params = new RequestParams();
        params.put("video_id", authInfo.getVideoId());
        sendRequest((getRequestUrl(UrlConstants.REFRESH_UPLOAD_VIDEO_AUTH)), params);
    }

    private void initListDialog() {
        // Menu ids: 1 opens the album, 2 records, and 0 only closes the menu, since onItemClick
        // acts on 1 and 2 alone.
        List<MenuInfo> list = new ArrayList<>();
        list.add(new MenuInfo("1", getString(R.string.upload_video)));
        list.add(new MenuInfo("2", getString(R.string.shoot_video)));
        list.add(new MenuInfo("0", getString(R.string.cancel)));

        listBottomDialog = new ListBottomDialog(this, R.style.mydialog);
        listBottomDialog.createDialog();
        listBottomDialog.setData(list);
        listBottomDialog.setOnDialogClickListener(new ListBottomDialog.OnDialogClickListener() {
            @Override
            public void onItemClick(Dialog dialog, MenuInfo info) {
                if ("1".equals(info.id)) {
                    requestAlbumPermissions();
                } else if ("2".equals(info.id)) {
                    requestCameraPermissions();
                }
            }
        });
    }

    /**
     * The recording limits are 2*60*1000 = 120000 ms (two minutes) at most and 2*1000 = 2000 ms at
     * least; the back camera with flash is preset.
     */
    private void doVideoCapture() {
        //设置录制参数
        AliyunSnapVideoParam param = new AliyunSnapVideoParam.Builder()
                .setRecordMode(2)
                .setBeautyLevel(80)          //设置美颜级别
                .setBeautyStatus(true)
                .setCameraType(CameraType.BACK)   //摄像头方向
                .setFlashType(FlashType.ON)
                .setMaxDuration(2 * 60 * 1000) //设置录制时长，最大
                .setMinDuration(2 * 1000)      //设置录制时长，最小
                .setCropMode(VideoDisplayMode.FILL)  //剪裁模式
                .setSortMode(0)
                .build();

        //开启录制
        if (!FastClickUtil.isFastClickActivity(AliyunVideoRecorder.class.getSimpleName())) {
            // The launch is skipped when FastClickUtil reports a recent launch keyed by the
            // recorder class name, so a double tap opens one recorder. The result comes back under
            // REQUESTCODE_VIDEO_RECORDER.
            AliyunVideoRecorder.startRecordForResult(this, REQUESTCODE_VIDEO_RECORDER, param);
        }
    }


    /**
     * This code must match the one passed to requestPermissions below, or the capture never runs
     * after a grant.
     */
    @AfterPermissionGranted(33333)
    public void requestCameraPermissions() {
        // Because of the annotation, EasyPermissions calls this method again after a full grant,
        // so capture starts either here directly or after the system dialog.
        if (EasyPermissions.hasPermissions(this, permsVideo)) {
            doVideoCapture();
        } else {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.photographing_authority),
                    33333, permsVideo);
        }
    }

    /**
     * The album code 44444 must likewise match requestPermissions.
     */
    @AfterPermissionGranted(44444)
    public void requestAlbumPermissions() {
        // Same flow as the camera request, but leading to the album.
        if (EasyPermissions.hasPermissions(this, permsVideoAlbum)) {
            doVideoAlbum();
        } else {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.open_album_authority),
                    44444, permsVideoAlbum);
        }
    }

    private void doVideoAlbum() {
        // The picked video's content URI comes back to onActivityResult under REQUESTCODE_VIDEO.
        PhotoUtils.toVideoAlbum(this, REQUESTCODE_VIDEO);
    }

    /**
     * 上传封面
     */
    private void doRequestUploadThumb(final String thumbPath) {
        // A null or missing thumbnail stops here with a toast, and image keeps whatever value it
        // had.
        File file = thumbPath == null ? null : new File(thumbPath);
        if (file == null || !file.exists()) {
            ToastUtils.show(EditHomeworkActivity.this, getString(R.string.get_video_thumb_failed));
            return;
        }
        try {
            RequestParams params = new RequestParams();
            params.put("image", file);
            // The reply is routed by URL to the UPLOAD_IMAGE branches, which either store the
            // cover URL in image or offer a retry.
            sendRequest(getRequestUrl(UrlConstants.UPLOAD_IMAGE), params, "", "thumb");
        } catch (Exception e) {
            ToastUtils.show(EditHomeworkActivity.this, getString(R.string.get_video_thumb_failed));
        }
    }

    private ProgressDialog showUploadProgressDialog(String ms) {
        // Any dialog still showing is dismissed so that only one upload dialog is on screen.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(this, R.style.DialogTheme);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        // The dialog is not shown while the activity is finishing; updateUploadDialogProgress then
        // skips updates, because it requires isShowing.
        if (!isFinishing() && !progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog.show();
        }
        // The custom layout is set after show, and the text and bar are looked up from it; the
        // label starts at "(0%)".
        progressDialog.setContentView(R.layout.progress_horizontal_dialog_layout);
        uploadTv = (TextView) progressDialog.findViewById(R.id.tv);
        uploadTv.setText(ms + "（0%）");
        uploadProgress = (ProgressBar) progressDialog.findViewById(R.id.progress);
        return progressDialog;
    }

    /**
     * 点击监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;

            case R.id.tv_push: {
                EventUtil.onEvent("学生提交作业");
                // Checks run in order: text, then visibility choice (only when the checkbox is
                // shown), then video. The first failing check returns with a toast.
                if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                    ToastUtils.show(this, getString(R.string.text_hw_input));
                    return;
                }

                if (checkBoxView.getSelected() == -1 && !isFromMain) {
                    ToastUtils.show(this, getString(R.string.text_is_show));
                    return;
                }

                if (TextUtils.isEmpty(videoPath)) {
                    ToastUtils.show(this, getString(R.string.text_hw_input_video));
                    return;
                }

                // Both requests go out together. The cover URL lands in image when the thumbnail
                // reply arrives, and the video upload and final post read image at the moment they
                // run.
                doRequestUploadThumb(thumbPath);
                doRequestGetUploadAuth();
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Launching is left to the @AfterPermissionGranted methods, which run only when every
        // permission of the request was granted.
    }

    /**
     * && binds tighter than ||, so each request code is tested against its own permission set.
     * While a set is still incomplete, the user is offered the app settings screen.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == 33333 && !EasyPermissions.hasPermissions(this, permsVideo)
                || requestCode == 44444 && !EasyPermissions.hasPermissions(this, permsVideoAlbum)) {
            DialogUtils.dialogBuilder(EditHomeworkActivity.this,
                    getString(R.string.apply_permissions),
                    getString(R.string.video_open_settings, getString(R.string.app_name)),
                    getString(R.string.go_to_set),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DeviceUtils.startAppSettings(EditHomeworkActivity.this);
                        }
                    },
                    getString(R.string.cancel),
                    null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 阿里云服务器上传视频
     */
    private void doAliyunUploadVideo() {
        try {
            // The title doubles as the description, and the cover URL is whatever image holds at
            // this point.
            String title = editText.getText().toString().trim();
            VodInfo vodInfo = new VodInfo();
            vodInfo.setTitle(title);
            vodInfo.setDesc(title);
            vodInfo.setIsProcess(true);    //设置 isProcess 为 true 使用后处理
            vodInfo.setCoverUrl(image);
            // addFile queues the file and start begins it; onUploadStarted then attaches the
            // credential. An exception here is only printed, and no dialog is shown.
            uploader.addFile(videoPath, vodInfo);
            uploader.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates happen only while the dialog is showing and its views exist; otherwise the progress
     * value is dropped.
     */
    private void updateUploadDialogProgress(String info, long uploadedSize, long totalSize) {
        if (progressDialog != null
                && progressDialog.isShowing()
                && uploadTv != null
                && uploadProgress != null) {

            int progress;
            // Example: 512 of 2048 bytes gives 512/2048*100 = 25, shown as "(25%)". When
            // uploadedSize >= totalSize the value is 100, which also covers 0 of 0 without
            // dividing.
            if (uploadedSize >= totalSize) {
                progress = 100;
            } else {
                progress = (int) ((double) uploadedSize / totalSize * 100);
            }
            uploadTv.setText(info + "（" + progress + "%）");
            uploadProgress.setProgress(progress);
            uploadProgress.setMax(100);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, so a cancelled pick or recording keeps the
        // previous video.
        if (Activity.RESULT_OK != resultCode) return;
        if (REQUESTCODE_VIDEO == requestCode) {
            // The album returns a content URI that Utils.getVideoPath turns into a file path; the
            // path is kept only when that file exists.
            String videoPath = Utils.getVideoPath(this, data.getData());
            if (!TextUtils.isEmpty(videoPath) && new File(videoPath).exists()) {
                this.videoPath = videoPath;
                getImage(videoPath);
                LogUtils.i("hrx", "-->>" + videoPath);
            } else {
                ToastUtils.show(this, getString(R.string.get_video_failed));
            }
        }
        if (REQUESTCODE_VIDEO_RECORDER == requestCode) {
            if (data != null) {
                //录制结果返回类型：
                int resultType = data.getIntExtra("result_type", 0);//完成录制状态
                // Only result type 4002 is taken, with the path read from output_path; any other
                // type leaves videoPath unchanged.
                if (resultType == 4002) {
                    videoPath = data.getStringExtra("output_path");
                    LogUtils.i("hrx拍视频地址", "-->>" + videoPath);
                    getImage(videoPath);
                }
            }
        }
    }

    /**
     * Builds the thumbnail on an io thread and delivers it to the main thread for the preview.
     */
    private void getImage(final String videoPath) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) {
                String url = videoPath;
                // The thumbnail goes in the video's own folder: "/sdcard/DCIM/a.mp4" gives
                // "/sdcard/DCIM". A path with no "/" makes substring throw, and RxJava routes that
                // to the error consumer.
                thumbPath = Utils.getVideoThumbnail(url, url.substring(0, url.lastIndexOf("/")));
                Logger.i("图片地址：" + thumbPath);
                // If thumbPath is null, RxJava turns onNext(null) into a NullPointerException on
                // the error path. That path clears thumbPath and shows a toast.
                e.onNext(thumbPath);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String thumb) {
                        Logger.i("图片地址1111：" + thumb);
                        // A non-empty path calls setVisible(false) and previews the file through
                        // the thumbPath field, which this emission has just set.
                        if (!StringUtils.isEmpty(thumb)) {
                            editNotifyLayout.setVisible(false);
                            editNotifyLayout.setImageUri(Uri.parse("file:///" + thumbPath));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        thumbPath = null;
                        ToastUtils.show(EditHomeworkActivity.this, getString(R.string.get_video_thumb_failed));
                    }
                });
    }

    /**
     * Gives the same preview as getImage's success path, for a path delivered through MyHandler.
     */
    public void setImage(String s) {
        if (!TextUtils.isEmpty(s)) {
            editNotifyLayout.setVisible(false);
            editNotifyLayout.setImageUri(Uri.parse("file:///" + s));
        }
    }

    /**
     * Holds the activity weakly so a queued message does not keep it reachable. Each message's obj
     * must be a String path, and it is passed to setImage.
     */
    public static class MyHandler extends Handler {
        private WeakReference<AppCompatActivity> mContext;

        public MyHandler(AppCompatActivity cxt) {
            mContext = new WeakReference<>(cxt);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ((EditHomeworkActivity) mContext.get()).setImage((String) msg.obj);
        }
    }

    /**
     * Routes by URL. Credential failures show the upload-failed notice; a failed refresh also
     * cancels the queued file and closes both dialogs. A failed cover upload shows a toast, and
     * failed task posts prefer the server's msg.
     */
    @Override
    public void onRequestFailure(String url, int code, String error, String result, Object... keys) {
        super.onRequestFailure(url, code, error, result, keys);
        if (getRequestUrl(UrlConstants.GET_UPLOAD_VIDEO_AUTH).equals(url)) {//获取视频上传凭证
            showUploadFailDialog();
        } else if (getRequestUrl(UrlConstants.REFRESH_UPLOAD_VIDEO_AUTH).equals(url)) {//刷新视频上传凭证
            uploader.clearFiles();//清除uploader中待上传的文件，取消上传任务
            dismissProgressDialog();
            if (progressDialog != null) progressDialog.dismiss();
            showUploadFailDialog();
        } else if (getRequestUrl(UrlConstants.UPLOAD_IMAGE).equals(url)) {//上传封面
            ToastUtils.show(EditHomeworkActivity.this, Utils.getRespError(code, error, getString(R.string.fail_upload_pic)));
        } else if (getRequestUrl(UrlConstants.UPLOAD_COURSE_TASK).equals(url)) {
            // Shows the body's msg when the body parses and msg is non-empty; otherwise
            // Utils.getRespError is used with the release-failed text as fallback.
            BaseResult result1 = JsonUtils.toBean(result, BaseResult.class);
            if (result1 != null && !TextUtils.isEmpty(result1.getMsg())) {
                ToastUtils.show(this, result1.getMsg());
            } else {
                ToastUtils.show(this, Utils.getRespError(code, error, getString(R.string.failed_release)));
            }
        } else if (getRequestUrl(UrlConstants.UPLOAD_TEACHER_TASK).equals(url)) {
            BaseResult result1 = JsonUtils.toBean(result, BaseResult.class);
            if (result1 != null && !TextUtils.isEmpty(result1.getMsg())) {
                ToastUtils.show(this, result1.getMsg());
            } else {
                ToastUtils.show(this, Utils.getRespError(code, error, getString(R.string.failed_release)));
            }
        }
    }

    /**
     * Each branch matches the URL that getRequestUrl builds for one endpoint; a URL matching no
     * branch gets no handling here.
     */
    @Override
    public void onRequestSuccess(String url, String result, Object... keys) {
        super.onRequestSuccess(url, result, keys);
        if (getRequestUrl(UrlConstants.GET_UPLOAD_VIDEO_AUTH).equals(url)) {//获取视频上传凭证
            LogUtils.i("info==>" + result);
            UploadAuthInfo uploadAuthInfo = JsonUtils.toBean(result, UploadAuthInfo.class);
            // The credential is accepted only when the whole data.response chain is present and
            // uploadAuth is non-empty; the VOD upload starts only then.
            if (uploadAuthInfo != null
                    && uploadAuthInfo.getData() != null
                    && uploadAuthInfo.getData().getResponse() != null
                    && !TextUtils.isEmpty(uploadAuthInfo.getData().getResponse().getUploadAuth())) {

                authInfo = uploadAuthInfo.getData().getResponse();
                doAliyunUploadVideo();
            } else {
                showUploadFailDialog();
            }
        } else if (getRequestUrl(UrlConstants.REFRESH_UPLOAD_VIDEO_AUTH).equals(url)) {//刷新视频上传凭证
            UploadAuthInfo uploadAuthInfo = JsonUtils.toBean(result, UploadAuthInfo.class);
            if (uploadAuthInfo != null
                    && uploadAuthInfo.getData() != null
                    && uploadAuthInfo.getData().getResponse() != null
                    && !TextUtils.isEmpty(uploadAuthInfo.getData().getResponse().getUploadAuth())) {

                authInfo = uploadAuthInfo.getData().getResponse();
                // Resumes the paused upload with the new credential; the upload address is left as
                // set in onUploadStarted.
                uploader.resumeWithAuth(authInfo.getUploadAuth());  //继续上传
            } else {//上传失败
                uploader.clearFiles();//清除uploader中待上传的文件，取消上传任务
                dismissProgressDialog();
                if (progressDialog != null) progressDialog.dismiss();
                showUploadFailDialog();
            }
        } else if (getRequestUrl(UrlConstants.UPLOAD_FILE).equals(url)) {
            // The fully qualified name keeps this model apart from the SDK's UploadFileInfo
            // imported above.
            com.mivara.dancelog.model.UploadFileInfo info = JsonUtils.toBean(result,
                    com.mivara.dancelog.model.UploadFileInfo.class);
            dismissProgressDialog();
            if (info != null
                    && info.getData() != null
                    && info.getData().getFile() != null) {
                info.getData().getFile().getUrl();

                // On success the preview is rebuilt from videoPath. On failure the server msg,
                // when present, is appended to the upload-failed text.
                if (!TextUtils.isEmpty(videoPath)) {
                    getImage(videoPath);
                }
            } else {
                StringBuilder msg = new StringBuilder();
                msg.append(getString(R.string.failed_upload_video));
                if (info != null && info.getMsg() != null) {
                    msg.append(info.getMsg());
                }
                DialogUtils.dialogBuilder(this, getString(R.string.dialog_title_remind),
                        msg.toString(), getString(R.string.sure), null, getString(R.string.cancel), null)
                        .show();
            }
        } else if (getRequestUrl(UrlConstants.UPLOAD_COURSE_TASK).equals(url)) {//提交课程作业
            BaseResult result1 = JsonUtils.toBean(result, BaseResult.class);
            // A result of 200 means accepted, which shows a toast and finishes; any other code
            // shows the server's msg.
            if (result1.getResult() == 200) {
                ToastUtils.show(EditHomeworkActivity.this, getString(R.string.success_release));
                EditHomeworkActivity.this.finish();
            } else {
                ToastUtils.show(EditHomeworkActivity.this, result1.getMsg());
            }
        } else if (getRequestUrl(UrlConstants.UPLOAD_IMAGE).equals(url)) {//上传封面

            UploadImageInfo info = JsonUtils.toBean(result, UploadImageInfo.class);
            if (info != null
                    && info.getData() != null
                    && info.getData().getImage() != null) {

                // This cover URL is read later by doAliyunUploadVideo and by doRequestPushHw.
                image = info.getData().getImage().getUrl();
            } else {
                StringBuilder msg = new StringBuilder();
                msg.append(getString(R.string.failed_upload_video_thumb));
                if (info != null && info.getMsg() != null) {
                    msg.append(info.getMsg());
                }
                DialogUtils.dialogBuilder(this, getString(R.string.dialog_title_remind),
                        msg.toString(), getString(R.string.sure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The retry button sends the same local thumbnail again.
                                doRequestUploadThumb(thumbPath);
                            }
                        }, getString(R.string.cancel), null).show();
            }
        } else if (getRequestUrl(UrlConstants.UPLOAD_TEACHER_TASK).equals(url)) {//提交老师作业
            BaseResult result1 = JsonUtils.toBean(result, BaseResult.class);
            if (result1.getResult() == 200) {
                ToastUtils.show(EditHomeworkActivity.this, getString(R.string.success_release));
                // Only teacher-task success posts UploadSuccessEvent; course-task success just
                // finishes.
                EventBus.getDefault().post(new UploadSuccessEvent());
                EditHomeworkActivity.this.finish();
            } else {
                ToastUtils.show(EditHomeworkActivity.this, result1.getMsg());
            }
        }
    }

    /**
     * The text shows a percent while the bar uses raw byte counts as progress and max; for
     * example, 300 of 1200 bytes shows "(25%)".
     */
    @Override
    public void onRequestProgress(String url, long bytesWritten, long totalSize, Object... keys) {
        super.onRequestProgress(url, bytesWritten, totalSize, keys);

        if (getRequestUrl(UrlConstants.UPLOAD_FILE).equals(url)) {

            int progress = bytesWritten >= totalSize ? 100 : (int) ((double) bytesWritten / totalSize * (double) 100.0f);
            uploadTv.setText(getString(R.string.progress_upload_video) + "（" + progress + "%）");
            uploadProgress.setProgress((int) bytesWritten);
            uploadProgress.setMax((int) totalSize);

        } else if (getRequestUrl(UrlConstants.UPLOAD_IMAGE).equals(url)) {

            int progress = bytesWritten >= totalSize ? 100 : (int) ((double) bytesWritten / totalSize * (double) 100.0f);
            if (uploadTv != null) {
                uploadTv.setText(getString(R.string.progress_upload_video_thumb) + "（" + progress + "%）");
            }
            if (uploadProgress != null) {
                uploadProgress.setProgress((int) bytesWritten);
                uploadProgress.setMax((int) totalSize);
            }
        }
    }

    /**
     * 提交作业
     *
     * @param webUrl 视频地址
     * @param image  封面地址
     */
    private void doRequestPushHw(String webUrl, String image) {
        // A courseId of 0 posts to the teacher-task endpoint; any other id, such as 5, goes to the
        // course-task endpoint with course_id=5. is_show is sent as getSelected() even when the
        // checkbox is hidden.
        if (courseId == 0) {
            RequestParams params = new RequestParams();
            params.put("text", editText.getText().toString().trim());
            params.put("video", webUrl);
            params.put("video_pic", image);
            params.put("is_show", checkBoxView.getSelected());
            sendRequest(getRequestUrl(UrlConstants.UPLOAD_TEACHER_TASK), params);
        } else {
            RequestParams params = new RequestParams();
            params.put("text", editText.getText().toString().trim());
            params.put("video", webUrl);
            params.put("video_pic", image);
            params.put("course_id", courseId);
            params.put("is_show", checkBoxView.getSelected());
            sendRequest(getRequestUrl(UrlConstants.UPLOAD_COURSE_TASK), params);
        }
    }

    /**
     * 阿里云上传监听
     */
    VODUploadCallback callback = new VODUploadCallback() {

        // Each callback hands its UI work to runOnUiThread, so dialogs and follow-up requests run
        // on the main thread.
        @Override
        public void onUploadSucceed(UploadFileInfo info) {
            LogUtils.i("info==>onsucceed ------------------" + info.getFilePath());
            LogUtils.e("info==>onsucceed ------------- file path:" + info.getFilePath()
                    + ", endpoint: " + info.getEndpoint() + ", bucket:" + info.getBucket()
                    + ", object:" + info.getObject() + ", status:" + info.getStatus());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    if (progressDialog != null) progressDialog.dismiss();
                    // The object key is appended directly to BASE_VIDEO_URL, and the homework is
                    // then posted with that URL and the current cover URL.
                    videoUrl = UrlConstants.BASE_VIDEO_URL + info.getObject();
                    doRequestPushHw(videoUrl, image);
                }
            });
        }

        @Override
        public void onUploadFailed(UploadFileInfo info, String code, String message) {
            LogUtils.e("info==>onfailed ------------------ " + info.getFilePath() + " " + code + " " + message);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both the base progress dialog and the upload dialog are closed before the
                    // failure notice.
                    dismissProgressDialog();
                    if (progressDialog != null) progressDialog.dismiss();
                    showUploadFailDialog();
                }
            });

        }

        @Override
        public void onUploadProgress(UploadFileInfo info, final long uploadedSize, final long totalSize) {
            LogUtils.i("info==>onProgress ------------------ " + info.getFilePath() + " " + uploadedSize + " " + totalSize);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Progress goes through updateUploadDialogProgress, which computes the same
                    // percent used for the label and the bar.
                    updateUploadDialogProgress(getString(R.string.progress_upload_video), uploadedSize, totalSize);
                }
            });
        }


        @Override
        public void onUploadTokenExpired() {
            LogUtils.e("info==>onExpired ------------- ");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Asks the server for a fresh credential; the reply either resumes the upload
                    // or cancels it.
                    doRequestRefreshUploadAuth();
                }
            });
        }

        @Override
        public void onUploadStarted(UploadFileInfo uploadFileInfo) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dialog opens only once the client reports the start. The credential and
                    // address from the auth reply are then attached to this file.
                    showUploadProgressDialog(getString(R.string.progress_upload_video));
                    uploader.setUploadAuthAndAddress(uploadFileInfo, authInfo.getUploadAuth(), authInfo.getUploadAddress());
                }
            });

        }
    };
}
