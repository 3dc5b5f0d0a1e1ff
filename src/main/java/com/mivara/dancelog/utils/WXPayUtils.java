/*
 * Builds a PayReq from the values set on WXPayBuilder and sends it through the WeChat Open SDK.
 * The builder is the only way to create an instance, and each setter returns the builder so calls
 * can be chained.
 */
package com.mivara.dancelog.utils;

import android.content.Context;

import com.mivara.dancelog.R;
import com.mivara.dancelog.event.PaySuccessEvent;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付：参数（含签名）都由服务器给出，这里只组装 PayReq 交给微信。
 * 支付结果由微信回调 WXPayEntryActivity，再以 PaySuccessEvent 通知页面；
 * 请求没能交给微信时（没装微信、发送失败）直接发一个失败的 PaySuccessEvent。
 */
public class WXPayUtils {

    /**
     * The builder's fields are read when toWXPayNotSign runs, not copied at build time. Setters
     * called on the same builder after build still change the request.
     */
    private final WXPayBuilder builder;

    private WXPayUtils(WXPayBuilder builder) {
        this.builder = builder;
    }

    /** 用服务器签好名的参数调起微信支付。 */
    public void toWXPayNotSign(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, builder.appId);
        // When WeChat is not installed, the user sees a toast and a failed PaySuccessEvent with
        // ERR_UNSUPPORT is posted, so listeners hear of the failure.
        if (!api.isWXAppInstalled()) {
            ToastUtils.show(context, context.getString(R.string.check_wechat));
            EventBus.getDefault().post(new PaySuccessEvent(false, BaseResp.ErrCode.ERR_UNSUPPORT));
            return;
        }
        api.registerApp(builder.appId);
        PayReq req = new PayReq();
        req.appId = builder.appId;
        req.partnerId = builder.partnerId;
        req.prepayId = builder.prepayId;
        req.packageValue = builder.packageValue;
        req.nonceStr = builder.nonceStr;
        req.timeStamp = builder.timeStamp;
        req.sign = builder.sign;
        // A true result from sendReq only means the request was handed to WeChat. The payment
        // outcome arrives later through the callback activity, so no event is posted here on
        // success.
        if (!api.sendReq(req)) {
            LogUtils.w("WXPay sendReq failed, prepayId=" + builder.prepayId);
            EventBus.getDefault().post(new PaySuccessEvent(false, BaseResp.ErrCode.ERR_SENT_FAILED));
        }
    }

    /**
     * Setters do no checking; any field left unset goes into the PayReq as null.
     */
    public static class WXPayBuilder {
        private String appId;
        private String partnerId;
        private String prepayId;
        private String packageValue;
        private String nonceStr;
        private String timeStamp;
        private String sign;

        public WXPayBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public WXPayBuilder setPartnerId(String partnerId) {
            this.partnerId = partnerId;
            return this;
        }

        public WXPayBuilder setPrepayId(String prepayId) {
            this.prepayId = prepayId;
            return this;
        }

        public WXPayBuilder setPackageValue(String packageValue) {
            this.packageValue = packageValue;
            return this;
        }

        public WXPayBuilder setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
            return this;
        }

        public WXPayBuilder setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
            return this;
        }

        public WXPayBuilder setSign(String sign) {
            this.sign = sign;
            return this;
        }

        public WXPayUtils build() {
            return new WXPayUtils(this);
        }
    }
}
