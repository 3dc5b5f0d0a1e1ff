/*
 * Shows a dance-statistics dashboard for the signed-in user, or for another member when a group or
 * user id arrives in the intent. It is filled from server requests, and onRequestSuccess and
 * onRequestFailure route their replies by URL. onCreate reads the extras, findViews binds views
 * and listeners, and initView configures the chart and sends the user-info, report and, for the
 * own view only, second-screen requests; pull-to-refresh repeats that trio. The user-info reply
 * fills profile, rank and level views, may open the chat socket and replays a stored gain tip.
 * Sharing runs a permission check, background QR encoding, a delayed page snapshot and a handler
 * step, with isShare blocking overlapping runs.
 */
package com.mivara.dancelog.ui.train;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.AdInfo;
import com.mivara.dancelog.model.BaseResult;
import com.mivara.dancelog.model.ChatInfo;
import com.mivara.dancelog.model.GroupDetailData;
import com.mivara.dancelog.model.IndexInfo;
import com.mivara.dancelog.model.LineChartList;
import com.mivara.dancelog.model.MyTaskList;
import com.mivara.dancelog.model.NoticeData;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.ui.NoticeListActivity;
import com.mivara.dancelog.ui.WebActivity;
import com.mivara.dancelog.ui.activity.GroupMainActivity;
import com.mivara.dancelog.ui.adapter.AdAdapter;
import com.mivara.dancelog.ui.adapter.MyTaskListAdapter;
import com.mivara.dancelog.ui.device.SearchDeviceActivity;
import com.mivara.dancelog.ui.group.GroupDetailCreateActivity;
import com.mivara.dancelog.ui.group.GroupDetailJoinActivity;
import com.mivara.dancelog.ui.group.QRCodeActivity;
import com.mivara.dancelog.ui.user.UserDetailActivity;
import com.mivara.dancelog.ui.views.ExchangeWbiDialog;
import com.mivara.dancelog.ui.views.ShareDialog;
import com.mivara.dancelog.utils.BuluthUtils;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.DialogUtils;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.FileUtils;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.utils.SocketUtils;
import com.mivara.dancelog.utils.StringUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;
import com.mivara.dancelog.views.DotView;
import com.mivara.dancelog.views.EmptyLayout;
import com.mivara.dancelog.views.ListLayout.ListLayout;
import com.mivara.dancelog.views.MultiScrollNumber;
import com.mivara.dancelog.views.NumberView;
import com.mivara.dancelog.views.refreshLayout.RefreshLayout;
import com.mivara.dancelog.views.banner.SliderBanner;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as the click listener for every wired view, the change listener of both radio groups and
 * the EasyPermissions callback target, so the storage-permission result reaches
 * onPermissionsGranted or onPermissionsDenied.
 */
public class TrainActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, EasyPermissions.PermissionCallbacks{
    /**
     * Helper driving the Bluetooth sync started from the refresh button; each accepted tap
     * replaces it, and onPause, onStop and onDestroy each call removetimer on it when present.
     */
    private BuluthUtils buluthUtils;
    private ImageView iv_refresh;
    private LinearLayout ll_back;
    private LinearLayout ll_refresh;
    /**
     * Rotation played on iv_refresh during a sync; a new tap cancels the old one before loading a
     * fresh copy, and onPause or a finished sync clears it from the view.
     */
    Animation animation;
    /**
     * Taken from the user-info reply, or set to an empty string when that reply does not parse;
     * GetShareQrcodeAsync encodes it into the share QR code, so it is still null before the first
     * reply arrives.
     */
    private String downloadUrl;
    private View userInfoLayout;
    private View trainDataLayout;
    private View taskTitleLayout;
    private View provinceDivider;
    private View provinceLayout;
    private SliderBanner adLayout;
    private View dataLayout;
    private View myDataDivider;
    private View myDataLayout;
    private View myDataHistoryLayout;
    private ListLayout taskLayout;
    private View taskDivider;
    private MyTaskListAdapter taskAdapter;
    private ScrollView scrollLayout;
    private SimpleDraweeView portraitIv;
    private TextView nameTv;
    private ImageView vipIv;
    private TextView levelNameTv;
    private TextView levelStartTv;
    private TextView levelEndTv;
    private TextView danceTv;
    private ProgressBar levelProgress;
    private TextView distanceNextLevelTv;
    private TextView tv_dance_average;
    private TextView tv_dance_average_title;
    private LineChart lineChart;
    private RadioGroup dataTypeRgroup;
    private RadioGroup chartTypeRgroup;
    private NumberView weekDanceNumberView;
    private NumberView dayDanceNumberView;
    private MultiScrollNumber danceNumberView;
    private NumberView trainDurationNumberView;
    private NumberView provinceNumberView;
    private NumberView worldNumberView;
    private ImageView provinceTrendIv;
    private ImageView worldTrendIv;
    private TextView weekDurationTv;
    private TextView tv_blue_status;
    private DotView dotView;
    private View line_blue_status;
    private View line_divider_status;

    private TextView provinceRankTitleTv;
    private TextView myDataTv;
    private View layout_dance_tips;
    private TextView tv_dance_tips;
    private TextView tv_sys_datetime;
    private EmptyLayout emptyLayout;

    private View noticeLayout;
    private TextView noticeTv;
    private View noticeDelView;

    private String groupId;//群组id
    /**
     * Set from each user-info reply in initDatatips and handed to the exchange dialog as its
     * display text.
     */
    private String ex_dancenum;//可兑换舞力值
    /**
     * Empty or null when showing the signed-in user's own data; isOtherPeople and several branches
     * test it together with groupId.
     */
    private String userId;//其他人用户id

    /**
     * Progress dialog shown by doShareNext; the handler or GetShareQrcodeAsync.onPostExecute
     * dismisses it when the share attempt ends.
     */
    private ProgressDialog shareProgress;
    private  ShareDialog shareDialog;

    public static final int REQUEST_CODE_STORAGE_PERMISSIONS = 13;//存储权限
    /**
     * The single permission requested before the share snapshot is written to a file.
     */
    private String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Set in doShareNext and cleared when the share ends, fails or its progress dialog is
     * cancelled; while it is set, doShare and requestPermissions do not start another attempt.
     */
    private boolean isShare = false;
    private RadioButton dataTypeWeekRb;
    private RadioButton dataTypeMonthRb;
    /**
     * Rebuilt by each chart reply with one label per data point; the x-axis formatter indexes it
     * by the entry's x value, which is the point's position in the list.
     */
    private String[] xValues;//获取x轴坐标数组
    /**
     * Minimum gap of 5000 ms between two refresh taps that isFastClick accepts.
     */
    private final int FAST_CLICK_DELAY_TIME = 5 * 1000;
    /**
     * Time of the last refresh tap, updated on every isFastClick call, including rejected taps.
     */
    private long lastClickTime;

    /**
     * Being static, this value is shared by every instance and outlives the activity;
     * exchangeDialog preloads it into the dialog's input.
     */
    public static String INPUT_TEXT = "";//历史输入值

    /**
     * Pull-to-refresh container; every success and failure callback ends by calling
     * refreshComplete on it.
     */
    private RefreshLayout refreshLayout;

    /**
     * Builds the launch intent; when both ids are null or empty the opened screen shows the
     * signed-in user's data, otherwise another member's.
     */
    public static void start(Context context, String groupId, String userId) {
        Intent intent = new Intent(context, TrainActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    @Override
    protected boolean showTitleBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place when the base class's onCreate
        // runs.
        setHideUI(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.train_layout);
        // The extras must be read before findViews, because findViews and initView branch on
        // isOtherPeople, which reads these fields.
        groupId = getIntent().getStringExtra("groupId");
        userId = getIntent().getStringExtra("userId");
        findViews();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground stops the sync timer and the spinning refresh icon; onResume
        // restarts neither.
        if (buluthUtils != null) {
            buluthUtils.removetimer();
        }
        if (iv_refresh != null) {
            iv_refresh.clearAnimation();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (buluthUtils != null) {
            buluthUtils.removetimer();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the socket listeners and unregisters the chat receiver only if initSocket
        // registered one; the field is then nulled, so the receiver is never unregistered twice.
        super.onDestroy();
        if (buluthUtils != null) {
            buluthUtils.removetimer();
        }
        releaseSocketListeners();
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Binds every view and click listener; it must run after setContentView and after groupId and
     * userId are set, since the section visibility chosen below depends on them.
     */
    private void findViews() {
        findViewById(R.id.layout_exchange).setOnClickListener(this);

        findViewById(R.id.ll_share).setOnClickListener(this);
        findViewById(R.id.ll_scan).setOnClickListener(this);
        findViewById(R.id.ll_notice).setOnClickListener(this);
        findViewById(R.id.ll_group).setOnClickListener(this);
        ivNotice = ((ImageView)findViewById(R.id.iv_notice));

        weekDanceNumberView = ((NumberView)findViewById(R.id.numberview_week_dance));
        iv_refresh = ((ImageView) findViewById(R.id.iv_refresh));
        ll_refresh = ((LinearLayout) findViewById(R.id.ll_refresh));
        ll_refresh.setOnClickListener(this);
        dayDanceNumberView = ((NumberView)findViewById(R.id.numberview_day_dance));
        trainDurationNumberView = ((NumberView)findViewById(R.id.numberview_train_duration));
        danceNumberView = ((MultiScrollNumber)findViewById(R.id.numberview_dance_total));
        // Sets the scroll speed used when initDatatips animates the total dance number.
        danceNumberView.setScrollVelocity(100);
        provinceNumberView = ((NumberView)findViewById(R.id.numberview_province_rank));
        worldNumberView = ((NumberView)findViewById(R.id.numberview_world_rank));
        weekDurationTv = ((TextView)findViewById(R.id.tv_week_duration));
        tv_blue_status = ((TextView) findViewById(R.id.tv_blue_status));
        line_blue_status = findViewById(R.id.line_blue_status);
        line_divider_status = findViewById(R.id.line_divider_status);
        provinceTrendIv = ((ImageView)findViewById(R.id.iv_province_trend));
        worldTrendIv = ((ImageView)findViewById(R.id.iv_world_trend));
        worldTrendIv = ((ImageView)findViewById(R.id.iv_world_trend));
        myDataTv = ((TextView)findViewById(R.id.tv_my_data));

        findViewById(R.id.layout_my_data).setOnClickListener(this);
        findViewById(R.id.ll_exchange).setOnClickListener(this);
        line_blue_status.setOnClickListener(this);

        provinceRankTitleTv = ((TextView)findViewById(R.id.tv_province_rank_title));
        provinceDivider = findViewById(R.id.divider_province);
        provinceLayout = findViewById(R.id.layout_province);
        myDataHistoryLayout = findViewById(R.id.layout_my_data_history);
        // Starts collapsed; tapping layout_my_data toggles it, and doShareFinal expands it so the
        // snapshot includes it.
        myDataHistoryLayout.setVisibility(View.GONE);
        myDataLayout = findViewById(R.id.layout_my_data);
        myDataDivider = findViewById(R.id.divider_my_data);
        layout_dance_tips = findViewById(R.id.layout_dance_tips);
        taskLayout = ((ListLayout)findViewById(R.id.layout_task));
        taskTitleLayout = findViewById(R.id.tv_task_title);
        taskDivider = findViewById(R.id.divider_task);
        adLayout = ((SliderBanner)findViewById(R.id.layout_ad));
        dotView = ((DotView)findViewById(R.id.slider_banner_indicator));
        portraitIv = ((SimpleDraweeView)findViewById(R.id.iv_portrait));
        nameTv = ((TextView)findViewById(R.id.tv_name));
        levelNameTv = ((TextView)findViewById(R.id.tv_level_name));
        levelStartTv = ((TextView)findViewById(R.id.tv_level_start));
        levelEndTv = ((TextView)findViewById(R.id.tv_level_end));
        danceTv = ((TextView)findViewById(R.id.tv_dance));
        distanceNextLevelTv = ((TextView)findViewById(R.id.tv_distance));
        vipIv = ((ImageView)findViewById(R.id.iv_vip));
        ll_back = ((LinearLayout)findViewById(R.id.ll_back));
        // The back button closes this screen.
        ll_back.setOnClickListener((View view) -> {
            finish();
        });
        levelProgress = ((ProgressBar)findViewById(R.id.progress));

        tv_dance_average = ((TextView)findViewById(R.id.tv_dance_average));
        tv_dance_average_title = ((TextView)findViewById(R.id.tv_dance_average_title));
        lineChart = ((LineChart)findViewById(R.id.layout_line_chart));
        dataTypeRgroup = ((RadioGroup)findViewById(R.id.rgroup_data_type));
        chartTypeRgroup = ((RadioGroup)findViewById(R.id.rgroup_chart_type));
        tv_dance_tips = ((TextView)findViewById(R.id.tv_dance_tips));
        tv_sys_datetime = ((TextView)findViewById(R.id.tv_sys_datetime));
        dataTypeRgroup.setOnCheckedChangeListener(this);
        chartTypeRgroup.setOnCheckedChangeListener(this);
        dataTypeWeekRb = ((RadioButton)findViewById(R.id.rb_week));
        dataTypeMonthRb = ((RadioButton)findViewById(R.id.rb_month));

        noticeLayout = findViewById(R.id.layout_notice);
        noticeTv = ((TextView)findViewById(R.id.tv_notice));
        noticeDelView = findViewById(R.id.iv_del_notice);
        noticeDelView.setOnClickListener(this);
        findViewById(R.id.ll_headtop).setOnClickListener(this);

        emptyLayout = ((EmptyLayout)findViewById(R.id.layout_empty));

        // Another member's view hides the task list and ad banner entirely; the own view shows the
        // task parts and only sizes the banner, which stays hidden until initDataBanner receives
        // ads.
        if(isOtherPeople()){
            taskLayout.setVisibility(View.GONE);
            taskTitleLayout.setVisibility(View.GONE);
            adLayout.setVisibility(View.GONE);
            taskDivider.setVisibility(View.GONE);
        }else {
            taskLayout.setVisibility(View.VISIBLE);
            taskTitleLayout.setVisibility(View.VISIBLE);
            adLayout.setVisibility(View.VISIBLE);
            taskDivider.setVisibility(View.VISIBLE);
            // Banner height is half the screen width: a width of 1080 px gives a height of 1080 *
            // 1 / 2 = 540 px, and integer division drops the half pixel for odd widths.
            ViewGroup.LayoutParams layoutParams = adLayout.getLayoutParams();
            int heightRatio = 1;
            int widthRatio = 2;
            int width = DeviceUtils.getResolution(this)[0] ;
            int height = width * heightRatio / widthRatio;
            layoutParams.height = height;
            layoutParams.width = width;
            adLayout.setLayoutParams(layoutParams);
            adLayout.setVisibility(View.GONE);
        }

        dataLayout = findViewById(R.id.layout_data);
        scrollLayout = ((ScrollView)findViewById(R.id.layout_scroll));
        trainDataLayout = findViewById(R.id.layout_train_data);
        userInfoLayout = findViewById(R.id.layout_user_info);
        findViewById(R.id.layout_content);
        // Rows come from MyTaskListAdapter; role "3" opens the create-side group detail, "1" or
        // "2" opens the join-side detail, and any other role or data type does nothing.
        taskLayout.setOnItemClickListener(new ListLayout.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, Object data, int position) {
                if (data instanceof MyTaskList.MyTaskInfo) {
                    MyTaskList.MyTaskInfo taskInfo = (MyTaskList.MyTaskInfo) data;
                    String roleId = taskInfo.role_id;
                    if ("3".equals(roleId)) {
                        startActivity(GroupDetailCreateActivity.actionToView(TrainActivity.this, taskInfo.group_id, taskInfo.name, "task"));
                    } else if ("1".equals(roleId) || "2".equals(roleId)) {
                        startActivity(GroupDetailJoinActivity.actionToView(TrainActivity.this, taskInfo.group_id, taskInfo.name, taskInfo.role_id,"task"));
                    }
                }
            }
        });
        // With a userId the portrait opens that user's details; without one it opens the help page
        // whose URL initDataUser stored, and does nothing until a URL has been stored.
        portraitIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!TextUtils.isEmpty(userId))//查看他人详情
                {
                    startActivity(UserDetailActivity.actionToView(TrainActivity.this, userId));
                }else {
                    //查看舞力分数标准
                    String help_url = PreferencesUtils.getString(TrainActivity.this,"help_url");
                    if (TextUtils.isEmpty(help_url)) {
                        return;
                    }
                    startActivity(WebActivity.actionToView(TrainActivity.this, help_url, getString(R.string.scoring_standard)));
                }
            }
        });
        refreshLayout = (RefreshLayout) findViewById(R.id.layout_refresh);
        // A pull repeats the same requests as initView; each reply's callback calls
        // refreshComplete, so the indicator ends at the first reply to arrive.
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                doRequestUserInfo();
                doRequestReport();
                if (!isOtherPeople())
                    doRequestSecondScreenData();
            }
        });
    }

    /**
     * Converts a millisecond timestamp string to hours and minutes in the default time zone;
     * callers holding seconds must multiply by 1000 first, and a non-numeric string throws
     * NumberFormatException.
     */
    public static String stampToTime(String s) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        Long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    /**
     * Reads the gain and time tips kept in preferences, shows each at most once by zeroing its key
     * afterwards, and animates the total dance number toward the new server value; it also stores
     * the exchangeable amount for the exchange dialog.
     */
    private void initDatatips(IndexInfo indexInfo) {
        if(indexInfo==null||indexInfo.obj==null)
            return;
        float tipsNum = PreferencesUtils.getFloat(this,"DATA_NU_TIPS",0);//提醒舞力值
        long tipsTime = PreferencesUtils.getLong(this,"DATA_TIME_TIPS",0);//时间
        ex_dancenum = indexInfo.obj.ex_dancenum;
        //动画效果
        danceNumberView.setFromNu(danceNumberView.getToNu());
        // Normally counts from the previous target to the new total. When the new total is lower,
        // for example target 500 and new value 300, it counts from 0 to 300 instead; otherwise it
        // goes from 500 to the new value. dance_num must be an integer string or Integer.valueOf
        // throws.
        if (Integer.valueOf(indexInfo.obj.dance_num)<danceNumberView.getToNu()){
            danceNumberView.setFromNu(0);
            danceNumberView.setNumber(0,Integer.valueOf(indexInfo.obj.dance_num));
        }else {
            danceNumberView.setNumber(danceNumberView.getToNu(),Integer.valueOf(indexInfo.obj.dance_num));
        }

        //时间
        if(tipsTime>0){
            // Stored seconds become milliseconds by multiplying by 1000 and are concatenated into
            // a string for stampToTime; the time view stays visible once shown here.
            tv_sys_datetime.setVisibility(View.VISIBLE);
            String time = getResources().getString(R.string.sys_data_time, stampToTime(tipsTime * 1000L + ""));//转换时间显示
            tv_sys_datetime.setText(time);
        }
        // Zeroed even when no time was stored, so a later reply shows no time unless the key is
        // written again.
        PreferencesUtils.putLong(this,"DATA_TIME_TIPS",0);//初始化以免再次获取

        // Without a positive gain the method ends here; a positive gain is zeroed first, so the
        // banner appears once per stored value.
        if(tipsNum<=0)
            return;
        PreferencesUtils.putFloat(this,"DATA_NU_TIPS",0);
        Animation mAnimation = AnimationUtils.loadAnimation(this,R.anim.enter_top);
        layout_dance_tips.setVisibility(View.VISIBLE);
        layout_dance_tips.startAnimation(mAnimation);
        // The gain gets a "+ " prefix, so 12.5 becomes "+ 12.5" inside the string resource, which
        // is then rendered as HTML.
        String tips = getResources().getString(R.string.dance_tips,"+ "+ tipsNum);//获取舞力值
        tv_dance_tips.setText(Html.fromHtml(tips));
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the entry animation finishes, the banner stays for 5000 ms, then plays the
                // exit animation and is set to GONE when that ends.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Animation mAnimation = AnimationUtils.loadAnimation(TrainActivity.this,R.anim.exit_top);
                        layout_dance_tips.startAnimation(mAnimation);
                        mAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                layout_dance_tips.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                },5000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * True when either id is non-empty; only both empty counts as the signed-in user's own view.
     */
    private boolean isOtherPeople(){
        if(TextUtils.isEmpty(groupId)&&TextUtils.isEmpty(userId))
            return false;
        else return true;
    }

    /**
     * The toolbar appears only for another member's view; the weekly duration label starts at zero
     * until the user-info reply replaces it.
     */
    private void initView() {
        setTitle("");
        if(isOtherPeople()){//他人我的舞流
            getToolbar().setVisibility(View.VISIBLE);
        }else {
            getToolbar().setVisibility(View.GONE);
        }

        weekDurationTv.setText(Utils.getSafeString(R.string.week_train_total_duration, String.valueOf(0)));

        // The notice bar is hidden only when a userId is present; a groupId alone keeps it.
        if(!TextUtils.isEmpty(userId)){//查看他人群信息
            noticeLayout.setVisibility(View.GONE);
        }
        initLineChart();
        doRequestUserInfo();
        doRequestReport();

        // The second-screen request supplies tasks and ads, which the other-member view does not
        // show.
        if(!isOtherPeople())
            doRequestSecondScreenData();
    }

    /**
     * Public refresh that re-requests profile and chart data but not task and ad data.
     */
    public void updateUserData(){
        doRequestUserInfo();
        doRequestReport();
    }
    /**
     * Maps MainActivity's Bluetooth status constants to a text and colour: scanning and start in
     * red2, connecting and updating in blue, connected and update success in green; any other
     * value shows the open-Bluetooth prompt in red2.
     */
    public void updateBlueData(int status){
        if(status == MainActivity.BLUE_STATUS_scanning){
            tv_blue_status.setText(Utils.getSafeString(R.string.scanning));
            tv_blue_status.setTextColor(App.getContext().getResources().getColor(R.color.red2));
        }else if(status == MainActivity.BLUE_STATUS_connecting){
            tv_blue_status.setText(Utils.getSafeString(R.string.connecting));
            tv_blue_status.setTextColor(App.getContext().getResources().getColor(R.color.blue));
        }else if(status == MainActivity.BLUE_STATUS_connected){
            tv_blue_status.setText(Utils.getSafeString(R.string.connected));
            tv_blue_status.setTextColor(App.getContext().getResources().getColor(R.color.green));
        }else if(status == MainActivity.BLUE_STATUS_data_updating){
            tv_blue_status.setText(Utils.getSafeString(R.string.data_updating));
            tv_blue_status.setTextColor(App.getContext().getResources().getColor(R.color.blue));
        }else if(status == MainActivity.BLUE_STATUS_data_updating_success){
            tv_blue_status.setText(Utils.getSafeString(R.string.data_updating_success));
            tv_blue_status.setTextColor(App.getContext().getResources().getColor(R.color.green));
        }else if(status == MainActivity.BLUE_STATUS_start){
            tv_blue_status.setText(Utils.getSafeString(R.string.data_start));
            tv_blue_status.setTextColor(App.getContext().getResources().getColor(R.color.red2));
        }else{
            tv_blue_status.setText(Utils.getSafeString(R.string.data_open_blue));
            tv_blue_status.setTextColor(App.getContext().getResources().getColor(R.color.red2));
        }
    }

    /**
     * Applies one visibility to the status line and its divider; calls made before both views are
     * bound are ignored.
     */
    public void updateBlueUistatus(int visibility){
        if(line_blue_status!=null&&line_divider_status!=null){
            line_blue_status.setVisibility(visibility);
            line_divider_status.setVisibility(visibility);
        }
    }

    /**
     * Sets the fixed chart appearance once: no zoom, border, legend, description or right axis;
     * data arrives later through initLineChartData.
     */
    private void initLineChart() {
        //====控件属性设置====
        lineChart.setBorderColor(Color.parseColor("#efefef"));
        lineChart.getDescription().setEnabled(false);
        lineChart.setNoDataText("");
        lineChart.setNoDataTextColor(App.getContext().getResources().getColor(R.color.text_light_gray));

        lineChart.setDrawBorders(false);
        //禁止缩放
        lineChart.setScaleEnabled(false);
        //隐藏右边Y轴
        lineChart.getAxisRight().setEnabled(false);
        //隐藏图例
        lineChart.getLegend().setEnabled(false);
        //====Y轴====
        YAxis axisLeft = lineChart.getAxisLeft();
        axisLeft.setDrawGridLines(true);
        axisLeft.setGridColor(Color.parseColor("#e9e9e9"));
        //网格线
        axisLeft.setGridLineWidth(DensityUtil.px2dp(TrainActivity.this,1));
        axisLeft.setAxisLineColor(Color.TRANSPARENT);
        axisLeft.setTextColor(Color.parseColor("#b0b0b0"));
        axisLeft.setTextSize(10f);
        axisLeft.setLabelCount(5, true);//强制Y轴5个间隔
        axisLeft.setAxisMinimum(0);//Y轴起点从0开始
        //====X轴====
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //改变显示位置
        xAxis.setTextSize(10f);
        xAxis.setDrawGridLines(false);
        //去除网格线
        xAxis.setAxisLineColor(Color.parseColor("#e9e9e9"));//轴线颜色
        xAxis.setAxisLineWidth(DensityUtil.px2dp(TrainActivity.this,1));//宽度
        xAxis.setTextColor(Color.parseColor("#b0b0b0"));//轴字体颜色
        // Both axes animate over 2000 ms when this runs; initLineChartData does not call it again.
        lineChart.animateXY(2000, 2000);
    }

    /**
     * Both radio groups share this listener, so changing either the period or the metric sends a
     * new report request, but only when the found button reports itself checked.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        RadioButton radio = radioGroup.findViewById(i);
        if (radio.isChecked()) {
            doRequestReport();
        }
    }
    /**
     * Returns true when less than FAST_CLICK_DELAY_TIME has passed since the previous call, and
     * records the current time either way. With taps at 0, 3000 and 7000 ms, the second is
     * rejected and moves the mark to 3000, so the third (4000 ms later) is rejected too; the first
     * call compares against 0 and passes.
     */
    public boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean flag = time - lastClickTime < FAST_CLICK_DELAY_TIME;
        lastClickTime = time;
        return flag;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_exchange:
                TrainRecordActivity.start(this);
                EventUtil.onEvent("舞博币兑换记录");
                break;
            // Closing a notice saves the tag, the JSON list of notices already shown, under
            // "noticeList"; showNoticeLayout skips those next time.
            case R.id.iv_del_notice:
                noticeLayout.setVisibility(View.GONE);
                if(noticeLayout.getTag()!=null){
                    PreferencesUtils.putString(this,"noticeList",noticeLayout.getTag().toString());
                }
                break;
            // Toggles the history section together with the selected state and label of its
            // header.
            case R.id.layout_my_data:
                EventUtil.onEvent("智能舞鞋查看收起我的数据");
                if (myDataHistoryLayout.getVisibility() == View.VISIBLE) {
                    myDataHistoryLayout.setVisibility(View.GONE);
                    myDataLayout.setSelected(false);
                    myDataTv.setText(Utils.getSafeString(R.string.my_data_visible));
                } else {
                    myDataHistoryLayout.setVisibility(View.VISIBLE);
                    myDataLayout.setSelected(true);
                    myDataTv.setText(Utils.getSafeString(R.string.my_data_gone));
                }
                break;
            case R.id.line_blue_status://跳转到搜索页面
                gotoScanDevicesearh();
                EventUtil.onEvent("跳转到蓝牙设备搜索页面");
                break;
            case R.id.ll_exchange://兑换舞力值
                EventUtil.onEvent("兑换舞力值");
                exchangeDialog();
                break;
            case R.id.ll_group://群组
                EventUtil.onEvent("群组");
                GroupMainActivity.start(this);
                break;
            case R.id.ll_headtop:
                //查看舞力分数标准
                String help_url = PreferencesUtils.getString(this,"help_url");
                if (TextUtils.isEmpty(help_url)) {
                    return;
                }
                startActivity(WebActivity.actionToView(this, help_url, getString(R.string.scoring_standard)));
                break;
            case R.id.ll_notice://通知列表
                startActivityForResult(NoticeListActivity.actionToView(this), 11);
                break;
            // A refresh tap within FAST_CLICK_DELAY_TIME of the previous tap only shows a toast.
            // Otherwise the icon spins with repeat count 7, eight runs in all, and a fresh
            // BuluthUtils replaces the old one after its timer is removed. When it reports synced
            // data, the profile is re-requested and the spin stops.
            case R.id.ll_refresh://刷新舞力值
                EventUtil.onEvent("刷新舞力值");
                if(isFastClick()){
                    ToastUtils.show(this,"您点击太频繁了，请稍后再试");
                    return;
                }
                if (null != animation) {
                    animation.cancel();
                    animation = null;
                }
                animation = AnimationUtils.loadAnimation(this, R.anim.progress_rote);
                animation.setRepeatCount(7);
                animation.setInterpolator(new LinearInterpolator());
                if (null != iv_refresh) {
                    iv_refresh.startAnimation(animation);
                }
                if (null != buluthUtils) {
                    buluthUtils.removetimer();
                    buluthUtils = null;
                }
                buluthUtils = new BuluthUtils(this,0);
                buluthUtils.setOnSynDataLister(new BuluthUtils.OnSynDataLister() {
                    @Override
                    public void synData(float danceBean,boolean startApp) {
                        doRequestUserInfo();
                        if (null != iv_refresh) {
                            iv_refresh.clearAnimation();
                        }
                    }
                });
                buluthUtils.startScanBlue();
                break;
            case R.id.ll_scan:
                EventUtil.onEvent("扫描二维码");
                startActivityForResult(QRCodeActivity.actionToView(this), 12);
                break;
            case R.id.ll_share:
                EventUtil.onEvent("分享智能舞鞋");
                doShare();
                break;
        }
    }

    /**
     * Opens the exchange dialog preloaded with INPUT_TEXT and showing the exchangeable amount.
     * Input that Integer.parseInt rejects, such as "12a", an empty string or a value beyond int
     * range, only shows a toast; a valid number goes to change.
     */
    private void exchangeDialog() {
        ExchangeWbiDialog dialog = new ExchangeWbiDialog(this, R.style.mydialog);
        dialog.createDialog();
        dialog.setText(INPUT_TEXT);
        dialog.addOnCallBack(new ExchangeWbiDialog.OnCallBack() {
            @Override
            public void onWbi(String dancenum) {
                int num = 0;
                try {
                    num = Integer.parseInt(dancenum);
                } catch (Exception e) {
                    ToastUtils.show(TrainActivity.this, "请输入纯数字");
                    return;
                }
                change(num);
            }
        });
        dialog.setExText(ex_dancenum);
        dialog.show();
    }

    /**
     * Posts exchange_num; the success branch of onRequestSuccess shows a toast and reloads, while
     * the failure branch shows the server message taken from the body.
     */
    private void change(int dancenum) {
        RequestParams params = new RequestParams();
        params.put("exchange_num", dancenum);
        sendRequest(getRequestUrl(UrlConstants.EXCHANGE_DANCE_COIN),params);
    }

    /**
     * 进入智能舞鞋 搜索页面
     */
    public void gotoScanDevicesearh() {
        startActivity(SearchDeviceActivity.actionToView(TrainActivity.this,1));
    }

    /**
     * Fills the profile views from the user-info reply and stores help_url for the portrait and
     * headtop clicks. For the own view it also records the user id and avatar on App and calls
     * initSocket, which releases any earlier listeners and receiver, so each reply re-registers
     * them and connects again.
     */
    private void initDataUser(IndexInfo indexInfo) {
        if(indexInfo==null||indexInfo.obj==null)
            return;
        PreferencesUtils.putString(this,"help_url",indexInfo.help_url);
        if(TextUtils.isEmpty(userId)){
            App.getInstance().setUserId(indexInfo.obj.user_id);
            App.getInstance().setHeaderUrl(indexInfo.obj.pic);
            initSocket();
        }

        IndexInfo.ObjInfo.WeekDataInfo week_data = indexInfo.obj.week_data;
        // Without week data the weekly views keep whatever they showed before.
        if (week_data != null) {
            weekDanceNumberView.setText(String.valueOf(week_data.dance_num));
            weekDurationTv.setText(Utils.getSafeString(R.string.week_train_total_duration, week_data.time_num+"h"));
        }
        dayDanceNumberView.setText(String.valueOf(indexInfo.obj.today_dance_num));
        trainDurationNumberView.setText(Utils.getFriendlyTime2(indexInfo.obj.time_num,true));
        provinceRankTitleTv.setText(Utils.getSafeString(R.string.province_ranking_title, indexInfo.obj.province_name));
        IndexInfo.ObjInfo.RankInfo rank = indexInfo.obj.rank;
        if (rank != null) {
            // is_province_rank 1 shows the province block; a status of 1 picks the rise icon, and
            // any other value picks the green drop icon.
            if (1 == rank.is_province_rank) {
                provinceLayout.setVisibility(View.VISIBLE);
                provinceDivider.setVisibility(View.VISIBLE);
                provinceTrendIv.setImageResource(1 == rank.province_rank_status ? R.mipmap.ic_rise : R.mipmap.ic_drop_green);
                provinceNumberView.setText(String.valueOf(rank.province_rank));
            } else {
                provinceLayout.setVisibility(View.GONE);
                provinceDivider.setVisibility(View.GONE);
            }
            worldTrendIv.setImageResource(1 == rank.world_rank_status  ? R.mipmap.ic_rise : R.mipmap.ic_drop_green);
            worldNumberView.setText(String.valueOf(rank.world_rank));
        } else {
            provinceLayout.setVisibility(View.GONE);
            provinceDivider.setVisibility(View.GONE);
        }

        portraitIv.setImageURI(Uri.parse(indexInfo.obj.pic));
        nameTv.setText(indexInfo.obj.username);
        danceTv.setText(String.valueOf(indexInfo.obj.dance_num));
        // The VIP badge shows only for the value "1".
        vipIv.setVisibility("1".equals(indexInfo.obj.vip) ? View.VISIBLE : View.GONE);
        IndexInfo.ObjInfo.LevelInfo level = indexInfo.obj.level;
        if (level != null) {
            levelNameTv.setText(level.name);
            levelStartTv.setText(level.start_total_num);
            levelEndTv.setText(level.end_total_num);
            // The bar's max is the level end and its progress the current total, both truncated to
            // int. For example, end "1000" and total "750" give 750 of 1000, and the distance text
            // shows 1000 − 750 = 250 via StringUtils.removeZero.
            levelProgress.setMax((int) Utils.String2Double(level.end_total_num));
            levelProgress.setProgress((int) Utils.String2Double(indexInfo.obj.dance_num));
            distanceNextLevelTv.setText(StringUtils.removeZero(Utils.String2Double(level.end_total_num)
                    -Utils.String2Double(indexInfo.obj.dance_num)));
        }
    }

    /**
     * A null reply, as on request failure, hides the task section and leaves the banner unchanged.
     * A reply with no tasks hides the section, and a null ad list becomes empty so initDataBanner
     * hides the banner.
     */
    private void initDataTask(MyTaskList object) {
        if (object == null) {
            taskLayout.setVisibility(View.GONE);
            taskTitleLayout.setVisibility(View.GONE);
            taskDivider.setVisibility(View.GONE);
        } else {
            if (object.my_task_list != null && object.my_task_list.size() != 0) {
                taskLayout.setVisibility(View.VISIBLE);
                taskTitleLayout.setVisibility(View.VISIBLE);
                taskDivider.setVisibility(View.VISIBLE);
                List<MyTaskList.MyTaskInfo> taskList = object.my_task_list;
                taskAdapter = new MyTaskListAdapter(this, taskList);
                taskLayout.setAdapter(taskAdapter);
            } else {
                taskLayout.setVisibility(View.GONE);
                taskTitleLayout.setVisibility(View.GONE);
                taskDivider.setVisibility(View.GONE);
            }
            if (object.ads_list == null) {
                object.ads_list = new ArrayList<>();
            }
            initDataBanner(object.ads_list);
        }
    }
    /**
     * A single ad is shown without autoplay or dots; two or more start autoplay and show the dots.
     */
    private void initDataBanner(List<AdInfo> list) {
        if (list != null && list.size() != 0) {
            adLayout.setVisibility(View.VISIBLE);
            AdAdapter adAdapter = new AdAdapter(this, list);
            adLayout.setAdapter(adAdapter);
            adLayout.setDotNum(list.size());
            if (list.size() > 1) {
                adLayout.beginPlay();
                dotView.setVisibility(View.VISIBLE);
            } else {
                dotView.setVisibility(View.GONE);
            }
        } else {
            adLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the chart from the report reply; a null or empty list returns early and leaves the
     * previous chart and average on screen. Each point uses its list position as x and num as y,
     * and each dash in its date becomes a slash for the label.
     */
    private void initLineChartData(LineChartList result, String key) {
        if (result == null || result.list == null || result.list.size()==0) {
            return;
        }
        int listSize = result.list.size();
        int maxNumber = 0;
        xValues = new String[listSize];
        ArrayList<Entry> yValues = new ArrayList<>();
        double sum = 0;
        for (int i = 0; i < listSize; i++) {
            LineChartList.LineInfo lineInfo = result.list.get(i);
            xValues[i] = lineInfo.date.replace("-","/");//获取x轴坐标
            yValues.add(new Entry(i, lineInfo.num));//初始化y轴数据
            if (lineInfo.num > maxNumber) {
                maxNumber = lineInfo.num;
            }
            sum = sum + lineInfo.num;
        }

        // Thirty points (the month view) force six evenly spaced labels; other sizes pass 6
        // without forcing, so the chart chooses the spacing.
        if(listSize==30){//月的时候数据6等份显示
            lineChart.getXAxis().setLabelCount(6, true);
        }else {
            lineChart.getXAxis().setLabelCount(6);
        }
        //创建一个数据集,即y轴的一组数据
        // 创建折线数据集
        LineDataSet lineDataSet = new LineDataSet(yValues, "");
        // The default colours set here match the dance_num case; the key check below overrides
        // them for other metrics.
        lineDataSet.setDrawCircles(false);//不画点
        lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);//贝塞尔曲线
        lineDataSet.setDrawFilled(true);//设置包括的范围区域填充颜色
        lineDataSet.setFillColor(App.getContext().getResources().getColor(R.color.red_translucent));//设置填充颜色
        lineDataSet.setColor(App.getContext().getResources().getColor(R.color.colorPrimary));//设置折线颜色
        lineDataSet.setLineWidth(1.5f);//线宽
        lineDataSet.setDrawValues(false);//不显示坐标点的数据
        lineDataSet.setHighlightEnabled(false);//不显示坐标点的十字交叉线

        // Averages all points: nums 3, 4 and 5 give 12 / 3 = 4.0, which then passes through
        // formatDecimal and removeZero for display.
        tv_dance_average.setText(StringUtils.removeZero(StringUtils.formatDecimal(sum/listSize)));
        // The metric key from doRequestReport picks the average title and colours; an unknown key
        // keeps the default colours and leaves the title unchanged.
        if("dance_num".equals(key)){
            tv_dance_average_title.setText(Utils.getSafeString(R.string.dance_average_Points));
            //设置包括的范围区域填充颜色
            lineDataSet.setFillColor(App.getContext().getResources().getColor(R.color.red_translucent));
            //设置折线颜色
            lineDataSet.setColor(App.getContext().getResources().getColor(R.color.colorPrimary));
        }else if("explosion_num".equals(key)){
            tv_dance_average_title.setText(Utils.getSafeString(R.string.dance_Average_Explosive_movement));
            lineDataSet.setFillColor(App.getContext().getResources().getColor(R.color.green_translucent));
            lineDataSet.setColor(App.getContext().getResources().getColor(R.color.green));
        }else if("time_num".equals(key)){
            tv_dance_average_title.setText(Utils.getSafeString(R.string.dance_Average_Duration));
            lineDataSet.setFillColor(App.getContext().getResources().getColor(R.color.blue_translucent));
            lineDataSet.setColor(App.getContext().getResources().getColor(R.color.blue));
        }else if("bounce_num".equals(key)){
            tv_dance_average_title.setText(Utils.getSafeString(R.string.dance_Average_Calories));
            lineDataSet.setFillColor(App.getContext().getResources().getColor(R.color.orange_translucent));
            lineDataSet.setColor(App.getContext().getResources().getColor(R.color.orange));
        }
        //创建linedata
        // 创建一个数据集的数据对象
        LineData lineData = new LineData(lineDataSet);
        //设置数据
        lineChart.setData(lineData);
        // 获取数据
        LineData mLineData = lineChart.getData();
        // 更新数据
        mLineData.notifyDataChanged();
        // 刷新图表
        lineChart.notifyDataSetChanged();
        // Data is set and refreshed before the formatters below are installed, and they take
        // effect on the final invalidate.
        lineChart.invalidate();

        // x labels come from xValues, using the x value truncated to an index; left-axis labels
        // are blanked so only grid lines show.
        lineChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return xValues[(int)value];
            }
        });
        lineChart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return "";
            }
        });
        lineChart.invalidate();
    }

    /**
     * For another member both ids are sent, and if either is empty an error is shown and no
     * request is sent. The own view hides the empty layout at once, while another member's view
     * shows progress until the reply decides between content and error.
     */
    public void doRequestUserInfo() {
        RequestParams params = new RequestParams();
        boolean isOther = isOtherPeople();
        if(isOther){
            params.put("group_id",groupId);
            params.put("user_id",userId);
            if(TextUtils.isEmpty(groupId)||TextUtils.isEmpty(userId)){
                emptyLayout.showError(Utils.getSafeString(R.string.load_error));
                return;
            }
        }
        sendRequest(getRequestUrl(UrlConstants.INDEX_INDEX), params);
        if(isOther){
            emptyLayout.showProgress();
        }else {
            emptyLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Asks for the task list and ads with no parameters.
     */
    private void doRequestSecondScreenData() {
        sendRequest(getRequestUrl(UrlConstants.INDEX_SECONDSCREENDATA), null);
    }

    /**
     * Builds the report request from the tags of the checked buttons: the metric tag becomes field
     * and the period tag becomes day_num. The key is also passed as a request tag so the reply
     * callbacks know which metric came back. Each group needs a checked button with a tag.
     */
    private void doRequestReport() {
        RadioButton chartTypeRb = (RadioButton) chartTypeRgroup.findViewById(chartTypeRgroup.getCheckedRadioButtonId());
        String key = chartTypeRb.getTag().toString();
        RequestParams params = new RequestParams();
        params.put("field", key);
        RadioButton radioButton = (RadioButton) dataTypeRgroup.findViewById(dataTypeRgroup.getCheckedRadioButtonId());
        params.put("day_num", radioButton.getTag().toString());

        if(isOtherPeople()){
            params.put("group_id",groupId);
            params.put("user_id",userId);
        }
        sendRequest(getRequestUrl(UrlConstants.INDEX_REPORT), params, "", key);
    }
    /**
     * Fetches one group with a loading message; the GROUP_GET branch of onRequestSuccess opens the
     * detail screen matching the returned role.
     */
    private void doRequestGetGroup(String id) {
        RequestParams params = new RequestParams();
        params.put("group_id", id);
        sendRequest(getRequestUrl(UrlConstants.GROUP_GET), params, Utils.getSafeString(R.string.get_data_loading));
    }

    /**
     * Routes each reply by comparing its URL with the known endpoints; the pull-to-refresh
     * indicator is finished at the end whichever branch ran.
     */
    @Override
    public void onRequestSuccess(String url, String result, Object... tags) {
        super.onRequestSuccess(url, result, tags);
        if (getRequestUrl(UrlConstants.INDEX_INDEX).equals(url)) {
            IndexInfo indexInfo = JsonUtils.toBean(result, IndexInfo.class);
            initDataUser(indexInfo);
            // The refresh icon becomes visible once user info has arrived.
            iv_refresh.setVisibility(View.VISIBLE);
            downloadUrl = null==indexInfo?"":indexInfo.download;
            // The empty layout is still visible only in another member's view, so a missing object
            // or id there becomes an error; in every other case it is hidden.
            if(emptyLayout.getVisibility()==View.VISIBLE&&
                    (indexInfo==null||indexInfo.obj==null||TextUtils.isEmpty(indexInfo.obj.id))){
                emptyLayout.showError(Utils.getSafeString(R.string.load_error));
            }else {
                emptyLayout.setVisibility(View.GONE);
            }
            // Tips run after initDataUser so the total animation uses the same reply.
            initDatatips(indexInfo);
        } else if (getRequestUrl(UrlConstants.INDEX_SECONDSCREENDATA).equals(url)) {
            MyTaskList object = JsonUtils.toBean(result, MyTaskList.class);
            initDataTask(object);
        } else if (getRequestUrl(UrlConstants.INDEX_REPORT).equals(url)) {
            // tags[0] is the metric key sent by doRequestReport.
            String key = tags[0].toString();
            LineChartList object = JsonUtils.toBean(result, LineChartList.class);
            initLineChartData(object, key);
        } else if (getRequestUrl(UrlConstants.GROUP_GET).equals(url)) {
            GroupDetailData object = JsonUtils.toBean(result, GroupDetailData.class);
            if (object != null && object.obj != null) {
                // Here role_id is numeric: 3 opens the create-side detail, 1 or 2 the join-side
                // detail, and other values do nothing.
                if (3 == object.obj.role_id) {
                    startActivity(GroupDetailCreateActivity.actionToView(this, object.obj.id, object.obj.name, "task"));
                } else if (1 == object.obj.role_id || 2 == object.obj.role_id) {
                    startActivity(GroupDetailJoinActivity.actionToView(this, object.obj.id, object.obj.name, "task"));
                }
            }
        } else if (getRequestUrl(UrlConstants.EXCHANGE_DANCE_COIN).equals(url)){
            Toast.makeText(this,"兑换成功",Toast.LENGTH_LONG).show();
            doRequestUserInfo();
            doRequestReport();
            if(!isOtherPeople())
                doRequestSecondScreenData();
        }
        refreshLayout.refreshComplete();
    }

    /**
     * Routes failures: user-info errors show only while the empty layout is visible, and a failed
     * report leaves the current chart. A failed second-screen request hides the tasks, and a
     * failed exchange shows the server message parsed from the body, if present.
     */
    @Override
    public void onRequestFailure(String url, int statusCode, String error, String content, Object... tags) {
        super.onRequestFailure(url, statusCode, error, content, tags);
        if (getRequestUrl(UrlConstants.INDEX_INDEX).equals(url)) {
            if(emptyLayout.getVisibility()==View.VISIBLE)
                emptyLayout.showError(Utils.getRespError(statusCode, error, Utils.getSafeString(R.string.load_error)));
        }else if (getRequestUrl(UrlConstants.INDEX_REPORT).equals(url)){
            String key = tags[0].toString();
            initLineChartData(null, key);
        }else if (getRequestUrl(UrlConstants.INDEX_SECONDSCREENDATA).equals(url)){
            initDataTask(null);
        } else if (getRequestUrl(UrlConstants.EXCHANGE_DANCE_COIN).equals(url)){
            BaseResult baseResult = JsonUtils.toBean(content,BaseResult.class);
            if(baseResult!=null&&!TextUtils.isEmpty(baseResult.getMsg())){
                ToastUtils.show(this,baseResult.getMsg());
            }
        }
        refreshLayout.refreshComplete();
    }

    /**
     * The toolbar share item starts the same share flow as the share button.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
           doShare();
        }
        return super.onMenuItemClick(item);
    }

    /**
     * Ignored while a share attempt is running; otherwise continues through the permission check.
     */
    public void doShare(){
        if(isShare)
            return;
        requestPermissions();
    }

    /**
     * 展示进度条并请求二维码数据
     */
    private void doShareNext(){
        // Cancelling the progress dialog clears isShare so sharing can start again; isShare is set
        // before the QR code task starts.
        shareProgress = DialogUtils.progress(this, Utils.getSafeString(R.string.get_share_bitmap_loading));
        shareProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                isShare = false;
            }
        });
        isShare = true;
        new GetShareQrcodeAsync().execute();
    }

    /**
     * 获得二维码完成后操作
     * @param qrcodeBmp
     */
    private void doShareFinal(final Bitmap qrcodeBmp){
        // Before the snapshot, the history section is expanded by simulating a header tap, and the
        // toggle, the metric group and the unchecked period button are hidden. The 1000 ms delay
        // lets the layout apply these changes before getSharePic draws it, and the handler
        // restores them afterwards.
        if(myDataHistoryLayout.getVisibility() != View.VISIBLE)
            myDataLayout.performClick();

        myDataDivider.setVisibility(View.GONE);
        myDataLayout.setVisibility(View.GONE);
        chartTypeRgroup.setVisibility(View.GONE);
        dataTypeWeekRb.setVisibility(dataTypeWeekRb.isChecked()?View.VISIBLE:View.GONE);
        dataTypeMonthRb.setVisibility(dataTypeMonthRb.isChecked()?View.VISIBLE:View.GONE);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String path = getSharePic(qrcodeBmp);
                handler.sendMessage(Message.obtain(handler,1,path));
            }
        }, 1000);
    }

    /**
     * bitmap生成
     * @param qrcodeBmp
     * @return
     */
    private String getSharePic(Bitmap qrcodeBmp){
        // Lays out the share image below a copy of dataLayout: a title, a content line, a dp74
        // grey square holding the QR code inset by dp3 on each side, then the tip. Total height is
        // the layout height plus 3×dp10, 2×dp20, dp74 and the three text heights. If dp2px gives
        // 30, 60 and 222, with a 2000 px layout and texts of 48, 36 and 30 px, that is
        // 2000+90+48+120+36+222+30 = 2546.
        int dp10 = DensityUtil.dp2px(this,10);
        int dp20 = DensityUtil.dp2px(this,20);
        int dp74 = DensityUtil.dp2px(this,74);
        int dp3 = DensityUtil.dp2px(this,3);
        String shareTitle = Utils.getSafeString(R.string.train_share_title);
        TextPaint titlePaint = new TextPaint();
        titlePaint.setTextSize(getResources().getDimension(R.dimen.text_content));
        titlePaint.setColor(Color.parseColor("#1d1d1d"));
        titlePaint.setAntiAlias(true);// 设置画笔的锯齿效果
        Rect titleBound = new Rect();
        titlePaint.getTextBounds(shareTitle, 0, shareTitle.length(), titleBound);
        int titleHeight = titleBound.height();
        int titleWidth = titleBound.width();

        String content = Utils.getSafeString(R.string.train_share_content);
        Paint contentPaint = new Paint();
        contentPaint.setTextSize(getResources().getDimension(R.dimen.text_small));
        contentPaint.setColor(Color.parseColor("#878787"));
        contentPaint.setAntiAlias(true);// 设置画笔的锯齿效果
        Rect contentBound = new Rect();
        contentPaint.getTextBounds(content, 0, content.length(), contentBound);
        int contentHeight = contentBound.height();
        int contentWidth = contentBound.width();

        String tip = Utils.getSafeString(R.string.train_share_tip);
        Paint tipPaint = new Paint();
        tipPaint.setTextSize(getResources().getDimension(R.dimen.text_xSmall));
        tipPaint.setColor(Color.parseColor("#878787"));
        tipPaint.setAntiAlias(true);// 设置画笔的锯齿效果
        Rect tipBound = new Rect();
        tipPaint.getTextBounds(tip, 0, tip.length(), tipBound);
        int tipHeight = tipBound.height();
        int tipWidth = tipBound.width();

        Paint qrcodeRectBgPaint = new Paint();
        qrcodeRectBgPaint.setColor(Color.parseColor("#eeeeee"));

        int height = dataLayout.getHeight()+dp10*3+titleHeight+dp20*2+contentHeight+dp74+tipHeight;

        // RGB_565 has no alpha channel, so the canvas is filled white before the layout draws
        // itself; translating by the negative scroll offset puts the visible part at the origin.
        Bitmap shareBmp = Bitmap.createBitmap(dataLayout.getWidth(),height,
                Bitmap.Config.RGB_565);//位图
        Canvas cv = new Canvas(shareBmp);//启动画布
        cv.translate(- dataLayout.getScrollX(), - dataLayout.getScrollY());
        cv.drawColor(Color.WHITE);
        dataLayout.draw(cv);

        int orginHeight = dataLayout.getHeight();
        int orginWidth = dataLayout.getWidth();

        Log.i("info", "height:===>" + height + ",orginbmp===>" + orginHeight);
        // Each text is centred by subtracting its measured width from the layout width and
        // halving; the y value is a baseline, so each line adds its own height to the running
        // offset.
        cv.drawText(shareTitle, (orginWidth - titleWidth)/2, orginHeight+dp20+titleHeight, titlePaint);
        cv.drawText(content, (orginWidth - contentWidth)/2, orginHeight+dp20+titleHeight+dp10+contentHeight, contentPaint);
        Rect qrcodeRect = new Rect((orginWidth - dp74)/2, orginHeight+dp20+titleHeight+dp10+contentHeight+dp10,
                (orginWidth + dp74)/2, orginHeight+dp20+titleHeight+dp10+contentHeight+dp10+dp74);
        cv.drawRect(qrcodeRect, qrcodeRectBgPaint);
        if(qrcodeBmp!=null){
            Rect qrcodeMainRect = new Rect((orginWidth - dp74)/2+dp3, orginHeight+dp20+titleHeight+dp10+contentHeight+dp10+dp3,
                    (orginWidth + dp74)/2-dp3, orginHeight+dp20+titleHeight+dp10+contentHeight+dp10+dp74-dp3);
            Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setFilterBitmap(true);
            mPaint.setDither(true);
            cv.drawBitmap(qrcodeBmp, null, qrcodeMainRect, mPaint);
        }
        // The tip's baseline sits dp20 above the bottom edge.
        cv.drawText(tip, (orginWidth - tipWidth)/2, height-dp20, tipPaint);
        cv.save();// 保存画布
        cv.restore();// 存储新建的图层
        // The returned path reaches the handler as msg.obj; the handler reports a null or empty
        // path as a failure.
        String filePath = FileUtils.saveBitmap2File(shareBmp);
        LogUtils.i("filePath:"+filePath);
        return filePath;
    }

    /**
     * 调用完成后结果
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 ends a share attempt: the views hidden by doShareFinal come back, and any
            // share dialog still showing is dismissed before a new one opens with the saved image
            // path. isShare is cleared in both outcomes.
            if(1 == msg.what){
                DialogUtils.dismissDialog(shareProgress);
                myDataDivider.setVisibility(View.VISIBLE);
                myDataLayout.setVisibility(View.VISIBLE);
                chartTypeRgroup.setVisibility(View.VISIBLE);
                dataTypeWeekRb.setVisibility(View.VISIBLE);
                dataTypeMonthRb.setVisibility(View.VISIBLE);
                if(msg.obj!=null&& !TextUtils.isEmpty(msg.obj.toString())){
                    if(shareDialog!=null&&shareDialog.getDialog()!=null&&shareDialog.getDialog().isShowing())
                        shareDialog.dismiss();
                    shareDialog = new ShareDialog(TrainActivity.this);
                    shareDialog.setData(2,Utils.getSafeString(R.string.train),Utils.getSafeString(R.string.train),"",msg.obj.toString());
                    shareDialog.show();
                }else {
                    ToastUtils.show(TrainActivity.this,Utils.getSafeString(R.string.get_share_bitmap_fail));
                }
                isShare = false;
            }
        }
    };
    
    /**
     * 生成下载地址二维码
     */
    class GetShareQrcodeAsync extends AsyncTask<Void, Void, Bitmap> {

        /**
         * Encodes downloadUrl into a black QR code 68 dp wide off the main thread. onPostExecute
         * runs on the UI thread and either continues to doShareFinal or, for a null bitmap,
         * dismisses the progress, shows a toast and clears isShare.
         */
        @Override
        protected Bitmap doInBackground(Void... params) {
            return QRCodeEncoder.syncEncodeQRCode(downloadUrl, BGAQRCodeUtil.dp2px(TrainActivity.this, 68),
                    Color.parseColor("#000000"));
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null)
                doShareFinal(bitmap);
            else {
                DialogUtils.dismissDialog(shareProgress);
                ToastUtils.show(TrainActivity.this,Utils.getSafeString(R.string.get_share_bitmap_fail));
                isShare = false;
            }
        }
    }

    /**
     * The annotation makes EasyPermissions call this method again once the storage permission is
     * granted. With the permission present, a new attempt starts only when none is running;
     * without it, the system request is shown with an explanation.
     */
    @AfterPermissionGranted(REQUEST_CODE_STORAGE_PERMISSIONS)
    public void requestPermissions() {
        if (EasyPermissions.hasPermissions(this,perms)) {
            if (!isShare) {
                doShareNext();
            }
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.get_share_img_authority),
                    REQUEST_CODE_STORAGE_PERMISSIONS, perms);
        }
    }

    /**
     * The storage request code leads straight to doShareNext; other codes are ignored.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LogUtils.w("onPermissionsGranted==>");
        switch (requestCode){
            case REQUEST_CODE_STORAGE_PERMISSIONS:
                doShareNext();
                break;
        }
    }

    /**
     * If storage is still not granted, doShareNext runs and a dialog offers to open the app's
     * settings page; its cancel button has no action.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (!EasyPermissions.hasPermissions(this, this.perms)) {
            doShareNext();
            DialogUtils.dialogBuilder(this, getString(R.string.apply_permissions),
                    getString(R.string.get_share_img_settings, getString(R.string.app_name)),
                    getString(R.string.go_to_set), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            DeviceUtils.startAppSettings(TrainActivity.this);
                        }
                    }, getString(R.string.cancel), null);
        }
    }

    /**
     * Hands the result to EasyPermissions, which then calls onPermissionsGranted or
     * onPermissionsDenied and any method annotated for that request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults,this);
    }

    /**
     * 底部通知列表层
     * @param noticeList
     */
    public void showNoticeLayout(List<NoticeData.NoticeInfo> noticeList){
        // Hides the bar first, so an empty list leaves it hidden. With no stored notices, the
        // first incoming one is shown and the tag holds only it; otherwise each notice not equal
        // to a stored one is shown in turn and appended to the tag, so the last new one's text
        // remains. Stored [A] with incoming [A, B, C] shows C and tags [A, B, C]; the tag reaches
        // preferences only when the user closes the bar.
        if(noticeLayout==null)
            return;
        noticeLayout.setVisibility(View.GONE);
        if(noticeList==null||noticeList.size()<=0)
            return;
        List<NoticeData.NoticeInfo> perfnoticeList = JsonUtils.toList(PreferencesUtils.getString(this,"noticeList"),
                NoticeData.NoticeInfo.class);
        if(perfnoticeList==null||perfnoticeList.size()==0){
            noticeLayout.setVisibility(View.VISIBLE);
            noticeTv.setText(noticeList.get(0).msg);
            List<NoticeData.NoticeInfo> noticeInfos = new ArrayList<>();
            noticeInfos.add(noticeList.get(0));
            noticeLayout.setTag(JsonUtils.toJSONString(noticeInfos));
            return;
        }
        for(int i=0;i<noticeList.size();i++){
            boolean isContain = false;
            NoticeData.NoticeInfo bean = noticeList.get(i);
            for(int j=0;j<perfnoticeList.size();j++){
                if(bean.equals(perfnoticeList.get(j))){
                    isContain = true;
                    break;
                }
            }
            if(!isContain){
                noticeLayout.setVisibility(View.VISIBLE);
                noticeTv.setText(noticeList.get(i).msg);
                perfnoticeList.add(noticeList.get(i));
                noticeLayout.setTag(JsonUtils.toJSONString(perfnoticeList));
            }
        }
    }

    /**
     * Bound in findViews.
     */
    ImageView ivNotice;

    /**
     * Forwards each "chat" broadcast as a chat message over the current socket to the user id
     * carried in the intent.
     */
    class ChatReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("chat")) {
                String msg = intent.getStringExtra("msg");
                String userId = intent.getStringExtra("userId");
                SocketUtils.chat(mSocket,userId,msg);
            }
        }
    }
    private Socket mSocket;
    private ChatReceiver receiver;
    /**
     * Clears any earlier receiver and socket listeners first so repeated calls do not stack them;
     * if SocketUtils.getSocketMain returns no socket, it stops before registering the receiver.
     * Connect errors and timeouts share the disconnect listener, and the receiver is registered as
     * not exported, so broadcasts from other apps do not reach it.
     */
    public void initSocket(){
        if(receiver!=null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        releaseSocketListeners();
        mSocket = SocketUtils.getSocketMain();
        if(mSocket==null){
            return;
        }
        mSocket.on(Socket.EVENT_CONNECT, onConnect);
        mSocket.on(Socket.EVENT_DISCONNECT, onDisconnect);
        mSocket.on(Socket.EVENT_CONNECT_ERROR, onDisconnect);
        mSocket.on(Socket.EVENT_CONNECT_TIMEOUT, onDisconnect);
        mSocket.connect();
        receiver = new ChatReceiver();
        IntentFilter intentFilter = new IntentFilter("chat");
        registerReceiver(receiver,intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Also detaches onMessage from the "chat" event; does nothing without a socket.
     */
    private void releaseSocketListeners() {
        if (mSocket == null)
            return;
        mSocket.off(Socket.EVENT_CONNECT, onConnect);
        mSocket.off(Socket.EVENT_DISCONNECT, onDisconnect);
        mSocket.off(Socket.EVENT_CONNECT_ERROR, onDisconnect);
        mSocket.off(Socket.EVENT_CONNECT_TIMEOUT, onDisconnect);
        mSocket.off("chat", onMessage);
    }
    /**
     * Socket callbacks arrive off the main thread, so joining and attaching the message listener
     * are posted to the UI thread after each connect.
     */
    Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtils.i("connet===>");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SocketUtils.join(mSocket);
                    SocketUtils.onMessage(mSocket,onMessage);
                }
            });

        }
    };
    /**
     * Parses the first argument into ChatInfo and rebroadcasts it as "message", limited to this
     * package; when the sender id differs from App's current user id, the toolbar notice icon
     * switches to its tip variant.
     */
    Emitter.Listener onMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtils.w("message==>"+args[0]);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(args!=null&&args.length>0){
                        ChatInfo chatInfo = JsonUtils.toBean(args[0].toString(), ChatInfo.class);
                        Intent intent = new Intent("message");
                        intent.setPackage(getPackageName());
                        intent.putExtra("msg",chatInfo);
                        sendBroadcast(intent);
                        if(!TextUtils.isEmpty(chatInfo.user_id)){
                            if(!chatInfo.user_id.equals(App.getInstance().getUserId_2()))
                                getToolbar().getMenu().findItem(R.id.action_notice).setIcon(R.mipmap.ic_notice_tip);
                        }
                    }
                }
            });
        }
    };
    /**
     * Disconnects, connection errors and timeouts all lead to a new connect call on the UI thread.
     */
    private Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            TrainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.e("diconnect");
                    mSocket.connect();
                }
            });
        }
    };
}
