package com.mivara.dancelog.http;

/**
 * Every callback gets the request url and the extra values given to sendRequest, unchanged, so one
 * listener can tell its requests apart.
 */
public interface ResponseListener {
    /**
     * 请求成功时回调
     *
     * @param url
     * @param response
     * @param extra
     */
    void onSuccess(String url, String response, Object... extra);

    /**
     * 请求失败时回调
     *
     * @param url
     * @param result
     * @param msg
     * @param response
     * @param extra
     */
    void onFailure(String url, int result, String msg, String response, Object... extra);

    /**
     * 请求结束时回调
     *
     * @param url
     * @param extra
     */
    void onFinish(String url, Object... extra);

    /**
     * 请求进度
     *
     * @param url
     * @param bytesWritten
     * @param totalSize
     * @param extra
     */
    void onProgress(String url, long bytesWritten, long totalSize, Object... extra);
}
