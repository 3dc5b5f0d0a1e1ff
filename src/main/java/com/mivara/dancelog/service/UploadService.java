/*
 * An IntentService named "upload-video-service" that holds a short-video upload client. The client
 * is built when the service is constructed and set up in onCreate with resumable progress
 * recording. Its callback only logs each upload event through Logger. upload assembles a retry and
 * timeout config and the video metadata, and onHandleIntent does nothing with incoming intents.
 */
package com.mivara.dancelog.service;

import android.app.IntentService;
import android.content.Intent;

import com.alibaba.sdk.android.vod.upload.VODSVideoUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClient;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.SvideoInfo;
import com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig;
import com.orhanobut.logger.Logger;

public class UploadService extends IntentService {

    /**
     * Constructed with this service during field initialization, before onCreate; init is called
     * later, in onCreate.
     */
    private VODSVideoUploadClient client = new VODSVideoUploadClientImpl(this);


    private VODSVideoUploadCallback callback = new VODSVideoUploadCallback() {

        @Override
        public void onUploadSucceed(String videoId,String imageUrl) {
            Logger.d("onUploadSucceedvideoId:"+videoId+"imageUrl"+imageUrl);
        }

        @Override
        public void onUploadFailed(String code, String message) {
            Logger.d("onUploadFailedcode"+code+"message"+message);
        }

        @Override
        public void onUploadProgress(long uploadedSize, long totalSize) {
            // Integer percentage done in long arithmetic: 512 of 2048 bytes gives 51200 / 2048 =
            // 25.
            Logger.d("onUploadProgress"+uploadedSize*100L/totalSize);
        }

        @Override
        public void onSTSTokenExpried() {
            Logger.d("onSTSTokenExpried");
        }

        @Override
        public void onUploadRetry(String code, String message)
        {
            Logger.d("onUploadRetrycode"+code+"message"+message);
        }

        @Override
        public void onUploadRetryResume() {
            Logger.d("onUploadRetryResume");
        }
    };

    public UploadService() {
        super("upload-video-service");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The client is initialized before progress recording is switched on.
        client.init();
        client.setRecordUploadProgressEnabled(true); //设置支持断点续传
    }
    /**
     * 设置网络重试上传次数和超时时间
     * @param title
     * @param desc
     */
    private void upload(String title, String desc){
        int maxRetryCount = 2;      //最大数：2
        int connectTimeout = 15000; //连接超时: 15s
        int soTimeout = 15000;      //读写超时：15s
        // Builds a config with up to 2 retries and 15000 ms for both the connect and the
        // read/write timeout.
        VodHttpClientConfig vodHttpClientConfig = new VodHttpClientConfig.Builder()
                .setMaxRetryCount(maxRetryCount)
                .setConnectionTimeout(connectTimeout)
                .setSocketTimeout(soTimeout)
                .build();

        SvideoInfo svideoInfo = new SvideoInfo();
        svideoInfo.setTitle(title);
        svideoInfo.setDesc(desc);
        // The category id is fixed at 1 for every video.
        svideoInfo.setCateId(1);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }
}
