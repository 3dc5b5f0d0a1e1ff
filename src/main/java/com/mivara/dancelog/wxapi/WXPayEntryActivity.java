/*
 * Receives WeChat Pay results that the WeChat SDK delivers to this activity, turns each pay
 * response into a PaySuccessEvent on the default EventBus, and then finishes. The SDK object
 * created in onCreate is reused by onNewIntent, so a later result that reaches the same instance
 * is handled the same way.
 */
package com.mivara.dancelog.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mivara.dancelog.event.PaySuccessEvent;
import com.mivara.dancelog.utils.Constants;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果回调：微信把支付结果交给本页面（包名.wxapi.WXPayEntryActivity），
 * 这里转成 PaySuccessEvent（errCode 0 为支付成功）通知等待的页面，然后关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK object is bound to the app's WeChat app id, and handleIntent routes the incoming
        // intent to onReq or onResp on this handler.
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The activity's intent is kept equal to the newest result, so getIntent() does not hand
        // back the first one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests from WeChat are ignored; only responses matter here.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The flag is true only for ERR_OK, and errCode is passed on as well, so subscribers
            // can tell a cancel from a failure.
            EventBus.getDefault().post(new PaySuccessEvent(resp.errCode == BaseResp.ErrCode.ERR_OK, resp.errCode));
        }
        // The activity finishes for every response type, so it never stays on screen.
        finish();
    }
}
