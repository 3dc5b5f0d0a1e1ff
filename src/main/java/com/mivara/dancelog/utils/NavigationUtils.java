package com.mivara.dancelog.utils;

import android.content.Context;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class NavigationUtils {
    /**
     * 微信小程序打开
     *
     * @param context  上下文
     * @param path     小程序路径，具体参考相关微信文档
     * @param userName 微信公众号唯一标识（全局唯一的）
     * @param query    查询参数，例如 “?action=cancel&id=xxx” 这里请传入"action=cancel&id=xxx"
     */
    public static void startWechatMini(Context context, String userName, String path, String query) {
        // 通过WXAPIFactory创建IWXAPI接口类的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        // When WeChat is missing, the user sees a toast and no request is sent.
        if (!api.isWXAppInstalled()) {
            ToastUtils.show(context, "微信未安装需要先安装微信才能跳转");
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        // The "?" is always added, so query must not start with one; an empty query leaves a
        // trailing "?".
        req.path = path + "?" + query;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        req.miniprogramType = 0;// 正式版
        api.sendReq(req);
    }
}
