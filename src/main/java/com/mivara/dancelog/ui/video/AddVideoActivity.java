/*
 * Publishes a recorded video: the user enters a description, and the button runs a chain of steps
 * where each step's success starts the next. The cover thumbnail is uploaded first through the
 * app's HTTP layer. Upload credentials are then requested, and the VOD SDK client uses them to
 * upload the video file. Finally the cover URL, video URL, video id, title and dimensions are
 * saved. Results arrive through the onRequest* overrides and the VODUploadCallback, and thumbUrl,
 * videoUrl and authInfo persist between presses, so a retry resumes at the first step that has no
 * result.
 */
package com.mivara.dancelog.ui.video;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.sdk.android.vod.upload.VODUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODUploadClient;
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.UploadAuthInfo;
import com.mivara.dancelog.model.UploadImageInfo;
import com.mivara.dancelog.utils.DialogUtils;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;
import com.loopj.android.http.RequestParams;

import java.io.File;

public class AddVideoActivity extends BaseActivity implements View.OnClickListener {

    private EditText et;
    private SimpleDraweeView iv;
    private VODUploadClient uploader;
    /**
     * Read from the "videoPath" extra; it is the source for the thumbnail, the file handed to the
     * uploader and the fallback for metadata.
     */
    private String videoPath;
    private String thumbPath;
    /**
     * Server URL of the uploaded cover; it stays empty until the image upload succeeds, and
     * doUpload uses it to skip that step on later presses.
     */
    private String thumbUrl;
    /**
     * Optional "realpath" extra; when non-empty, doRequestSaveInfo reads width, height and
     * rotation from it instead of videoPath.
     */
    private String realpath;
    /**
     * Set only in onUploadSucceed; once it is non-empty, a press of the button goes straight to
     * saving.
     */
    private String videoUrl;
    /**
     * Credentials from the auth or refresh response; they supply the upload auth and address in
     * onUploadStarted and the video id for the refresh and save requests.
     */
    private UploadAuthInfo.DataBean.Response authInfo;
    private TextView uploadTv;
    private ProgressBar uploadProgress;
    /**
     * Joined with the object key the SDK reports, so an object "a/b.mp4" gives this prefix
     * followed by "a/b.mp4".
     */
    private String BASE_VIDEO_URL="http://media-storage.example/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_add_layout);
        findViews();
        initView();
    }

    private void findViews() {
        et = findViewById(R.id.et);
        iv = findViewById(R.id.iv);
        findViewById(R.id.btn).setOnClickListener(this);
    }

    private void initView() {
        setTitle(getString(R.string.release));
        videoPath = getIntent().getStringExtra("videoPath");
        realpath = getIntent().getStringExtra("realpath");
        // The thumbnail is written into the video's own directory: for "/sdcard/DCIM/v.mp4" the
        // second argument is "/sdcard/DCIM". A path without any slash makes lastIndexOf return -1,
        // and substring then throws.
        thumbPath = Utils.getVideoThumbnail(videoPath,
                videoPath.substring(0, videoPath.lastIndexOf("/")));
        if (!TextUtils.isEmpty(thumbPath)) {
            // Fresco takes a URI, so the plain file path gets a file scheme prefix.
            iv.setImageURI("file:///" + thumbPath);
        }

        MediaMetadataRetriever media = new MediaMetadataRetriever();

        // Starts at 0 so the log below prints 0 when the block throws before parsing.
        float degre = 0f;
        MediaPlayer mediaPlayer = new MediaPlayer();

        // Any exception in this block resets the width and height fields to 0, and the finally
        // block releases the player and the retriever on every path.
        try {
            mediaPlayer.setDataSource("/storage/emulated/0/DCIM/Camera/a6d19a5259cdc39f927a07b7aaff8b08.mp4");
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // These assign the class fields, not locals; doRequestSaveInfo declares its
                    // own variables of the same names and never reads these.
                    videoWidth = mp.getVideoWidth();
                    videoHeight = mp.getVideoHeight();
                    LogUtils.E("234", "videoWidth===" + videoWidth);
                    LogUtils.E("234", "videoHeight===" + videoHeight);
                }
            });
            String degr = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);//获取当前视屏角度
            degre = Float.parseFloat(degr);
        } catch (Exception e) {
            e.printStackTrace();
            videoWidth = 0;
            videoHeight = 0;
        } finally {
            mediaPlayer.release();
            try { media.release(); } catch (java.io.IOException ignored) { }
        }

        LogUtils.E("234", "degre===" + degre);

        // The client must be initialised with the callback before doUploadVideo adds a file.
        initUploader();
    }

    private void initUploader() {
        uploader = new VODUploadClientImpl(getApplicationContext());
        uploader.setRecordUploadProgressEnabled(true);
        uploader.init(callback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                doUpload();
                break;
        }
    }

    /**
     * The description check runs on every press; then the first missing result picks the step: no
     * thumbUrl uploads the thumbnail, thumbUrl without videoUrl requests credentials, and both
     * present only saves. The success handlers chain into the later steps themselves.
     */
    private void doUpload() {
        if (TextUtils.isEmpty(et.getText().toString().trim())) {
            ToastUtils.show(this, getString(R.string.check_upload_des));
            return;
        }
        if (TextUtils.isEmpty(thumbUrl)) {
            doRequestUploadThumb();
        } else if (TextUtils.isEmpty(videoUrl)) {
            doRequestGetUploadAuth();
        } else {
            doRequestSaveInfo();
        }
    }

    private void doUploadVideo() {
        String des = et.getText().toString().trim();
        VodInfo vodInfo = new VodInfo();
        vodInfo.setTitle(des);
        vodInfo.setDesc(des);
        vodInfo.setIsProcess(true);

        // thumbUrl is already set here, because credentials are requested only after the thumbnail
        // upload succeeds or on a press where thumbUrl was non-empty.
        vodInfo.setCoverUrl(thumbUrl);

        // Credentials are attached later in onUploadStarted, so authInfo must be set before this
        // call.
        uploader.addFile(videoPath, vodInfo);
        uploader.start();
    }

    /**
     * Both checks show a toast and send nothing; on success onRequestSuccess stores authInfo and
     * starts the video upload.
     */
    private void doRequestGetUploadAuth() {
        File file = new File(videoPath);
        if (!file.exists()) {
            ToastUtils.show(this, getString(R.string.get_video_failed));
            return;
        }
        String title = et.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.show(this, getString(R.string.check_upload_des));
            return;
        }
        RequestParams params = new RequestParams();
        params.put("title", title);
        params.put("filename", file.getName());
        sendRequest(getRequestUrl(UrlConstants.GET_UPLOAD_VIDEO_AUTH), params,
                getString(R.string.progress_upload_video));
    }

    /**
     * Reached from onUploadTokenExpired; it reuses the video id of the current authInfo, and the
     * response resumes the paused upload.
     */
    private void doRequestRefreshUploadAuth() {
        RequestParams params = new RequestParams();
        params.put("video_id", authInfo.getVideoId());
        sendRequest(getRequestUrl(UrlConstants.REFRESH_UPLOAD_VIDEO_AUTH), params);
    }

    /**
     * The progress dialog opened after sending is updated by onRequestProgress for this URL; an
     * exception while building the params shows the same toast as a missing file.
     */
    private void doRequestUploadThumb() {
        File file = new File(thumbPath);
        if (!file.exists()) {
            ToastUtils.show(this, getString(R.string.get_video_thumb_failed));
            return;
        }
        try {
            RequestParams params = new RequestParams();
            params.put("image", file);
            sendRequest(getRequestUrl(UrlConstants.UPLOAD_IMAGE), params, "", "thumb");
            progressDialog = showUploadProgressDialog(getString(R.string.progress_upload_video_thumb));
        } catch (Exception e) {
            ToastUtils.show(this, getString(R.string.get_video_thumb_failed));
        }
    }

    private void doRequestSaveInfo() {
        String title = et.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.show(this, getString(R.string.check_upload_des));
            return;
        }
        // Returns silently unless both URLs exist, so saving happens only after both uploads
        // succeeded.
        if (TextUtils.isEmpty(thumbUrl)) {
            return;
        }
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        // These locals hide the class fields, so the values sent come only from the retriever
        // below.
        float videoWidth=0f;
        float videoHeight=0f;
        float degre=0f;
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try
        {
            if (!TextUtils.isEmpty(realpath)){
                media.setDataSource(realpath);
            }else {
                media.setDataSource(videoPath);
            }

            String width = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String degr = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // If any of the three keys is missing, parsing null throws and the catch resets all
            // three, so the request then sends 0 by 0.
            videoWidth = Float.parseFloat(width);
            videoHeight = Float.parseFloat(height);
            degre=Float.parseFloat(degr);
        } catch (Exception e)
        {
            e.printStackTrace();
            videoWidth = 0f;
            videoHeight = 0f;
            degre = 0f;
        } finally
        {
            try { media.release(); } catch (java.io.IOException ignored) { }
        }
        LogUtils.E("234","degre===" +degre);
        LogUtils.E("234","videoWidth===" +videoWidth);
        LogUtils.E("234","videoHeight===" +videoHeight);

        RequestParams params = new RequestParams();
        params.put("pic_url", thumbUrl);
        params.put("video_url", videoUrl);
        params.put("video_id", authInfo.getVideoId());
        params.put("name", title);
        // a rotated video reports width and height swapped
        if (degre>0){
            params.put("width", videoHeight);
            params.put("height", videoWidth);
        }else {
            params.put("width", videoWidth);
            params.put("height", videoHeight);
        }
        sendRequest(getRequestUrl(UrlConstants.SAVE_VIDEO_INFO), params, getString(R.string.submit_loading));
    }

    @Override
    public void onRequestSuccess(String url, String result, Object... params) {
        super.onRequestSuccess(url, result, params);
        // Responses are matched by comparing the full request URL with each endpoint's URL.
        if (getRequestUrl(UrlConstants.GET_UPLOAD_VIDEO_AUTH).equals(url)) {
            LogUtils.i("info==>upload auth received");
            UploadAuthInfo info = JsonUtils.toBean(result, UploadAuthInfo.class);
            // Every level is checked because any may be absent in the parsed JSON; an empty auth
            // string also counts as failure.
            if (info != null && info.getData() != null && info.getData().getResponse() != null
                    && !TextUtils.isEmpty(info.getData().getResponse().getUploadAuth())) {
                authInfo = info.getData().getResponse();
                doUploadVideo();
            } else {
                showUploadFailDialog();
            }
        } else if (getRequestUrl(UrlConstants.REFRESH_UPLOAD_VIDEO_AUTH).equals(url)) {
            UploadAuthInfo info = JsonUtils.toBean(result, UploadAuthInfo.class);
            if (info != null && info.getData() != null && info.getData().getResponse() != null
                    && !TextUtils.isEmpty(info.getData().getResponse().getUploadAuth())) {
                authInfo = info.getData().getResponse();
                // Continues the upload that paused at onUploadTokenExpired, using the refreshed
                // credentials.
                uploader.resumeWithAuth(authInfo.getUploadAuth());
            } else {
                // The queued file is dropped, so a later press requests new credentials and adds
                // the file again.
                uploader.clearFiles();
                dismissProgressDialog();
                showUploadFailDialog();
            }
        } else if (getRequestUrl(UrlConstants.SAVE_VIDEO_INFO).equals(url)) {
            ToastUtils.show(this, getString(R.string.success_release));
            // After a successful save the list screen opens and this one finishes.
            VideoListActivity.start(this, null);
            finish();
        } else if (getRequestUrl(UrlConstants.UPLOAD_IMAGE).equals(url)) {
            UploadImageInfo info = JsonUtils.toBean(result, UploadImageInfo.class);
            if (info != null && info.getData() != null && info.getData().getImage() != null && !TextUtils.isEmpty(info.getData().getImage().getUrl())) {
                // Stored before the next request, so if the video step fails a retry skips the
                // thumbnail.
                thumbUrl = info.getData().getImage().getUrl();
                doRequestGetUploadAuth();
            } else {
                showUploadThumbFailDialog();
            }
        }
    }

    @Override
    public void onRequestProgress(String url, long bytesWritten, long totalSize, Object... params) {
        super.onRequestProgress(url, bytesWritten, totalSize, params);
        // Only the thumbnail upload reports progress here; video progress arrives through the SDK
        // callback.
        if (getRequestUrl(UrlConstants.UPLOAD_IMAGE).equals(url)) {
            updateUploadDialogProgress(getString(R.string.progress_upload_video_thumb), bytesWritten, totalSize);
        }
    }

    @Override
    public void onRequestFailure(String url, int state, String result, String error, Object... params) {
        super.onRequestFailure(url, state, result, error, params);
        if (getRequestUrl(UrlConstants.GET_UPLOAD_VIDEO_AUTH).equals(url)) {
            showUploadFailDialog();
        } else if (getRequestUrl(UrlConstants.REFRESH_UPLOAD_VIDEO_AUTH).equals(url)) {
            // Same cleanup as a refresh response without usable credentials.
            uploader.clearFiles();
            dismissProgressDialog();
            showUploadFailDialog();
        } else if (getRequestUrl(UrlConstants.SAVE_VIDEO_INFO).equals(url)) {
            ToastUtils.show(this, getString(R.string.failed_release));
        } else if (getRequestUrl(UrlConstants.UPLOAD_IMAGE).equals(url)) {
            // The thumbnail progress dialog closes before the retry dialog appears.
            dismissProgressDialog();
            showUploadThumbFailDialog();
        }
    }

    /**
     * The confirm button reruns the thumbnail upload; cancel has no action.
     */
    private void showUploadThumbFailDialog() {
        DialogUtils.dialogBuilder(this, getString(R.string.dialog_title_remind),
                getString(R.string.failed_upload_video_thumb),
                getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doRequestUploadThumb();
                    }
                }, getString(R.string.cancel), null);
    }

    /**
     * Only the confirm button has a label, and it has no action; the user retries with the publish
     * button, which resumes at the credentials step.
     */
    private void showUploadFailDialog() {
        DialogUtils.dialogBuilder(this, getString(R.string.dialog_title_remind),
                getString(R.string.failed_upload_video),
                getString(R.string.sure), null,
                "", null);
    }

    /**
     * Each handler moves its UI work onto the main thread with runOnUiThread before it touches
     * dialogs or fields.
     */
    VODUploadCallback callback = new VODUploadCallback() {
        @Override
        public void onUploadSucceed(final UploadFileInfo info) {
            LogUtils.i("info==>onsucceed ------------------" + info.getFilePath());
            LogUtils.e("info==>onsucceed ------------- " + "file path:" + info.getFilePath() + ", endpoint: " +
                    info.getEndpoint() + ", bucket:" + info.getBucket() + ", object:" + info.getObject() + ", status:"
                    + info.getStatus());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    // The object key from the SDK becomes the stored video URL, and the save
                    // request follows at once.
                    videoUrl = BASE_VIDEO_URL + info.getObject();
                    doRequestSaveInfo();
                }
            });
        }

        @Override
        public void onUploadFailed(final UploadFileInfo info, final String code, final String message) {
            LogUtils.e("info==>onfailed ------------------ " + info.getFilePath() + " " + code + " " + message);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    showUploadFailDialog();
                }
            });
        }

        @Override
        public void onUploadProgress(final UploadFileInfo info, final long uploadedSize, final long totalSize) {
            LogUtils.i("info==>onProgress ------------------ " + info.getFilePath() + " " + uploadedSize + " " + totalSize);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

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
                    // Requests fresh credentials; the refresh response resumes the upload.
                    doRequestRefreshUploadAuth();
                }
            });
        }

        @Override
        public void onUploadStarted(final UploadFileInfo uploadFileInfo) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Gives the SDK this file's auth and address from authInfo, which the
                    // credentials response set before doUploadVideo queued the file.
                    progressDialog = showUploadProgressDialog(getString(R.string.progress_upload_video));
                    uploader.setUploadAuthAndAddress(uploadFileInfo, authInfo.getUploadAuth(), authInfo.getUploadAddress());
                }
            });
        }
    };

    /**
     * Any dialog still showing is dismissed first, and the new one is shown only while the
     * activity is not finishing. progressDialog is inherited, since this class does not declare
     * it. The text and bar views are looked up after the content view is set and kept for
     * updateUploadDialogProgress.
     */
    private ProgressDialog showUploadProgressDialog(String title) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(this, R.style.DialogTheme);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        if (!isFinishing()) {
            progressDialog.show();
        }
        progressDialog.setContentView(R.layout.progress_horizontal_dialog_layout);
        uploadTv = progressDialog.findViewById(R.id.tv);
        uploadTv.setText(title + "（0%）");
        uploadProgress = progressDialog.findViewById(R.id.progress_load);
        return progressDialog;
    }

    /**
     * Updates nothing unless the dialog is showing and its views were found.
     */
    private void updateUploadDialogProgress(String title, long progress, long max) {
        if (progressDialog != null && progressDialog.isShowing()) {
            if (uploadTv != null && uploadProgress != null) {
                // 512 of 2048 gives 25; the cast truncates, so 2047 of 2048 shows 99. progress >=
                // max gives 100, which also covers 0 of 0.
                int p = progress >= max ? 100 : (int) (progress / (double) max * 100);
                uploadTv.setText(title + "（" + p + "%）");
                uploadProgress.setProgress(p);
                uploadProgress.setMax(100);
            }
        }
    }

    /**
     * Without realpath, doRequestSaveInfo reads metadata from videoPath.
     */
    public static Intent actionToView(Context context, String videoPath) {
        Intent intent = new Intent(context, AddVideoActivity.class);
        intent.putExtra("videoPath", videoPath);
        return intent;
    }

    public static Intent actionToView(Context context, String videoPath, String realpath) {
        Intent intent = new Intent(context, AddVideoActivity.class);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("realpath", realpath);
        return intent;
    }

    /**
     * Written only by initView's prepared listener and its catch block.
     */
    float videoWidth = 0;
    float videoHeight = 0;

}
