/*
 * Collects a description for a video and requests upload credentials for it. The launch intent
 * supplies videoPath, from which a thumbnail is generated into the same directory and shown. The
 * button checks that the file exists and the title is non-empty, then posts the title and file
 * name to the upload-auth endpoint. A successful response is parsed into UploadAuthInfo, and a
 * failed request shows a reminder dialog.
 */
package com.mivara.dancelog.ui.video;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.UploadAuthInfo;
import com.mivara.dancelog.model.UploadFileInfo;
import com.mivara.dancelog.model.UploadImageInfo;
import com.mivara.dancelog.utils.DialogUtils;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;
import com.loopj.android.http.RequestParams;

import java.io.File;

public class AddVideoActivity_old extends BaseActivity implements View.OnClickListener {

    private EditText et;
    private SimpleDraweeView iv;
    private String videoPath;
    private String thumbPath;
    private UploadImageInfo thumbInfo;
    private UploadFileInfo videoInfo;
    private TextView uploadTv;
    private ProgressBar uploadProgress;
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
        // videoPath must contain a slash, or substring(0, -1) throws; "/sdcard/v/a.mp4" gives the
        // directory "/sdcard/v".
        thumbPath = Utils.getVideoThumbnail(videoPath,
                videoPath.substring(0, videoPath.lastIndexOf("/")));
        if (!TextUtils.isEmpty(thumbPath)) {
            // Fresco takes a URI, so the file path gets a file scheme prefix.
            iv.setImageURI("file:///" + thumbPath);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                // The button goes straight to the credentials request, with no thumbnail upload
                // first.
                doRequestGetUploadAuth();
                break;
        }
    }

    /**
     * Each check shows a toast and stops before any request is sent.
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
        sendRequest(getRequestUrl(UrlConstants.GET_UPLOAD_VIDEO_AUTH), params, getString(R.string.progress_upload_video));
    }

    @Override
    public void onRequestSuccess(String url, String result, Object... params) {
        super.onRequestSuccess(url, result, params);
        // Responses are matched by the full request URL; other URLs are left to BaseActivity.
        if (getRequestUrl(UrlConstants.GET_UPLOAD_VIDEO_AUTH).equals(url)) {
            UploadAuthInfo info = JsonUtils.toBean(result, UploadAuthInfo.class);
        }
    }

    @Override
    public void onRequestProgress(String url, long bytesWritten, long totalSize, Object... params) {
        super.onRequestProgress(url, bytesWritten, totalSize, params);
    }

    @Override
    public void onRequestFailure(String url, int state, String result, String error, Object... params) {
        super.onRequestFailure(url, state, result, error, params);
        if (getRequestUrl(UrlConstants.GET_UPLOAD_VIDEO_AUTH).equals(url)) {
            // Confirm and cancel both only close the dialog.
            DialogUtils.dialogBuilder(this, getString(R.string.dialog_title_remind),
                    getString(R.string.failed_upload_video),
                    getString(R.string.sure), null,
                    getString(R.string.cancel), null);
        }
    }

    /**
     * Any dialog still showing is dismissed, the new one appears only while the activity is not
     * finishing, and its text starts at 0%.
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
        uploadTv =  progressDialog.findViewById(R.id.tv);
        uploadTv.setText(title + "（" + 0 + "%" + "）");
        uploadProgress =progressDialog.findViewById(R.id.progress_load);
        return progressDialog;
    }


    /**
     * Puts videoPath under the same key that initView reads back.
     */
    public static Intent actionToView(Context context, String videoPath) {
        Intent intent = new Intent(context, AddVideoActivity_old.class);
        intent.putExtra("videoPath", videoPath);
        return intent;
    }
}
