/*
 * Receives the broadcasts that DownloadNotifier attaches to its notifications. A completion
 * broadcast installs the downloaded file when its path ends in apk, unless the static image flag
 * is set, in which case the flag is reset instead. A loading broadcast does nothing, and an error
 * broadcast shows a toast.
 */
package com.mivara.dancelog.utils.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivara.dancelog.R;
import com.mivara.dancelog.utils.AppUtils;
import com.mivara.dancelog.utils.ToastUtils;

public class DownloadReceiver extends BroadcastReceiver {

    public static final String ACTION_CANCEL = "dancelog.download.action.cancel";

    public static final String ACTION_ERROR = "dancelog.download.action.error";
    public static final String ACTION_COMPLETE = "dancelog.download.action.complete";

    public static final String ACTION_LOADING = "dancelog.download.action.loading";

    public static final String EXTRA_COMPLETE_PATH= "download_filepath";
    public static final String EXTRA_ERROR_MSG= "extra_error_msg";


    /**
     * Static, so it holds across receiver instances; it is consumed by the next completion
     * broadcast.
     */
    public static boolean isDownLoadImage=false;
    @Override
    public void onReceive(Context context, Intent intent) {
        if(ACTION_COMPLETE.equals(intent.getAction())){
            if(!isDownLoadImage) {
                String path= intent.getStringExtra(EXTRA_COMPLETE_PATH);
                // Only paths ending in apk lead to installation; other completed files are left as
                // they are.
                if (path.endsWith("apk")) {
                    AppUtils.installApk(context, intent.getStringExtra(EXTRA_COMPLETE_PATH));
                }
            }
            if(isDownLoadImage){
                isDownLoadImage=false;
            }
        }else if(ACTION_LOADING.equals(intent.getAction())){
            // 下载中点击通知不做处理
        }else if(ACTION_ERROR.equals(intent.getAction())){
            // The toast text is the app name followed by a fixed failure string.
            ToastUtils.show(context,context.getString(R.string.app_name)+"下载失败");
        }
    }

}
