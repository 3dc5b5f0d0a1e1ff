/*
 * Fetches the three kinds of playback credentials by POSTing to the app server. Each public method
 * picks an endpoint path. request() builds the parameters and URL and pulls out the text of the
 * response's data field. The method's anonymous Result then parses that text into the matching
 * bean with fastjson and sends it to the success or error callback. The play-auth and MPS requests
 * read the shared GlobalPlayerConfig.mVid at call time, so it must hold the current video before
 * they are called. Network failures, a missing data field and unparseable data all reach the
 * listener's error method as a message.
 */
package com.mivara.dancelog.utils.net;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.aliyun.player.alivcplayerexpand.bean.AliyunMps;
import com.aliyun.player.alivcplayerexpand.bean.AliyunPlayAuth;
import com.aliyun.player.alivcplayerexpand.bean.AliyunSts;
import com.aliyun.player.alivcplayerexpand.constants.GlobalPlayerConfig;
import com.loopj.android.http.RequestParams;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.http.HttpUtils;
import com.mivara.dancelog.http.ResponseListener;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.utils.Utils;

/**
 * 向应用服务器取点播播放需要的凭证：STS 临时密钥、播放凭证（PlayAuth）、MPS 播放信息。
 * 后两者按当前视频 GlobalPlayerConfig.mVid 取。服务器在 "data" 里返回对应的字段，
 * 结果在主线程回调。
 */
public class GetAuthInformation {
    static final String GET_VIDEO_STS = "v2/api/vod/get-video-sts";
    static final String GET_VIDEO_PLAY_AUTH = "v2/api/vod/get-video-play-auth";
    static final String GET_VIDEO_MPS = "v2/api/vod/get-video-mps";

    public interface OnGetStsInfoListener {
        void onGetStsError(String message);

        void onGetStsSuccess(AliyunSts.StsBean stsBean);
    }

    public interface OnGetPlayAuthInfoListener {
        void onGetPlayAuthError(String message);

        void onGetPlayAuthSuccess(AliyunPlayAuth.PlayAuthBean playAuthBean);
    }

    public interface OnGetMpsInfoListener {
        void onGetMpsError(String message);

        void onGetMpsSuccess(AliyunMps.MpsBean mpsBean);
    }

    public void getVideoPlayStsInfo(final OnGetStsInfoListener listener) {
        // false: the STS request is sent without a video_id parameter.
        request(GET_VIDEO_STS, false, new Result() {
            @Override
            public void onData(String data) {
                AliyunSts.StsBean bean = parse(data, AliyunSts.StsBean.class);
                // A null bean means data did not parse into StsBean; the listener then gets the
                // generic failure text rather than a parser message.
                if (bean == null) {
                    listener.onGetStsError(defaultError());
                } else {
                    listener.onGetStsSuccess(bean);
                }
            }

            @Override
            public void onError(String message) {
                listener.onGetStsError(message);
            }
        });
    }

    public void getVideoPlayAuthInfo(final OnGetPlayAuthInfoListener listener) {
        request(GET_VIDEO_PLAY_AUTH, true, new Result() {
            @Override
            public void onData(String data) {
                AliyunPlayAuth.PlayAuthBean bean = parse(data, AliyunPlayAuth.PlayAuthBean.class);
                if (bean == null) {
                    listener.onGetPlayAuthError(defaultError());
                } else {
                    listener.onGetPlayAuthSuccess(bean);
                }
            }

            @Override
            public void onError(String message) {
                listener.onGetPlayAuthError(message);
            }
        });
    }

    public void getVideoPlayMpsInfo(final OnGetMpsInfoListener listener) {
        request(GET_VIDEO_MPS, true, new Result() {
            @Override
            public void onData(String data) {
                AliyunMps.MpsBean bean = parse(data, AliyunMps.MpsBean.class);
                if (bean == null) {
                    listener.onGetMpsError(defaultError());
                } else {
                    listener.onGetMpsSuccess(bean);
                }
            }

            @Override
            public void onError(String message) {
                listener.onGetMpsError(message);
            }
        });
    }

    /**
     * Bridge between request() and the three public methods: onData receives the non-empty text of
     * data, and onError receives a message ready to pass to a listener.
     */
    private interface Result {
        void onData(String data);

        void onError(String message);
    }

    private void request(String path, boolean withVideoId, final Result result) {
        RequestParams params = new RequestParams();
        // An empty or null mVid leaves the parameter out, and the request is still sent.
        if (withVideoId && !TextUtils.isEmpty(GlobalPlayerConfig.mVid)) {
            params.put("video_id", GlobalPlayerConfig.mVid);
        }
        HttpUtils.sendRequest(App.getContext(), HttpUtils.HttpMethod.POST, getRequestUrl(path), params,
                new ResponseListener() {
                    @Override
                    public void onSuccess(String url, String response, Object... extra) {
                        // Stays null when the body is not a JSON object or has no data field;
                        // parse exceptions are swallowed, so both cases fall into the empty check
                        // below.
                        String data = null;
                        try {
                            JSONObject json = JSON.parseObject(response);
                            // getString returns a nested object as its JSON text, which parse()
                            // later reads a second time into the bean type.
                            data = json == null ? null : json.getString("data");
                        } catch (Exception ignored) {
                        }
                        if (TextUtils.isEmpty(data)) {
                            result.onError(defaultError());
                        } else {
                            result.onData(data);
                        }
                    }

                    @Override
                    public void onFailure(String url, int code, String msg, String response, Object... extra) {
                        result.onError(Utils.getRespError(code, msg, defaultError()));
                    }

                    @Override
                    public void onFinish(String url, Object... extra) {
                    }

                    @Override
                    public void onProgress(String url, long bytesWritten, long totalSize, Object... extra) {
                    }
                });
    }

    private static String getRequestUrl(String path) {
        // Falls back to the built-in constant when the App instance does not exist yet or has no
        // server URL set.
        String serverUrl = App.getInstance() == null ? null : App.getInstance().getServerUrl();
        if (TextUtils.isEmpty(serverUrl)) {
            serverUrl = UrlConstants.BASE_URL_VERSION;
        }
        // No separator is added, so the base must end with a slash: a base ending in "/" plus
        // GET_VIDEO_STS gives ".../v2/api/vod/get-video-sts".
        return serverUrl + path;
    }

    /** 凭证类的字段是私有的、没有 setter，所以要允许直接写私有字段。 */
    private static <T> T parse(String data, Class<T> clazz) {
        try {
            // Any fastjson exception, such as a type mismatch, becomes null, so callers report a
            // failure instead of throwing.
            return JSON.parseObject(data, clazz, Feature.SupportNonPublicField);
        } catch (Exception e) {
            return null;
        }
    }

    private static String defaultError() {
        return Utils.getSafeString(R.string.get_data_failed);
    }
}
