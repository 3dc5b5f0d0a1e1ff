/*
 * Routes push-notification and banner payloads to app screens. openActivity reads jump_to from a
 * JSON object, checking once by package name whether the app process is alive. If it is, it opens
 * the target screen directly. If not, it starts the app's launcher intent with the jump fields
 * packed into a Bundle under the extra key isLive; the Bundle's keys are the same ones
 * openActivityBy reads to open the same targets. openActivityByBanner reads a serialized PicInfo
 * under isBanner and opens a web page, a WeChat mini program, or a course or live page. A type
 * matching no case starts nothing.
 */
package com.mivara.dancelog.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.SplashInfo;
import com.mivara.dancelog.ui.activity.CourseDetailActivity;
import com.mivara.dancelog.ui.activity.GroupWorkDetailActivity;
import com.mivara.dancelog.ui.activity.LiveMainActivity;
import com.mivara.dancelog.ui.activity.WatchHomeworkActivity;
import com.mivara.dancelog.ui.activity.WebFullActivity;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.NavigationUtils;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.utils.SystemUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JumpToUtils {
    /**
     * Extra key under which the deferred jump Bundle is nested on the launcher intent.
     */
    public static final String isLive = "isLive";
    /**
     * Bundle key holding the Serializable SplashInfo.PicInfo read by openActivityByBanner.
     */
    public static final String isBanner = "isBanner";


    /**
     * 根据跳转类型 来跳转到相关页面，app 未存活时先启动 app 并携带跳转信息
     */
    public static void openActivity(JSONObject jsToObj,Context context) throws JSONException {
        // Evaluated once before the switch; every case branches on it between opening the target
        // directly and launching the app first.
        boolean isAppAlive=SystemUtils.isAppAlive(context,"com.mivara.dancelog" );
        // A missing jump_to throws JSONException to the caller; an unrecognised value matches no
        // case and nothing is started.
        String type = jsToObj.getString("jump_to");
        switch (type) {
            case "order_distribution"://商城订单 --类型：url格式h5地址
                String mUrl = jsToObj.getString("url");
                // The raw URL and the current login token go through getMallUrls, and the result
                // is used both for the direct open and in the deferred Bundle.
                String url11 = UrlConstants.getMallUrls(mUrl, LoginUtils.getToken(context));
                if (isAppAlive) {
                    Intent intentH = WebFullActivity.actionToView(context, url11, "", true);
                    LogUtils.E("myreceiver","urlOrder11=="+url11);
                    // NEW_TASK is required when starting an activity from a non-Activity context
                    // such as a receiver; CLEAR_TOP removes activities above an existing instance
                    // of the target.
                    intentH.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intentH);
                }else {
                    // Starts the app's entry activity, with RESET_TASK_IF_NEEDED, carrying jump_to
                    // and its fields so that the target can be opened after startup.
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.mivara.dancelog");
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    Bundle args = new Bundle();
                    args.putString("jump_to",type);
                    args.putString("url",url11);
                    // The fields are nested in one Bundle under isLive rather than set as flat
                    // extras on the intent.
                    launchIntent.putExtra(isLive,args);
                    context.startActivity(launchIntent);
                }
                break;
            case "course_task": //课程作业 --类型：course
                // The id is read as a string and parsed with Integer.parseInt. A non-numeric value
                // throws NumberFormatException, which is not a JSONException and so propagates
                // unchecked.
                String platformId = jsToObj.getString("course_id");
                if (isAppAlive) {
                    CourseDetailActivity.startByJP(context, Integer.parseInt(platformId),true);
                }else {
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.mivara.dancelog");
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    Bundle args = new Bundle();
                    args.putString("jump_to",type);
                    args.putString("course_id",platformId);
                    launchIntent.putExtra(isLive,args);
                    context.startActivity(launchIntent);
                }
                break;
            // Same target and Bundle shape as course_task; only the jump_to value stored in the
            // Bundle differs.
            case "course": //上课提醒 --类型：course
                String courseid = jsToObj.getString("course_id");
                if (isAppAlive) {
                    CourseDetailActivity.startByJP(context, Integer.parseInt(courseid),true);
                }else {
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.mivara.dancelog");
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    Bundle args = new Bundle();
                    args.putString("jump_to",type);
                    args.putString("course_id",courseid);
                    LogUtils.E("","");
                    launchIntent.putExtra(isLive,args);
                    context.startActivity(launchIntent);
                }
                break;
            case "teacher_task": //老师作业
                // This target needs no id, so the deferred Bundle carries only jump_to.
                if (isAppAlive) {
                    WatchHomeworkActivity.startByJP(context);
                }else{
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.mivara.dancelog");
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    Bundle args = new Bundle();
                    args.putString("jump_to",type);
                    launchIntent.putExtra(isLive,args);
                    context.startActivity(launchIntent);
                }
                break;
            case "group_buying": //拼团 --类型：group_buying
                String orderId = jsToObj.getString("order_id");
                if (isAppAlive) {
                    // The live path builds the intent by hand, with the order id under "id" and
                    // showDialog false. The deferred path calls GroupWorkDetailActivity.start
                    // instead.
                    Intent intentOn = new Intent(context, GroupWorkDetailActivity.class);
                    intentOn.putExtra("id", orderId);
                    intentOn.putExtra("showDialog", false);
                    intentOn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    context.startActivity(intentOn);
                }else {
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.mivara.dancelog");
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    Bundle args = new Bundle();
                    args.putString("jump_to",type);
                    args.putString("order_id",orderId);
                    LogUtils.E("","");
                    launchIntent.putExtra(isLive,args);
                    context.startActivity(launchIntent);
                }
                break;
            case "live_timetable":
                // The payload field is time_table_url, and the converted URL is stored back under
                // the same key for the deferred path.
                String timetableUrl = jsToObj.getString("time_table_url");
                String urls11 = UrlConstants.getMallUrls(timetableUrl, LoginUtils.getToken(context));
                if (isAppAlive) {
                    Intent intentH = WebFullActivity.actionToView(context, urls11, "", true);
                    LogUtils.E("myreceiver","url111=="+urls11);
                    intentH.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intentH);
                }else {
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.mivara.dancelog");
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    Bundle args = new Bundle();
                    args.putString("jump_to",type);
                    args.putString("teacher_id","");
                    args.putString("time_table_url",urls11);
                    launchIntent.putExtra(isLive,args);
                    context.startActivity(launchIntent);
                }
                break;

            case "url": //url格式h5地址
                // Handled like order_distribution: the URL is converted with the token, then
                // opened or deferred.
                String urls = jsToObj.getString("url");
                String url = UrlConstants.getMallUrls(urls, LoginUtils.getToken(context));
                if (isAppAlive) {
                    Intent intentH = WebFullActivity.actionToView(context, url, "", true);
                    intentH.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intentH);
                }else {
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.mivara.dancelog");
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    Bundle args = new Bundle();
                    args.putString("jump_to",type);
                    args.putString("url",url);
                    launchIntent.putExtra(isLive,args);
                    context.startActivity(launchIntent);
                }
                break;
        }
    }

    /**
     * 根据 Bundle 中的跳转类型 来跳转到相关页面
     */
    public static void openActivityBy(Bundle extraObj, Context context) {
        // Handles the Bundle produced by openActivity's launch path. jump_to must be present,
        // because switching on a null String throws NullPointerException.
        String jump_to = extraObj.getString("jump_to");
        switch (jump_to) {
            case "live_timetable":
                String timetableUrl = extraObj.getString("time_table_url");
                // The stored URL is passed through getMallUrls again with the token current at
                // this point.
                String urls11 = UrlConstants.getMallUrls(timetableUrl, LoginUtils.getToken(context));
                Intent intentH = WebFullActivity.actionToView(context, urls11, "", true);
                LogUtils.E("myreceiver","ur222=="+urls11);
                intentH.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intentH);
                break;
            case "course_task": //课程作业 --类型：course
                String platformId = extraObj.getString("course_id");
                // A missing course_id gives null, and Integer.parseInt then throws
                // NumberFormatException.
                CourseDetailActivity.startByJP(context, Integer.parseInt(platformId),true);
                break;
            case "teacher_task": //老师作业
                WatchHomeworkActivity.startByJP(context);
                break;
            case "course": //上课提醒 --类型：course
                String courseid = extraObj.getString("course_id");
                CourseDetailActivity.startByJP(context, Integer.parseInt(courseid),true);
                LogUtils.E("","");
                break;
            case "url": //url格式h5地址
                String urls = extraObj.getString("url");
                String url = UrlConstants.getMallUrls(urls, LoginUtils.getToken(context));
                Intent intent = WebFullActivity.actionToView(context, url, "", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                break;
            case "group_buying": //拼团 --类型：group_buying
                String orderId = extraObj.getString("order_id");
                // Opens group detail through GroupWorkDetailActivity.start with the order id and
                // false.
                GroupWorkDetailActivity.start(context, orderId,false);
                break;
            case "order_distribution"://商城订单 --类型：url格式h5地址
                String mUrl = extraObj.getString("url");
                String url11 = UrlConstants.getMallUrls(mUrl, LoginUtils.getToken(context));
                Intent intentH1 = WebFullActivity.actionToView(context, url11, "", true);
                LogUtils.E("myreceiver","urlOrder=="+url11);
                intentH1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intentH1);
                LogUtils.E("","");
                break;
        }
    }

    /**
     * 根据 banner 信息跳转到相关页面
     */
    public static void openActivityByBanner(Bundle bundle,Context context) {
        // The Serializable under isBanner must be a non-null PicInfo with a non-null action_type;
        // otherwise the cast or the switch throws.
        SplashInfo.PicInfo info = (SplashInfo.PicInfo) bundle.getSerializable(isBanner);
        switch (info.action_type) {
            case "url":
                String url_val = info.action_val;
                // An empty or missing action_val opens nothing.
                if (!TextUtils.isEmpty(url_val)){
                    String h5_url = PreferencesUtils.getString(context, "h5_url");
                    //转换 token
                    String url = UrlConstants.getMallUrls(url_val, LoginUtils.getToken(context));
                    Intent intentH;
                    // Example: a URL under the stored h5_url with has_header=true opens with the
                    // five-argument form and the title 网页. The same URL without that flag opens
                    // with an empty title and true. Any URL outside h5_url is treated like the
                    // header case.
                    if (url.contains(h5_url)) {
                        if (url.contains("has_header=true")){
                            intentH = WebFullActivity.actionToView(false,context, url, "网页");
                        }else{
                            intentH = WebFullActivity.actionToView(context, url, "", true);
                        }
                    } else {
                        intentH = WebFullActivity.actionToView(false,context, url, "网页");
                    }
                    LogUtils.E("myreceiver","ur222=="+url);
                    intentH.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intentH);
                }
                break;
            case "wxxcx_jump":
                // Passes the mini program id, page and parameter from the banner straight to
                // NavigationUtils.
                NavigationUtils.startWechatMini(context,    info.wxxcx_id, info.wxxcx_page, info.wxxcx_param);
                break;
            case "inner_jump":
                // Only course and live are handled; other jump types do nothing, and a null jump
                // type throws on equals.
                String jumpType = info.jump.getJump_to();
                if (jumpType.equals("course")) {
                    CourseDetailActivity.start(context, info.jump.getCourse_id(), true, "banner");
                } else if (jumpType.equals("live")) {
                    // The anchor id is turned into a string by concatenating it with an empty
                    // string.
                    LiveMainActivity.start(context, "" + info.jump.getAnchor_id());
                }

                break;
        }
    }
}
