/*
 * An Android Service that owns a video-on-demand upload client and a set of HTTP request helpers.
 * In onCreate it builds the uploader and registers the callback; the callback logs success,
 * failure, progress and token expiry, and when a file starts uploading it passes that file the
 * credentials held in authInfo. HTTP requests go out through sendRequest as POSTs with
 * responseListener, which forwards every event to the matching onRequest* method. onRequestSuccess
 * acts only on the image-upload URL: it parses the JSON and shows a dialog when no image comes
 * back. onBind returns null, so the service is started, not bound.
 */
package com.mivara.dancelog.service;

import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.vod.upload.VODUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODUploadClient;
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.http.HttpUtils;
import com.mivara.dancelog.http.ResponseListener;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.UploadAuthInfo;
import com.mivara.dancelog.model.UploadImageInfo;
import com.mivara.dancelog.utils.DialogUtils;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.loopj.android.http.RequestParams;

import java.io.File;

public class UploadImageService extends Service {

    /**
     * Created in onCreate and shared by initUploader, the callback and doAliyunUploadAudio.
     */
    private VODUploadClient uploader;
    /**
     * Read in onUploadStarted, so it must hold an upload auth and address before any upload
     * starts.
     */
    private UploadAuthInfo.DataBean.Response authInfo;

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initUploader();
    }

    private void initUploader(){
        uploader = new VODUploadClientImpl(App.getContext());
        // Records upload progress so an interrupted upload can be resumed.
        uploader.setRecordUploadProgressEnabled(true);
        // Field initializers run before onCreate, so callback is already non-null when it is
        // registered here.
        uploader.init(callback);
    }

    VODUploadCallback callback=new VODUploadCallback() {

        @Override
        public void onUploadSucceed(UploadFileInfo info) {  Log.e("234","info==>onsucceed ------------------"+info.getObject());
        }

        @Override
        public void onUploadFailed(UploadFileInfo info, String code, String message) {
            LogUtils.e("info==>onfailed ------------------ "+info.getFilePath()+" "+code+" "+message);
        }

        @Override
        public void onUploadProgress(UploadFileInfo info, long uploadedSize, long totalSize) {   LogUtils.i("info==>onProgress ------------------ "+info.getFilePath()+" "+uploadedSize+" "+totalSize);
        }

        @Override
        public void onUploadTokenExpired() {
            LogUtils.e("info==>onExpired ------------- ");
        }
        @Override
        public void onUploadStarted(UploadFileInfo info) {
            // Each file gets the stored auth and address as its upload begins; a null authInfo
            // here throws inside the callback.
            uploader.setUploadAuthAndAddress(info, authInfo.getUploadAuth(), authInfo.getUploadAddress());
        }

    };

    private void doRequestUploadThumb(File f) {
        try {
            // A null or missing file sends no request and reports nothing; any exception is
            // swallowed.
            if (f != null && f.exists()) {
                RequestParams params = new RequestParams();

                params.put("image", f);

                // The empty string travels as extra data and comes back in the listener's data
                // varargs.
                sendRequest(getRequestUrl(UrlConstants.UPLOAD_IMAGE), params, "");
            }
        } catch (Exception e) {

        }
    }

    private void doRequestGetUploadMP3() {

        RequestParams params = new RequestParams();
        params.put("title", "iamge");
        params.put("filename", "name");

        // The progress string is passed as extra data alongside the request.
        sendRequest(getRequestUrl(UrlConstants.GET_UPLOAD_VIDEO_AUTH), params, getString(R.string.progress_upload_audio));
    }

    private void doAliyunUploadAudio(String path){
        try {
            VodInfo info = new VodInfo();
            info.setTitle("Audio");
            info.setDesc("Audio");
            // Queues the file with fixed title and description; start then fires onUploadStarted
            // for it, which reads authInfo.
            uploader.addFile(path,info);
            uploader.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void sendRequest(final String url, final RequestParams params, final Object... data) {
        // Every request is a POST, and all its outcomes come back through responseListener.
        HttpUtils.sendRequest(getApplicationContext(), HttpUtils.HttpMethod.POST, url, params, responseListener, data);
    }

    ResponseListener responseListener = new ResponseListener() {
        @Override
        public void onSuccess(String url, String content, Object... data) {
            onRequestSuccess(url, content, data);
        }

        @Override
        public void onFailure(String url, int what, String url2, String content, Object... data) {
            onRequestFailure(url, what, url2, content, data);
        }

        @Override
        public void onFinish(String url, Object... data) {
            onRequestFinish(url, data);
        }

        @Override
        public void onProgress(String url, long bytesWritten, long totalSize, Object... data) {
            onRequestProgress(url, bytesWritten, totalSize, data);
        }
    };

    public void onRequestSuccess(String url, String content, Object... data) {

        // Matches the full URL, so routing works only if getRequestUrl returns the same string
        // that was used for the request; other URLs are ignored.
        if (getRequestUrl(UrlConstants.UPLOAD_IMAGE).equals(url)) {
            UploadImageInfo info = JsonUtils.toBean(content, UploadImageInfo.class);
            // The upload counts as done only when the parsed bean, its data and its image are all
            // non-null; anything else, including unparseable JSON, shows the failure dialog.
            if (info != null && info.getData() != null && info.getData().getImage() != null) {

            } else {
                // The dialog is built with the service as its context.
                DialogUtils.dialogBuilder(this,
                        getString(R.string.dialog_title_remind),
                        getString(R.string.upload_photo_fail),
                        getString(R.string.sure),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        },
                        getString(R.string.cancel), null);
            }
        }
    }

    public void onRequestFailure(String url, int what, String url2, String content, Object... data) {
        // Empty or null content is not logged.
        if (!TextUtils.isEmpty(content)) {
            LogUtils.E("bdf", content);
        }

    }

    public void onRequestFinish(String url, Object... data) {

    }

    public void onRequestProgress(String url, long bytesWritten, long totalSize, Object... data) {

    }

    public String getRequestUrl(String url) {
        // Plain concatenation with no separator added: a server URL S and a path P give exactly S
        // followed by P.
        return App.getInstance().getServerUrl() + url;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
