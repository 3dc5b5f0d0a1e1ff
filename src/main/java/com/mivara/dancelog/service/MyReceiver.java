/*
 * Receives JPush broadcasts, logs each one with a dump of its extras, and branches on the action.
 * Only a notification being opened leads beyond logging. In that case processCustomMessage parses
 * the jump object out of the notification's EXTRA JSON and hands it to JumpToUtils.openActivity.
 * Any exception in onReceive is caught and logged rather than propagating out of the receiver.
 */
package com.mivara.dancelog.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.helper.Logger;

import com.mivara.dancelog.utils.LogUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";

    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    public static final String MESSAGE_RECEIVED_ACTION = "com.mivara.dancelog.MESSAGE_RECEIVED_ACTION";
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // printBundle runs before the action check, so a null extras bundle fails here and is
            // handled by the outer catch.
            Logger.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            // Comparing from the constant side means a null action just falls through to the final
            // else branch.
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                LogUtils.E(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                LogUtils.E(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                LogUtils.E(TAG, "[MyReceiver] 接收到推送下来的通知");
                // getInt yields 0 when the notification id extra is absent.
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                LogUtils.E(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                LogUtils.E(TAG, "[MyReceiver] 用户点击打开了通知");
                //打开自定义的Activity
                processCustomMessage(context, bundle);

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                LogUtils.E(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Defaults to false when the connection extra is missing.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                LogUtils.E(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to "+connected);
            } else {
                LogUtils.E(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e){
            // The broad catch also covers a failed jump, such as a NumberFormatException from
            // parsing a course id.
            LogUtils.E(TAG, "[MyReceiver] onReceive error: " + e);
        }

    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Three keys get typed reads: the notification id as an int, the connection change as a
        // boolean, and EXTRA expanded per JSON key; every other key is printed through bundle.get.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or missing EXTRA logs an info line and adds nothing to the output.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it =  json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        // Example: EXTRA {"jump":"{...}"} appends one line,
                        // key:cn.jpush.android.EXTRA, value: [jump - {...}].
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Invalid JSON logs an error and adds no line for this key; the loop goes on
                    // with the remaining keys.
                    Logger.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

    // 解析通知附带的跳转信息并打开对应页面
    private void processCustomMessage(Context context, Bundle bundle) {
        String message = bundle.getString("cn.jpush.android.MESSAGE");
        String extra=bundle.getString("cn.jpush.android.EXTRA");
        LogUtils.E("myreceiver","bundle==="+bundle.toString());
        // Nothing happens when ExampleUtil.isEmpty reports the extra as empty.
        if(!ExampleUtil.isEmpty(extra)){
            try {
                JSONObject extraJson = new JSONObject(extra);
                // An empty object opens nothing. Otherwise the jump key is required, and if it is
                // missing the JSONException is caught below.
                if (extraJson.length() > 0) {
                    // getString returns a nested object as its JSON text, so jump may be an object
                    // or a string holding JSON; both are parsed into jsToObj.
                    String extraObj = extraJson.getString("jump");
                    JSONObject jsToObj = new JSONObject(extraObj);
                    String type = jsToObj.getString("jump_to");
                    // A JSONException thrown inside openActivity also lands in this catch; other
                    // exceptions reach the catch in onReceive.
                    JumpToUtils.openActivity(jsToObj,context);
                }
            }catch (JSONException e){
                LogUtils.E(TAG, "[MyReceiver] parse extra JSON error: " + e);
            }

        }
    }
}
