/*
 * Lets the user pick a photo, shows it beside a scanning animation and sends it as base64 to the
 * face-detect endpoint. When the reply has a face with a token, the first face's box and token go
 * to a result screen and this screen closes. setVisibilityUpload swaps between an upload panel and
 * a scan panel, and starts or cancels the two animators kept in fields so that pause, resume and
 * onDestroy can reach them. Photo picking, compression and request sending come from the base
 * class: onPhotoCallBack drives the flow, and replies come back by URL tag to onRequestSuccess,
 * onRequestProgress and onRequestFailure. A second path compresses with Luban and uploads the file
 * to the image-upload endpoint while showing a progress dialog.
 */
package com.mivara.dancelog.ui.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.Config;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseTakePhotoActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.BitmapInfo;
import com.mivara.dancelog.model.UploadImageInfo;
import com.mivara.dancelog.utils.AnimUtil;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.DialogUtils;
import com.mivara.dancelog.utils.ImageLoaderUtils;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;
import com.loopj.android.http.RequestParams;

import java.io.File;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class AblumSmartActivity extends BaseTakePhotoActivity implements View.OnClickListener {

    private String picUrl;
    /**
     * Path of the chosen photo. onPhotoCallBack replaces it with the compressed file's path when
     * compression yields a file that exists, and this is the path the result screen receives.
     */
    private String picLocalPath;

    View viewScanLine;
    TextView tvSacn;
    SimpleDraweeView iv;
    LinearLayout llUpload, llSacn;
    private TextView uploadTv;
    /**
     * image holds the URL from a successful image upload. id comes from the intent and picks the
     * result screen: an empty or null id opens the all-results page.
     */
    String image, id;
    String product_id;
    /**
     * Both animators are set by setVisibilityUpload(false) and reset to null by destoryAnimatoe,
     * so pause, resume and cancel only act on animators that were started.
     */
    private ValueAnimator valueAnimator;
    private ObjectAnimator objectAnimator;
    private ProgressBar uploadProgress;

    @Override
    protected boolean getNeedCrop() {
        return false;
    }

    /**
     * Either extra may be null. An empty id later chooses the all-results screen, and product_id
     * is passed on only to the single-result screen.
     */
    public static void start(Context context, String id, String product_id) {
        Intent intent = new Intent(context, AblumSmartActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("product_id", product_id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ablum_smart);
        findView();
        initView();
    }

    private void initView() {
        setTitle(getString(R.string.text_a_face));
    }

    private void findView() {
        viewScanLine = (View) findViewById(R.id.view_scan_line);
        tvSacn = (TextView) findViewById(R.id.tv_scan);
        iv = (SimpleDraweeView) findViewById(R.id.iv);
        llUpload = (LinearLayout) findViewById(R.id.ll_upload);
        llSacn = (LinearLayout) findViewById(R.id.ll_scan);
        // Starts on the upload panel; the cancel call this makes has no animators to act on yet.
        setVisibilityUpload(true);
        findViewById(R.id.rl_upload).setOnClickListener(this);
        findViewById(R.id.tv_push).setOnClickListener(this);
        findViewById(R.id.tv_return).setOnClickListener(this);
        findViewById(R.id.tv_reupload).setOnClickListener(this);
        id = getIntent().getStringExtra("id");
        product_id = getIntent().getStringExtra("product_id");
    }

    //true是上传的图片，false是扫描图片
    public void setVisibilityUpload(boolean isUpload) {
        if (isUpload) {
            llUpload.setVisibility(View.VISIBLE);
            llSacn.setVisibility(View.GONE);
            // Stops the scan animations when the user goes back to uploading, for example through
            // the re-upload button.
            destoryAnimatoe();
        } else {
            llUpload.setVisibility(View.GONE);
            llSacn.setVisibility(View.VISIBLE);
            // Starts a scan-line animator and a text animator for the scanning label with suffixes
            // of one, two and three dots; both are kept so they can later be paused or cancelled.
            objectAnimator = AnimUtil.startLine(viewScanLine);

            valueAnimator = AnimUtil.start(tvSacn, new String[]{".", "..", "..."}, getString(R.string.text_sacning));

            viewScanLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clearing the fields to null makes a repeat call do nothing, such as the call in onDestroy
     * after a re-upload has already cancelled them.
     */
    public void destoryAnimatoe() {
        if (null != valueAnimator) {
            valueAnimator.cancel();
            valueAnimator = null;
        }
        if (null != objectAnimator) {
            objectAnimator.cancel();
            objectAnimator = null;
        }
    }

    /**
     * Used when no face is found: the scan line is hidden and the label is set to the scanning
     * text with three dots.
     */
    public void pauseAnimatoe() {
        if (null != valueAnimator) {
            valueAnimator.pause();
        }
        if (null != objectAnimator) {
            objectAnimator.pause();
        }
        viewScanLine.setVisibility(View.GONE);
        tvSacn.setText(getString(R.string.text_sacning) + "...");
    }

    public void resumeAnimatoe() {
        // Only animators that are paused are resumed; the scan line is shown again in every case.
        if (null != valueAnimator && valueAnimator.isPaused()) {
            valueAnimator.resume();
        }
        if (null != objectAnimator && objectAnimator.isPaused()) {
            objectAnimator.resume();
        }
        viewScanLine.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_upload:
                //上传图片
                showPicDialog();
                break;
            case R.id.tv_push:
                //上传图片
                showPicDialog();
                break;
            case R.id.tv_return:
                finish();
                break;
            // Returns to the upload panel first, so the scan animations are cancelled before a new
            // photo is picked.
            case R.id.tv_reupload:
                setVisibilityUpload(true);
                showPicDialog();
                break;
        }
    }

    @Override
    protected void onPhotoCallBack(int requestCode, String filePath) {
        super.onPhotoCallBack(requestCode, filePath);
        this.picLocalPath = filePath;
        // Switches to the scan panel before the file check; if the file is missing, a toast is
        // shown and no request is sent.
        setVisibilityUpload(false);
        File file = new File(picLocalPath);
        if (!file.exists()) {
            ToastUtils.show(this, getString(R.string.upload_photo_select));
            return;
        }
        // The preview is loaded at 188 dp square, converted to pixels for this screen's density.
        ImageLoaderUtils.loadFile(iv, picLocalPath, DensityUtil.dp2px(this, 188), DensityUtil.dp2px(this, 188));

        // Errors here are only logged and doRequestFace still runs. The uncompressed path is kept
        // when requestCompress returns null or a file that doesn't exist.
        try {
            bitmap = Utils.createBitmap(picLocalPath);
            if (bitmap != null) {
                File file1 = requestCompress(bitmap);
                if (file1 != null) {
                    if (file1.exists()) {
                        picLocalPath = file1.getPath();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.i("hrx", "-bitmap-" + e.getMessage());
        }
        doRequestFace();
    }

    public void doRequestFace() {
        // codeImage is a base-class field not assigned in this file; when it is empty no detection
        // request is sent and the scan animation keeps running.
        if (TextUtils.isEmpty(codeImage)) {
            return;
        }
        RequestParams params = new RequestParams();
        // The image is sent as a base64 string, tagged by image_type, not as a file part.
        params.put("image_type", "BASE64");
        params.put("image", codeImage);
        sendRequest(getRequestUrl(UrlConstants.FACE_DETECT), params);
    }

    @Override
    public void onRequestSuccess(String tag, String json, Object... objects) {
        super.onRequestSuccess(tag, json, objects);
        // Replies are routed by comparing the tag with the full request URL, so each branch
        // handles only its own endpoint.
        if (getRequestUrl(UrlConstants.UPLOAD_IMAGE).equals(tag)) {
            UploadImageInfo uploadImageInfo = JsonUtils.toBean(json, UploadImageInfo.class);
            dismissProgressDialog();
            // A missing level anywhere in the parsed reply counts as a failed upload and shows a
            // remind dialog whose confirm listener is empty.
            if (uploadImageInfo != null && uploadImageInfo.getData() != null && uploadImageInfo.getData().getImage() != null) {
                image = uploadImageInfo.getData().getImage().getUrl();
            } else {
                DialogUtils.dialogBuilder(this,
                        getString(R.string.dialog_title_remind),
                        getString(R.string.upload_photo_fail),
                        getString(R.string.sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }, getString(R.string.cancel), null);
            }
        } else if (getRequestUrl(UrlConstants.FACE_DETECT).equals(tag)) {
            BitmapInfo homeInfo = JsonUtils.toBean(json, BitmapInfo.class);
            // Only the first face in the list is used. If that face or its location is missing, or
            // its token is empty, nothing happens and the scan animation keeps running.
            if (homeInfo != null && homeInfo.getData() != null && homeInfo.getData().getResult() != null
                    && homeInfo.getData().getResult().getFace_list() != null
                    && homeInfo.getData().getResult().getFace_list().size() > 0) {
                BitmapInfo.DataBean.ResultBean.FaceListBean faceListBean = homeInfo.getData().getResult().getFace_list().get(0);
                if (faceListBean != null && faceListBean.getLocation() != null) {
                    if (TextUtils.isEmpty(faceListBean.getFace_token())) {
                        return;
                    }
                    BitmapInfo.DataBean.ResultBean.FaceListBean.LocationBean locationBean = faceListBean.getLocation();
                    // Left and top are cast to int, which drops the fraction: a left of 35.8
                    // becomes 35. The array order is left, top, width, height.
                    int[] location = {(int) locationBean.getLeft(), (int) locationBean.getTop(), locationBean.getWidth(), locationBean.getHeight()};
                    // An empty id opens the all-results screen; otherwise the single-result screen
                    // also gets id and product_id. This screen finishes in both cases.
                    if (TextUtils.isEmpty(id)) {
                        AblumResultAllActivity.start(AblumSmartActivity.this, picLocalPath, faceListBean.getFace_token(), location);
                    } else {
                        AblumResultActivity.start(AblumSmartActivity.this, picLocalPath, id, faceListBean.getFace_token(), location, product_id);
                    }
                    this.finish();
                }
            } else {
                pauseAnimatoe();
                ToastUtils.show(this, getString(R.string.text_face_none));
            }
        }
    }

    @Override
    public void onRequestProgress(String tag, long bytesWritten, long totalSize, Object... objects) {
        super.onRequestProgress(tag, bytesWritten, totalSize, objects);
        // Writes to uploadTv and uploadProgress, which only showUploadProgressDialog assigns, so
        // that dialog must exist before an upload reports progress.
        if (getRequestUrl(UrlConstants.UPLOAD_IMAGE).equals(tag)) {
            int percent;
            // This branch also covers a total size of zero, which would otherwise divide by zero.
            // Example: 300 of 1200 bytes gives 25%.
            if (bytesWritten >= totalSize) {
                percent = 100;
            } else {
                percent = (int) ((bytesWritten / (double) totalSize) * 100);
            }
            uploadTv.setText(getString(R.string.upload_photo_loading) + "（" + percent + "%）");
            // The bar is driven in raw bytes, with both values cast to int.
            uploadProgress.setProgress((int) bytesWritten);
            uploadProgress.setMax((int) totalSize);

        }
    }

    /**
     * Sends the file as the fileobj part to the VIDEO_UPLOAD endpoint and passes a progress
     * message to sendRequest.
     */
    private void doRequestUploadPic(File file) throws Exception {
        RequestParams params = new RequestParams();
        params.put("fileobj", file);
        sendRequest(getRequestUrl(UrlConstants.VIDEO_UPLOAD), params, getString(R.string.progress_upload_pic));
    }

    private void doSubmit() {
        // Nothing is sent for an empty path, a missing file or a file of zero length.
        if (TextUtils.isEmpty(picLocalPath)) {
            return;
        }
        try {
            File imageFile = new File(picLocalPath);
            if (!imageFile.exists()) {
                return;
            }
            long fileSize = imageFile.length();
            if (fileSize <= 0) {
                return;
            }
            doRequestUploadPic(imageFile);
        } catch (Exception e) {
        }
    }

    @Override
    public void onRequestFailure(String tag, int statusCode, String json, String msg, Object... objects) {
        super.onRequestFailure(tag, statusCode, json, msg, objects);
        // Only image-upload failures show a message here; a failed face-detect request gets only
        // the base handling.
        if (getRequestUrl(UrlConstants.UPLOAD_IMAGE).equals(tag)) {
            ToastUtils.show(this, Utils.getRespError(statusCode, json, getString(R.string.upload_photo_fail)));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the animators so they don't keep running after the screen is gone.
        destoryAnimatoe();
    }

    /**
     * 压缩单张图片 Listener 方式
     */

    private void compress(String path) {
        // Luban leaves files of up to 1024 KB uncompressed and writes its output to the folder
        // from getPath. The filter skips empty paths and GIFs, whatever the case of the extension.
        Luban.with(this)
                .load(path)
                .ignoreBy(1024)
                .setTargetDir(getPath())
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        // 压缩开始前调用，可以在方法内启动 loading UI
                        progressDialog = showUploadProgressDialog(getString(R.string.upload_photo_loading));
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        doRequestUploadThumbCompress(file);
                        LogUtils.i("hrx", "---<<<" + file.length());
                    }

                    // If compression fails, the uncompressed file at picLocalPath is uploaded
                    // instead.
                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        doRequestUploadThumb(picLocalPath);
                    }
                }).launch();
    }

    private ProgressDialog showUploadProgressDialog(String message) {
        // Any dialog still showing is dismissed, so only one upload dialog is on screen.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(this, R.style.DialogTheme);
        // The back key can cancel the dialog, but a touch outside it cannot.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        if (!isFinishing()) {
            progressDialog.show();
        }
        // The custom layout is set after show() because a ProgressDialog builds its own content
        // when first shown and would replace a layout set earlier. uploadTv and uploadProgress are
        // then looked up in this layout for onRequestProgress.
        progressDialog.setContentView(R.layout.progress_horizontal_dialog_layout);
        uploadTv = (TextView) progressDialog.findViewById(R.id.tv);
        uploadTv.setText(message + "（0%）");
        uploadProgress = (ProgressBar) progressDialog.findViewById(R.id.progress_load);
        return progressDialog;
    }

    /**
     * Uploads the original file as the image part; if the file is missing, a toast is shown and
     * nothing is sent.
     */
    private void doRequestUploadThumb(String samllImagePath) {
        File imageFile = new File(samllImagePath);
        if (!imageFile.exists()) {
            ToastUtils.show(this, getString(R.string.upload_photo_select));
            return;
        }
        try {
            RequestParams params = new RequestParams();
            params.put("image", imageFile);
            sendRequest(getRequestUrl(UrlConstants.UPLOAD_IMAGE), params, "");
        } catch (Exception e) {
            ToastUtils.show(this, com.mivara.dancelog.utils.Utils.getSafeString(R.string.upload_photo_fail));
        }
    }

    /**
     * Same upload as doRequestUploadThumb, but for Luban's compressed file and without the
     * existence check.
     */
    private void doRequestUploadThumbCompress(File file) {
        try {
            RequestParams params = new RequestParams();
            params.put("image", file);
            sendRequest(getRequestUrl(UrlConstants.UPLOAD_IMAGE), params, "");
        } catch (Exception e) {
            ToastUtils.show(this, com.mivara.dancelog.utils.Utils.getSafeString(R.string.upload_photo_fail));
        }
    }

    /**
     * The result of mkdirs is ignored: it is false when the folder already exists, and the path is
     * returned either way.
     */
    private String getPath() {
        String path = Config.IMAGE_PATH;
        File fr = new File(path);
        if (fr.mkdirs()) {
        }
        return path;
    }

}
