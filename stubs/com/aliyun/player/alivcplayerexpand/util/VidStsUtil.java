/*
 * Stand-in for the Aliyun player view module (not served by any registry): fetches STS
 * credentials for a VOD video from the STS server. The stand-in reaches no server, so every
 * request fails; the result comes on the main thread, as a network answer would.
 */
package com.aliyun.player.alivcplayerexpand.util;

import android.os.Handler;
import android.os.Looper;

public class VidStsUtil {

    public interface OnStsResultListener {
        void onSuccess(String vid, String akid, String akSecret, String token);

        void onFail();
    }

    private VidStsUtil() {
    }

    public static void getVidSts(String vid, OnStsResultListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onFail);
        }
    }
}
