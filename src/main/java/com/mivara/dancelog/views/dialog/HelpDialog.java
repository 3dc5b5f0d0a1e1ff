package com.mivara.dancelog.views.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.mivara.dancelog.App;
import com.mivara.dancelog.http.UrlConstants;

/**
 * Help for the dance-room list: the dance-room help page (the same page the dance-room
 * application shows) in the centred help dialog.
 */
public class HelpDialog extends HelpForAppylyDialog {

    public HelpDialog(Context context) {
        super(context, helpUrl());
    }

    /** 服务器地址（配置未返回时用默认地址）+ 舞蹈室说明页 */
    private static String helpUrl() {
        String serverUrl = App.getInstance() == null ? null : App.getInstance().getServerUrl();
        if (TextUtils.isEmpty(serverUrl)) {
            serverUrl = UrlConstants.BASE_URL_VERSION;
        }
        return serverUrl + UrlConstants.DANCE_TEXT;
    }
}
