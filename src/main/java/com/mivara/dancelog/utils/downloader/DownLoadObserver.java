package com.mivara.dancelog.utils.downloader;

/**
 * 下载进度回调，在主线程调用。
 * status：300 下载中（progress 0-99），200 完成（progress 100），400 已取消，500 失败（msg 是原因）；
 * 其他状态下 msg 是文件路径。
 */
public interface DownLoadObserver {
    int STATUS_SUCCESS = 200;
    int STATUS_LOADING = 300;
    int STATUS_CANCEL = 400;
    int STATUS_FAILED = 500;

    void onChange(int status, String msg, int progress);
}
