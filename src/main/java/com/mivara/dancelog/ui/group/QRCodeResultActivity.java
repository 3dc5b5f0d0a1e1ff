/*
 * Shows the text of a scanned code. When the scanned link contains the bind-friend path, it asks
 * the server to bind a relation instead of showing the text. The bind request reads relation_id,
 * type and action from the link into fields that a later rebind request reuses. A successful bind
 * leads to a role-type request with the login token, whose response updates stored login data and
 * returns to the main screen. A failure carrying result code code offers a rebind dialog.
 */
package com.mivara.dancelog.ui.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.event.RefreshMainEvent;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.BaseResult;
import com.mivara.dancelog.model.BindInfo;
import com.mivara.dancelog.model.RoleTypeInfo;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.ui.views.RebindDialog;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;
import com.loopj.android.http.RequestParams;

import org.greenrobot.eventbus.EventBus;

public class QRCodeResultActivity extends BaseActivity {
    /**
     * The raw scanned data and the full scanned text, taken from the intent extras "data" and
     * "url".
     */
    String result ;
    String url ;

    /**
     * Result code in a failed bind response that means the relation already exists; it opens the
     * rebind dialog.
     */
    public static final int code = 61023;
    /**
     * Query values from the bind link, kept so doRequestRebind can resend the same request. type
     * may be replaced by the value in the bind response.
     */
    String relation_id;
    boolean isRebind=false;
    String type;
    String action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode_result_layout);
        setTitle(getString(R.string.scan_result));
        TextView text = (TextView) findViewById(R.id.tv);
        result = getIntent().getStringExtra("data");
        url = getIntent().getStringExtra("url");
        // Without a url extra, as when the one-argument actionToView is used, nothing is shown.
        // The text appears only for a non-bind link with non-empty data.
        if (!TextUtils.isEmpty(url)){
            if (url.contains(UrlConstants.BIND_FRIEND)){
                doRequest(url);
            }else if(!TextUtils.isEmpty(result)) {
                text.setText(result);
            }
        }
    }

    public void doRequest(String url){
        isRebind = false;
        int id=0;
        // A missing or non-numeric relation_id sends 0. On a parse failure relation_id is cleared,
        // so "abc" becomes null and doRequestRebind also sends 0 instead of failing to parse.
        relation_id=Utils.getValueByName(url,"relation_id");
        if (!TextUtils.isEmpty(relation_id)) {
            try {
                id = Integer.valueOf(relation_id).intValue();
            } catch (NumberFormatException e) {
                relation_id = null;
            }
        }
        type=Utils.getValueByName(url,"type");
        action=Utils.getValueByName(url,"action");
        RequestParams params = new RequestParams();
        params.put("relation_id",id);
        if (!TextUtils.isEmpty(action)){
            params.put("action",action);
        }
        // The first attempt always sends is_rebind false; only the dialog path sends true.
        params.put("is_rebind",false);
        if (!TextUtils.isEmpty(type)){
            params.put("type",type);
        }
        sendRequest(getRequestUrl(UrlConstants.USER_BIND_RELATION),params);
    }


    public void doRequestRebind(){
        isRebind = true;
        int id=0;
        // Reuses the fields saved by doRequest, so it must run after that call. relation_id is
        // numeric or empty here because doRequest cleared invalid values.
        if (!TextUtils.isEmpty(relation_id)) {
            id = Integer.valueOf(relation_id).intValue();
        }
        RequestParams params = new RequestParams();
        params.put("relation_id",id);
        if (!TextUtils.isEmpty(action)){
            params.put("action",action);
        }
        if (!TextUtils.isEmpty(type)){
            params.put("type",type);
        }
        params.put("is_rebind",true);
        sendRequest(getRequestUrl(UrlConstants.USER_BIND_RELATION),params);
    }

    public static Intent actionToView(Context context,String data) {
        Intent intent = new Intent(context, QRCodeResultActivity.class);
        intent.putExtra("data", data);
        return intent;
    }

    public static Intent actionToView(Context context,String data,String url) {
        Intent intent = new Intent(context, QRCodeResultActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    public void onRequestSuccess(String requestUrl, String response, Object... args) {
        super.onRequestSuccess(requestUrl, response, args);
        if(getRequestUrl(UrlConstants.USER_BIND_RELATION).equals(requestUrl)){
            try {
                BindInfo bindInfo = JsonUtils.toBean(response,BindInfo.class);
                if(bindInfo!=null){
                    // The user type in the response replaces the type from the link when present.
                    if(null!=bindInfo.getData()&&null!=bindInfo.getData().getUser()&&!TextUtils.isEmpty(bindInfo.getData().getUser().getType())){
                        type=bindInfo.getData().getUser().getType();
                    }
                    // Only result 200 continues to the role request, after showing any server
                    // message. Any other result stops here.
                    if(bindInfo.getResult()==200){
                        if (!TextUtils.isEmpty(bindInfo.getMsg())){
                            ToastUtils.show(this,bindInfo.getMsg());
                        }
                        if (!TextUtils.isEmpty(LoginUtils.getToken(this))) {
                            doRequestRole(LoginUtils.getToken(this));
                        }
                    }
                }else{
                    // An empty or unparsable response still goes on to the role request when a
                    // login token exists.
                    if (!TextUtils.isEmpty(LoginUtils.getToken(this))) {
                        doRequestRole(LoginUtils.getToken(this));
                    }
                }
            }catch (Exception e){
                LogUtils.i("hrx","-11-");
                if (!TextUtils.isEmpty(LoginUtils.getToken(this))) {
                    doRequestRole(LoginUtils.getToken(this));
                }
            }
        }else if(getRequestUrl(UrlConstants.GET_ROLE_TYPE).equals(requestUrl)){
            RoleTypeInfo roleTypeInfo = JsonUtils.toBean(response,RoleTypeInfo.class);
            // Nothing happens unless the response has data. The role type, live_auth and download
            // QR image are saved, then the main screen opens with argument 5. The refresh event is
            // posted sticky, so a subscriber that registers later still receives it.
            if(null!=roleTypeInfo&&null!=roleTypeInfo.getData()){
                LoginUtils.setRoleType(this,roleTypeInfo.getData().getRole_type());
                LogUtils.i("hrx","--roleTypeInfo--"+roleTypeInfo.toString()+roleTypeInfo.getData().getLive_auth() + roleTypeInfo.getData().getAndroid_app_download_qr());
                PreferencesUtils.putInt(this,"live_auth",roleTypeInfo.getData().getLive_auth());
                PreferencesUtils.putString(this,"apk_img",roleTypeInfo.getData().getAndroid_app_download_qr());

                startActivity(MainActivity.actionToView(this,5));
                EventBus.getDefault().postSticky(new RefreshMainEvent(true));
                LogUtils.i("hrx","--onEventRefeshMain-2-");
                finish();
            }

        }
    }

    @Override
    public void onRequestFailure(String requestUrl, int errorCode, String errorMsg, String response, Object... args) {
        super.onRequestFailure(requestUrl, errorCode, errorMsg, response, args);
        if(getRequestUrl(UrlConstants.USER_BIND_RELATION).equals(requestUrl)){
            try {
               BaseResult baseResult = JsonUtils.toBean(response, BaseResult.class);
                if (baseResult != null) {
                // Only a parsed failure body with result code opens the rebind dialog. Other
                // bodies show their message, and parse errors are only logged.
                if(baseResult.getResult()==code){
                    //已绑定关系
                    show();
                }else{
                    if (!TextUtils.isEmpty(baseResult.getMsg())) {
                        ToastUtils.show(this, baseResult.getMsg());
                    }
                    }
                }
            }catch (Exception e){
                LogUtils.i("hrx","--"+e.getMessage());
            }
        }
    }

    //重新绑定弹框
    public void show(){
        RebindDialog dialog = new RebindDialog(this,R.style.mydialog);
        dialog.createDialog();
        dialog.setOnClick(new RebindDialog.OnClick() {
            @Override
            public void onClick(View view, boolean flag) {
                // Only a positive choice in the dialog sends the rebind; otherwise the screen
                // stays as it is.
                if(flag){
                    doRequestRebind();
                }
            }
        });
        dialog.show();
    }

    public void doRequestRole(String token){
        // Requests the role type for the given login token; its response is handled in
        // onRequestSuccess.
        RequestParams params = new RequestParams();
        params.put("token", token);
        sendRequest(getRequestUrl(UrlConstants.GET_ROLE_TYPE), params);
    }
}
