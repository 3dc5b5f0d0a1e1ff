/*
 * Runs the host side of a live room: it previews and publishes the local camera through
 * AliRtcEngine, shows guests who joined by invitation in a side list, and lets the host swap any
 * guest into the main preview. Server replies come back through onRequestSuccess and
 * onRequestFailure, which pick a branch by comparing the request URL with each endpoint. A Timer
 * polls the follower count and a BroadcastReceiver tracks the network type. Several fields carry
 * state between callbacks. connectPostion marks a pending invitation, num counts the two user-list
 * replies, and mainName/mainUid record whose video fills the preview. Leaving the room goes
 * through exit(), then exitSecondExit(), doRequestCloseLive() and the CLOSE_LIVE branch, which
 * calls destory() before finish().
 */
package com.mivara.dancelog.alive;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alivc.rtc.AliRtcAuthInfo;
import com.alivc.rtc.AliRtcEngine;
import com.alivc.rtc.AliRtcRemoteUserInfo;
import com.aliyun.common.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.immersionbar.ImmersionBar;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.event.AtEvent;
import com.mivara.dancelog.event.QuestionHeadEvent;
import com.mivara.dancelog.event.ShowPop;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.BaseResult;
import com.mivara.dancelog.model.DanceNumInfo;
import com.mivara.dancelog.model.LeaveChannelInfo;
import com.mivara.dancelog.model.LiveChatInfo;
import com.mivara.dancelog.model.LiveGoodsInfo;
import com.mivara.dancelog.model.LiveMatchDataInfo;
import com.mivara.dancelog.model.LiveRankInfo;
import com.mivara.dancelog.model.LoginRtcInfo;
import com.mivara.dancelog.model.MenuInfo;
import com.mivara.dancelog.model.MoveScreenInfo;
import com.mivara.dancelog.model.PublishPersonInfo;
import com.mivara.dancelog.model.QuestionListBean;
import com.mivara.dancelog.model.QuestionListInfo;
import com.mivara.dancelog.model.RewardInfo;
import com.mivara.dancelog.model.RoomUserInfo;
import com.mivara.dancelog.model.StreamInfo;
import com.mivara.dancelog.model.SubscribeNumInfo;
import com.mivara.dancelog.model.TimeTableInfo;
import com.mivara.dancelog.ui.WebActivity;
import com.mivara.dancelog.ui.activity.LiveRecordActivity;
import com.mivara.dancelog.ui.activity.WebFullActivity;
import com.mivara.dancelog.ui.adapter.ChartUserAdapter;
import com.mivara.dancelog.ui.adapter.DanceTop3Adapter;
import com.mivara.dancelog.ui.views.ConfirmDialog;
import com.mivara.dancelog.ui.views.ExitLiveDialog;
import com.mivara.dancelog.ui.views.ExitLiveSecondDialog;
import com.mivara.dancelog.ui.views.ListBottomDialog;
import com.mivara.dancelog.ui.views.QuestionListDialog;
import com.mivara.dancelog.utils.DataConstants;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.NetWorkUtils;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.utils.StringUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.VCProgressDialog;
import com.mivara.dancelog.views.dialog.DanceForceValueDialog;
import com.mivara.dancelog.views.dialog.PalyCJWebDialog;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.webrtc.sdk.SophonSurfaceView;

/**
 * Host-side activity that builds on BaseLiveActivity. Fields not declared here, such as aliEngine,
 * roomid, price, ispay, liveMatchDataInfo, inputDialog, rl_bottom and recyclerView, come from that
 * superclass, and so does the sendRequest/getRequestUrl pair that every server call here uses.
 */
public class LivePushActivity extends BaseLiveActivity {

    /**
     * Set from room_user_id in each GET_USER_SUSCRIBE_NUM reply and used to build the profile URL
     * when the header area is tapped. It stays 0 until the first reply arrives.
     */
    int pushUser;

    /**
     * tv_wlz is shown only while the rank list is non-empty, and tapping it opens the rank dialog.
     * tv_wl shows the room's formatted value and is hidden when that value is zero or cannot be
     * parsed.
     */
    private TextView tv_wlz, tv_wl;

    /**
     * Created in timerNum() and cancelled and nulled in destory() or onDestroy, whichever runs
     * first.
     */
    Timer timerNum;

    /**
     * Canvas bound to mainsurfaceView in startPreView and handed to setLocalViewConfig for the
     * camera track.
     */
    private AliRtcEngine.AliVideoCanvas mainCanvas;

    /**
     * Points to the same object as mainCanvas once startPreView has run. The mirror toggle changes
     * mirrorMode on it and applies it again.
     */
    private AliRtcEngine.AliVideoCanvas liveCanvas;

    /**
     * Intent extra key under which start() stores its liveId argument.
     */
    private static final String URL_KEY = "url_key";

    /**
     * Read from the intent in onCreate.
     */
    private String channle_id;

    /**
     * User id returned by the LOGIN_RTC reply. The same value, as a string, becomes the
     * AliRtcAuthInfo user id.
     */
    private int rtcUserId;

    /**
     * Auth object filled from the LOGIN_RTC reply and passed to joinChannel.
     */
    AliRtcAuthInfo userInfo;

    /**
     * Root layout. Tapping it toggles the overlay controls through hideAll().
     */
    RelativeLayout rl_main;

    /**
     * Holds the surface shown full screen. Child 0 is always the surface currently in the main
     * preview, which is what changeScreenOn swaps out. destory() sets it to null, and
     * changeScreenOn then does nothing.
     */
    public FrameLayout mPreviewView;

    /**
     * The host's own camera surface. resetData always puts it back into mPreviewView, with z-order
     * off so the guest surfaces in the list draw above it.
     */
    SophonSurfaceView mainsurfaceView;

    /**
     * look and question are disabled in onCreate when the room has a price and the host has not
     * paid.
     */
    ImageView iv_more, look, iv_mirror, iv_full_live, iv_vote, study_goods;

    /**
     * Name and uid of whoever currently fills the main preview. They start as the logged-in host,
     * are swapped with a list row by changeScreenOn, and return to the host in resetData.
     * showGuestDialog matches mainName against each row's oldName to decide which uid to send to
     * the server.
     */
    String mainName = "";
    String mainUid = "";

    /**
     * WiFi 4G断开receiver
     */
    private ConnectivityChangedReceiver mChangedReceiver = new ConnectivityChangedReceiver();
    /**
     * Last seen network type from NetWorkUtils.getAPNType. It is read in onCreate and updated by
     * ConnectivityChangedReceiver whenever the type differs.
     */
    private int mNetWork = 0;

    /**
     * ll_mirror toggles camera mirroring. rl_info is the top info block that hideAll shows and
     * hides, and it is looked up in setListener rather than initView.
     */
    LinearLayout ll_mirror, rl_info;

    /**
     * List of connected or invited guests. The adapter's getList() holds uid strings in row order,
     * and getMap() maps each uid to its PublishPersonInfo.
     */
    private RecyclerView publish_recycler_view;

    private ChartUserAdapter publishViewAdapter;

    private AliRtcEngine.AliVideoCanvas guestScreen;

    /**
     * Cleared whenever a guest link ends, in removeRemoteUser and after a successful
     * REMOVE_CHANNEL reply.
     */
    private String guestUid;

    /**
     * true selects front-only mirroring on liveCanvas, false disables mirroring. It starts true.
     */
    boolean isMirror = true;

    /**
     * Index of the row added for a pending invitation, or -1 when none is pending.
     * onQuestionHeadEvent sets it to the list size just before adding the row. onConnecting and
     * resetData set it back to -1. While it is not -1, new invitations and the guest menu actions
     * are refused.
     */
    private int connectPostion = -1;

    /**
     * Built once on first use and shown again on later stream errors.
     */
    private ConfirmDialog errDialog;

    /**
     * Created while the activity is constructed, so it posts onto the main looper. It runs
     * timeRunnable and myRunnable, and onDestroy removes everything queued on it.
     */
    private Handler handler = new Handler();

    /**
     * Recomputed in each onResume from screen_align: true only when screen_align equals
     * "horizontal".
     */
    private boolean isLandscape = false;

    /**
     * Current state of the hideAll toggle. true means the overlay controls are visible.
     */
    private boolean isShowAll = true;

    /**
     * Loading overlay. It is shown while a republish or a ShowPop event is pending and hidden on
     * stream code 100, by myRunnable, or when showPublishDialog opens.
     */
    private RelativeLayout rl_load;

    /**
     * Intent value that decides the initial orientation in onResume and is sent with every
     * doChangeScreen request.
     */
    String screen_align;

    RelativeLayout sv_out_container;

    private LinearLayout ll_look_more, ll_top_wl, ll_landscape_top_right, ll_landscape_right, ll_wlz_list, ll_network, ll_bottom;

    private RecyclerView recy_wl;

    /**
     * Invitation timeout, posted 45 s after an invite by UnAccept. If the invite is still pending
     * and its index is still in range, the pending row is removed through changeScreenOn(...,
     * true) and a toast reports that there was no answer. For example, with one guest connected an
     * invite sets connectPostion to 1, and if onConnecting never fires, row 1 is removed after 45
     * s.
     */
    Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            // The range check matters because the row may already be gone, for example after
            // onGuestCancel, and onConnecting sets connectPostion to -1 once the guest starts
            // connecting, so the timeout does nothing then.
            if (connectPostion != -1 && publishViewAdapter != null && connectPostion < publishViewAdapter.getList().size()) {
                changeScreenOn(connectPostion, true);
                ToastUtils.show(LivePushActivity.this, "对方未应答");
            }
        }
    };

    /**
     * Network quality icon, updated from the delay value reported to setNetWorkChange.
     */
    private ImageView image_network;

    private LinearLayout ll_lan_sc;

    ImageView iv_sxt, lanspace_question, lanspace_study_list, lanspace_iv_vote, lanspace_look;

    private ImageView iv_camera_pic;

    private ImageView lanspace_iv_beauty;

    private ImageView iv_camera;

    private ImageView iv_cj, iv_lan_cj, iv_lan_sc;

    private ImageView iv_sc;

    /**
     * Tracks the beauty toggle. It starts true to match the 0.8 levels set in startPreView.
     */
    private boolean is_beauty = true;

    /**
     * Whether the local camera is published. It is cleared by the camera button or when match data
     * says the camera is closed.
     */
    private boolean cameraOpen = true;

    /**
     * true while the score dialog opened from iv_cj or iv_lan_cj is showing. Its dismiss callback
     * sets it back to false.
     */
    private boolean achievementOpen = false;

    ImageView iv_class, question, lanspace_iv_class;

    private ImageView iv_study_list;

    SimpleDraweeView simpleDraweeView;

    TextView tvTop, tvBottom;

    RelativeLayout rl_recyclerView_bottom;

    TextView tv_more;

    /**
     * Counts how many of the two user-list replies (GET_ROOM_USER offline and GET_LIVE_PAY_USER)
     * have arrived. When it reaches 2 the combined dialog is shown and it resets to 0. For
     * example, offline arrives first (1), then the paid list arrives (2), so showDialog runs and
     * num becomes 0.
     */
    int num = 0;

    /**
     * Number of times stream code 104 has led to the refresh dialog. The sixth 104 finishes the
     * activity instead.
     */
    private int retryTime = 0;

    ExitLiveDialog exitLiveDialog;

    ExitLiveSecondDialog exitLiveSecondDialog;

    /**
     * Uid of the guest last chosen in showGuestDialog. The REMOVE_CHANNEL success branch uses it
     * to find the row to drop.
     */
    private String old_uid = "";

    private boolean isAnswer = false;

    /**
     * Touch gesture state for the chat list: 0 means the current touch is still a tap, 1 means it
     * moved more than 10 px vertically. old_y is the ACTION_DOWN position and y the latest move.
     */
    private int down_up = 0;

    private float y = 0, old_y = 0;

    private boolean isQuit = false;

    /**
     * Follower count passed in the "num" extra. It is shown as the initial text until the first
     * GET_USER_SUSCRIBE_NUM reply overwrites tvBottom.
     */
    int numSub = 0;

    /**
     * mainScreenId starts as the host's id and SubScreenId as empty. onGuestAgreen sets
     * SubScreenId to the joining guest, and a successful MOVE_TO_MAIN_SCREEN reply swaps the two
     * values.
     */
    private String mainScreenId = App.getInstance().getUserId_2();

    private String SubScreenId = "";


    /**
     * Polls the subscriber count immediately and then every 20 s. TimerTask runs on the timer's
     * own thread, so the request is posted to the UI thread. The timer is cancelled in
     * destory() or onDestroy.
     */
    public void timerNum() {
        try {
            timerNum = new Timer();
            timerNum.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendRequest(getRequestUrl(UrlConstants.GET_USER_SUSCRIBE_NUM), null);
                        }
                    });
                }
            }, 0, 20 * 1000);///每20秒执行一次
        } catch (Exception e) {

        }
    }

    /**
     * Builds the launch intent. The keys must match the ones read back in onCreate (room_id,
     * channle_id, screen_align) and initView (num).
     */
    public static void start(Context context, String liveId, String roomid, String imgurl, int num, String channlelid, String screen_align) {
        Intent intent = new Intent(context, com.mivara.dancelog.alive.LivePushActivity.class);
        intent.putExtra(URL_KEY, liveId);
        intent.putExtra("room_id", roomid);
        intent.putExtra("pic", imgurl);
        intent.putExtra("num", num);
        intent.putExtra("channle_id", channlelid);
        intent.putExtra("screen_align", screen_align);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the framework throws. The
        // keep-screen-on and fullscreen flags are also set before the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_push);
        roomid = getIntent().getStringExtra("room_id");
        channle_id = getIntent().getStringExtra("channle_id");
        screen_align = getIntent().getStringExtra("screen_align");
        // init() runs before initView(), and initView calls startPreView, which drives aliEngine
        // straight away.
        init();
        initView();
        // Paid rooms (price > 0) that the host has not paid for keep the question-list and ask
        // buttons disabled. Free rooms and paid-for rooms enable both.
        if (price > 0 && ispay == false) {
            LogUtils.i("hrx", "-未付费-");
            look.setEnabled(false);
            question.setEnabled(false);
        } else {
            LogUtils.i("hrx", "-已付费 免费-");
            look.setEnabled(true);
            question.setEnabled(true);
        }

        ImmersionBar.with(LivePushActivity.this).fullScreen(true).transparentBar().init();

        mNetWork = NetWorkUtils.getAPNType(LivePushActivity.this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Unregistered in destory() or onDestroy. mNetWork is read just before this so the receiver has a
        // baseline to compare against.
        registerReceiver(mChangedReceiver, filter);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventUtil.onEvent("主播间退出直播");
                exit();
            }
        });
        // Starts the 20 s follower-count polling. Both shutdown paths cancel it.
        timerNum();

        // The network indicator is visible from the start. Tapping it republishes with the same
        // audio-on, camera-on, screen-off, no-simulcast settings that startPreView uses.
        ll_network.setVisibility(View.VISIBLE);

        ll_network.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.show(LivePushActivity.this, "开始手动刷新推流");
                EventUtil.onEvent("主播间手动推流");
                if (aliEngine != null) {
                    aliEngine.configLocalAudioPublish(true);
                    aliEngine.configLocalCameraPublish(true);
                    aliEngine.configLocalScreenPublish(false);
                    aliEngine.configLocalSimulcast(false, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
                    aliEngine.publish();
                }
            }
        });

        // The quality callback is moved onto the UI thread before it touches views. The delay
        // string is parsed as milliseconds, and a parse failure keeps the default of 500, which
        // shows the bad icon. Below 70 is good, 70 to 159 is normal, and 160 or more is bad. For
        // example, "120" shows the normal icon.
        setNetWorkChange((delay, upQuality, downQuality) -> runOnUiThread(() -> {
            ll_network.setVisibility(View.VISIBLE);
            long d = 500;
            try {
                d = Long.parseLong(delay);
            } catch (Exception e) {
            }
            if (d < 70) {
                image_network.setImageResource(R.mipmap.image_net_good);
            } else if (d < 160) {
                image_network.setImageResource(R.mipmap.image_net_nomal);
            } else {
                image_network.setImageResource(R.mipmap.image_net_bed);
            }
        }));
    }

    /**
     * Reports a host control state to the server, for example ("camera", "close") or ("score",
     * "show"). The matching success branch ignores the reply.
     */
    private void doUpdateAnchor(String type, String status) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("room_id", roomid);
        requestParams.put("type", type);
        requestParams.put("status", status);
        sendRequest(getRequestUrl(UrlConstants.UPDATE_ANCHOR_STATUS), requestParams);
    }

    @Override
    public void onRequestSuccess(String method, String json, Object... args) {
        // The superclass handles the reply first. Each branch below then compares method with the
        // full request URL of one endpoint, so at most one branch runs for a reply.
        super.onRequestSuccess(method, json, args);

        if (getRequestUrl(UrlConstants.GET_ROOM_USER).equals(method)) {
            // Only the offline list is counted here, identified by args[0] equal to TYPE_OFFLINE.
            // The shared list is replaced only when the reply has at least one user, so an empty
            // reply keeps the previous entries while still updating offLineNum.
            if (args[0].toString().equals(TYPE_OFFLINE)) {
                RoomUserInfo info = JsonUtils.toBean(json, RoomUserInfo.class);
                if (info != null && info.getData() != null && info.getData().getList() != null) {
                    offLineNum = info.getData().getList().getTotal_count();
                    if (info.getData().getList().getUsers() != null && info.getData().getList().getUsers().size() > 0) {
                        if (DataConstants.OFFLINE_CHAT_LIST != null && DataConstants.OFFLINE_CHAT_LIST.size() > 0) {
                            DataConstants.OFFLINE_CHAT_LIST.clear();
                        }
                        DataConstants.OFFLINE_CHAT_LIST.addAll(info.getData().getList().getUsers());
                    }
                }
                // num is increased even when the body fails to parse, so a bad reply still lets
                // the dialog open once the other list arrives.
                num++;
            }

            if (num == 2) {
                showDialog(isLandscape);
                num = 0;
            }

        } else if (getRequestUrl(UrlConstants.SAVE_VISIT_LIVE_RECORD).equals(method)) {

        } else if (getRequestUrl(UrlConstants.CLOSE_LIVE).equals(method)) {
            // Dismisses the progress dialog opened by doRequestCloseLive. On result 200, when the
            // live_replay_edit preference is set, the host is offered replay editing. Both
            // choices, and the no-preference path, end with destory() then finish().
            VCProgressDialog.dismiss();
            BaseResult result = JsonUtils.toBean(json, BaseResult.class);
            if (result != null) {
                if (result.getResult() == 200) {

                    if (PreferencesUtils.getBoolean(LivePushActivity.this, "live_replay_edit")) {

                        // This local dialog hides the exitLiveDialog field and is used only for
                        // the replay prompt.
                        ExitLiveDialog exitLiveDialog = new ExitLiveDialog(LivePushActivity.this, R.style.mydialog);
                        exitLiveDialog.createDialog();
                        exitLiveDialog.setCancelable(false);
                        exitLiveDialog.setCanceledOnTouchOutside(false);
                        exitLiveDialog.setTv_cancel("不需要");
                        exitLiveDialog.setTv_sure("前往编辑");
                        exitLiveDialog.setTv_title("您已关闭直播间是否\n需要编辑直播回放内容");
                        exitLiveDialog.setOnClick(new ExitLiveDialog.OnClick() {
                            @Override
                            public void onSure(View view) {
                                LiveRecordActivity.start(LivePushActivity.this);
                                destory();
                                finish();
                            }

                            @Override
                            public void onClick(View view, boolean ischecked) {
                                // When the callback reports ischecked as false, the room is torn
                                // down as in onSure. Otherwise this handler does nothing.
                                if (!ischecked) {
                                    destory();
                                    finish();
                                }
                            }
                        });
                        exitLiveDialog.show();
                    } else {
                        destory();
                        finish();
                    }

                } else {
                    // Any result other than 200 keeps the room open and shows the server message,
                    // if there is one.
                    if (!TextUtils.isEmpty(result.getMsg())) {
                        ToastUtils.show(LivePushActivity.this, result.getMsg());
                    }
                }
            }
        } else if (getRequestUrl(UrlConstants.GET_USER_SUSCRIBE_NUM).equals(method)) {
            SubscribeNumInfo info = JsonUtils.toBean(json, SubscribeNumInfo.class);
            if (info != null && info.getData() != null) {
                // Each poll refreshes the profile id used for the header link and replaces the
                // follower text shown by initView.
                pushUser = info.getData().getRoom_user_id();
                tvBottom.setText(info.getData().getSubscribe_num() + "人关注");

            }

        } else if (getRequestUrl(UrlConstants.GET_LIVE_PAY_USER).equals(method)) {
            RoomUserInfo info = JsonUtils.toBean(json, RoomUserInfo.class);
            if (info != null && info.getData() != null && info.getData().getList() != null) {
                // Same update pattern as the offline branch, but for the paid or online list. This
                // branch always increases num, with no type check.
                onLineNum = info.getData().getList().getTotal_count();
                if (info.getData().getList().getUsers() != null && info.getData().getList().getUsers().size() > 0) {
                    if (DataConstants.ONLINE_CHAT_LIST != null && DataConstants.ONLINE_CHAT_LIST.size() > 0) {
                        DataConstants.ONLINE_CHAT_LIST.clear();
                    }
                    DataConstants.ONLINE_CHAT_LIST.addAll(info.getData().getList().getUsers());
                }
            }
            num++;

            if (num == 2) {
                showDialog(isLandscape);
                num = 0;
            }
        } else if (getRequestUrl(UrlConstants.GET_QUESTION_LIST).equals(method)) {
            QuestionListInfo info = JsonUtils.toBean(json, QuestionListInfo.class);
            Log.i("tag", "" + (info != null ? info.getResult() : null));
            // The body is read only when result is 200. A positive total_count opens the question
            // dialog with the returned list, and zero shows a toast instead.
            if (info != null && info.getResult() == 200) {
                QuestionListInfo.DataBean data = info.getData();
                int total_count = data.getTotal_count();
                List<QuestionListBean> question_list = data.getList();
                if (total_count > 0) {
                    QuestionListDialog listDialog = new QuestionListDialog(LivePushActivity.this, question_list, isLandscape);
                    listDialog.show();
                } else {
                    ToastUtil.showToast(LivePushActivity.this, "暂时没有人提问哦！！！");
                }
            }
        } else if (getRequestUrl(UrlConstants.LOGIN_RTC).equals(method)) {

            LoginRtcInfo info = JsonUtils.toBean(json, LoginRtcInfo.class);
            Log.i("tag", "" + (info != null ? info.getResult() : null));
            if (info != null && info.getResult() == 200) {
                LoginRtcInfo.DataBean data = info.getData();
                /**
                 * 登录rtc
                 */
                if (data != null) {
                    // Copies every field from the response into AliRtcAuthInfo. The numeric user
                    // id is turned into a string because the auth object takes a string.
                    rtcUserId = data.getResponse().getUserid();
                    userInfo = new AliRtcAuthInfo();
                    userInfo.setConferenceId(data.getResponse().getChannel());
                    userInfo.setAppid(data.getResponse().getAppid());
                    userInfo.setNonce(data.getResponse().getNonce());
                    userInfo.setTimestamp(data.getResponse().getTimestamp());
                    userInfo.setUserId("" + data.getResponse().getUserid());
                    userInfo.setGslb(data.getResponse().getGslb());
                    userInfo.setToken(data.getResponse().getToken());


                    if (aliEngine != null) {
                        // The channel profile and client role are set before joinChannel so that
                        // the host joins in interactive-live mode. The speakerphone is switched on
                        // after joining.
                        aliEngine.setChannelProfile(AliRtcEngine.AliRTCSDK_Channel_Profile.AliRTCSDK_Interactive_live);
                        aliEngine.setClientRole(AliRtcEngine.AliRTCSDK_Client_Role.AliRTCSDK_Interactive);
                        aliEngine.joinChannel(userInfo, App.getInstance().getUserName());
                        aliEngine.enableSpeakerphone(true);
                    }
                }
            }
        } else if (getRequestUrl(UrlConstants.REMOVE_CHANNEL).equals(method)) {

            LeaveChannelInfo info = JsonUtils.toBean(json, LeaveChannelInfo.class);
            Log.i("tag", "" + (info != null ? info.getResult() : null));
            // After the server confirms removal, the row for old_uid, if it is still listed, is
            // removed through resetData, which also puts the host back into the main preview.
            if (info != null && info.getResult() == 200) {
                isRtcConnecting = false;
                if (publishViewAdapter != null && publishViewAdapter.getList() != null) {
                    int position = publishViewAdapter.getList().indexOf(old_uid);
                    if (position >= 0) {
                        changeScreenOn(position, true);
                    }
                }
                guestUid = null;
            }
        } else if (getRequestUrl(UrlConstants.MOVE_TO_MAIN_SCREEN).equals(method)) {
            MoveScreenInfo info = JsonUtils.toBean(json, MoveScreenInfo.class);
            Log.i("tag", "" + (info != null ? info.getResult() : null));
            // The local surfaces were already swapped in showGuestDialog before this request was
            // sent. The ids are swapped only once the server confirms.
            if (info != null && info.getResult() == 200) {
                ToastUtils.show(LivePushActivity.this, "切换成功");

                String mainScreenId_new = mainScreenId;
                mainScreenId = SubScreenId;
                SubScreenId = mainScreenId_new;
            }
        } else if (getRequestUrl(UrlConstants.GET_STREAM_STATE).equals(method)) {

            StreamInfo info = JsonUtils.toBean(json, StreamInfo.class);
            Log.i("tag", "" + (info != null ? info.getResult() : null));
            if (info != null && info.getResult() == 200) {
                // Code 100 means the stream is live and hides the loader. Every code is then
                // passed to checkStreamState, which decides on retry or error dialogs.
                int code = info.getData().getCode();
                if (code == 100) {
                    rl_load.setVisibility(View.GONE);
                    ToastUtils.show(LivePushActivity.this, "推流成功");
                }
                checkStreamState(code);

            }
        } else if (getRequestUrl(UrlConstants.GET_TIMETABLE).equals(method)) {
            TimeTableInfo info = JsonUtils.toBean(json, TimeTableInfo.class);
            Log.i("tag", "" + (info != null ? info.getResult() : null));
            if (info != null && info.getResult() == 200) {
                // Opens the timetable content in a full-screen web page, with the user's token
                // added through getMallUrls_withFrom.
                Intent intent = WebFullActivity.actionToView(LivePushActivity.this, UrlConstants.getMallUrls_withFrom(info.getData().getTimetable().getContent(), LoginUtils.getToken(LivePushActivity.this)), "", true);
                startActivity(intent);
            }
        } else if (getRequestUrl(UrlConstants.GET_LIVE_GOODS).equals(method)) {
            // Stores into the inherited info field. The goods button is visible only when the
            // goods list is non-empty.
            info = JsonUtils.toBean(json, LiveGoodsInfo.class);
            if (info != null && info.getData() != null && info.getData().getList() != null && info.getData().getList().size() != 0) {
                study_goods.setVisibility(View.VISIBLE);
            } else {
                study_goods.setVisibility(View.GONE);
            }
        } else if (getRequestUrl(UrlConstants.GET_LIVE_RANK).equals(method)) {
            liveRankInfo = JsonUtils.toBean(json, LiveRankInfo.class);

            LogUtils.E("234", "resultrank===" + json);

            if (liveRankInfo != null && liveRankInfo.getData() != null && liveRankInfo.getData().getList() != null && liveRankInfo.getData().getList().size() != 0) {
                tv_wlz.setVisibility(View.VISIBLE);
                // The layout manager and adapter are rebuilt on every rank reply. Tapping any item
                // opens the dialog with the whole list, not only the tapped entry.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                recy_wl.setLayoutManager(linearLayoutManager);
                DanceTop3Adapter danceTop3Adapter = new DanceTop3Adapter(this);
                danceTop3Adapter.setData(liveRankInfo.getData().getList());
                recy_wl.setAdapter(danceTop3Adapter);
                danceTop3Adapter.setonItmeClickLister(new DanceTop3Adapter.OnItmeClickLister() {
                    @Override
                    public void itemClick(RewardInfo.DataBean.ListBean model) {

                        DanceForceValueDialog danceForceValueDialog = new DanceForceValueDialog(LivePushActivity.this, isLandscape);
                        danceForceValueDialog.setList(liveRankInfo.getData().getList());
                        danceForceValueDialog.show();
                    }
                });
            } else {
                tv_wlz.setVisibility(View.GONE);
            }
        } else if (getRequestUrl(UrlConstants.GET_DANCE_NUM).equals(method)) {
            //当前房间舞力值
            LogUtils.E("234", "resultdannum==" + json);
            DanceNumInfo danceNumInfo = JsonUtils.toBean(json, DanceNumInfo.class);
            if (danceNumInfo != null && danceNumInfo.getData() != null && danceNumInfo.getData().getDance_info() != null) {

                // A dance_num that cannot be parsed counts as 0 and hides tv_wl. The second parse
                // for the text fails the same way, so the text is left as it was. For example,
                // "12.5" shows the view with text formatted by StringUtils.formatDecimal.
                float str_danceNum = 0;
                try {
                    str_danceNum = Float.parseFloat(danceNumInfo.getData().getDance_info().getDance_num());
                } catch (Exception e) {

                }
                if (str_danceNum > 0) {
                    tv_wl.setVisibility(View.VISIBLE);
                } else {
                    tv_wl.setVisibility(View.GONE);
                }
                try {
                    tv_wl.setText("当前房间舞力值： " + StringUtils.formatDecimal(Double.parseDouble(danceNumInfo.getData().getDance_info().getDance_num())));
                } catch (Exception e) {

                }
            } else {
                tv_wl.setVisibility(View.GONE);
            }
        } else if (getRequestUrl(UrlConstants.UPDATE_ANCHOR_STATUS).equals(method)) {
            //更新状态
        } else if (getRequestUrl(UrlConstants.GET_ONLINE_MATCH_DATA).equals(method)) {
            LogUtils.E("234", "srdd==" + json);
            liveMatchDataInfo = JsonUtils.toBean(json, LiveMatchDataInfo.class);
            // Match data drives both the score dialog setup and the initial camera state, so
            // initCame runs after every reply.
            initCame();//初始化相机和赛程
        }

    }

    /**
     * Works only with non-null match data. It prepares the score dialog, shows iv_sc only when
     * is_show_match_button is 1 (hiding ll_lan_sc in landscape), and keeps iv_cj hidden in both
     * cases. When the camera field is "close" and a back picture exists, it shows the picture and
     * turns local video off. With no picture it returns and leaves the camera as it is.
     */
    private void initCame() {
        if (liveMatchDataInfo != null && liveMatchDataInfo.getData() != null) {

            initWebCJ();//成绩加载


            if (liveMatchDataInfo.getData().getIs_show_match_button() == 1) {
                iv_sc.setVisibility(View.VISIBLE);
                iv_cj.setVisibility(View.GONE);
                if (isLandscape) {
                    ll_lan_sc.setVisibility(View.GONE);
                }
            } else {
                iv_sc.setVisibility(View.GONE);
                iv_cj.setVisibility(View.GONE);
            }

            if ("close".equals(liveMatchDataInfo.getData().getCamera())) {
                String pic = liveMatchDataInfo.getData().getOnline_match_back_pic();
                if (TextUtils.isEmpty(pic)) {
                    return;
                }
                iv_camera_pic.setVisibility(View.VISIBLE);
                Glide.with(LivePushActivity.this).load(pic).into(iv_camera_pic);
                iv_camera.setImageResource(R.mipmap.image_camer_close);
                cameraOpen = false;
                aliEngine.enableLocalVideo(false);
            }
        }
    }

    /**
     * The caller has already checked getData() for null. With no score URL, no dialog is created
     * and palyCJWebDialog keeps its earlier value. The dismiss callback reapplies the current
     * orientation layout, clears achievementOpen, reports "hide" and sends code "0" with type 16,
     * mirroring the open handlers in setListener.
     */
    private void initWebCJ() {
        String cj_url = liveMatchDataInfo.getData().getScore_url();
        if (TextUtils.isEmpty(cj_url)) {
            return;
        }

        palyCJWebDialog = new PalyCJWebDialog(LivePushActivity.this, cj_url, true, new PalyCJWebDialog.DialogDissmissClick() {
            @Override
            public void dissMissClick() {
                updatePlayerViewMode(isLandscape);
                achievementOpen = false;
                doUpdateAnchor("score", "hide");
                sendCamerOrSC("0", 16);
            }
        });
    }


    @Override
    public void camerOrSC(String code, int wh) {
        // The superclass handles the message first. Only type 15, the camera state also sent by
        // the iv_camera button, is handled here.
        super.camerOrSC(code, wh);
        if (wh == 15) {
            if (liveMatchDataInfo != null && liveMatchDataInfo.getData() != null) {
                String pic = liveMatchDataInfo.getData().getOnline_match_back_pic();
                if (TextUtils.isEmpty(pic)) {
                    return;
                }
                // "0" shows the back picture over the video and "1" hides it. With no picture
                // configured, the method returns before either case.
                if ("0".equals(code)) {//0是关闭，1是开启
                    iv_camera_pic.setVisibility(View.VISIBLE);
                    Glide.with(LivePushActivity.this).load(pic).into(iv_camera_pic);
                }
                if ("1".equals(code)) {
                    iv_camera_pic.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Code 104 opens the refresh dialog while retryTime is 0 to 4, so five prompts in all. The
     * sixth 104 finishes the activity with a toast. Any code other than 100 or 104 opens the
     * room-error dialog.
     */
    private void checkStreamState(int code) {
        if (code == 104) {


            if (retryTime < 5) {
                showPublishDialog();
                retryTime++;
            } else {
                finish();
                ToastUtils.show(this, "直播流异常");
            }
        } else if (code != 100) {
            showErrDialog();
        }
    }

    /**
     * Built on first use and reused. Its listeners are set again each time it is shown.
     */
    private ConfirmDialog publishdialog;

    private void showErrDialog() {

        if (errDialog == null) {
            errDialog = new ConfirmDialog(this, "您的房间异常", "请返回直播列表重新进入房间", "退出", "返回", false);
            errDialog.setCanceledOnTouchOutside(false);
        }

        // The listener is attached on every call. Confirming finishes the activity.
        errDialog.setOnSureClick(new ConfirmDialog.OnSureClick() {
            @Override
            public void onSure(View view) {
                finish();
                errDialog.dismiss();
            }
        });

        errDialog.show();
    }

    /**
     * Refresh republishes and shows the loader again. The loader is hidden once a later
     * stream-state reply returns 100. Cancel dismisses the dialog and finishes the activity.
     */
    public void showPublishDialog() {

        if (publishdialog == null) {
            publishdialog = new ConfirmDialog(this, " 开播成功，请刷新房间状态", "", "退出", "刷新");
        }
        publishdialog.setCancelClick(new ConfirmDialog.OnCancelClick() {
            @Override
            public void onCancel(View v) {
                publishdialog.dismiss();
                finish();
            }
        });

        publishdialog.setOnSureClick(new ConfirmDialog.OnSureClick() {
            @Override
            public void onSure(View view) {
                aliEngine.publish();
                rl_load.setVisibility(View.VISIBLE);
                publishdialog.dismiss();
            }
        });

        publishdialog.show();

        // The loader is hidden when the prompt appears, so it does not stay over the dialog.
        rl_load.setVisibility(View.GONE);

    }

    private void doGetPushState() {

        RequestParams params = new RequestParams();
        params.put("room_id", this.roomid);
        sendRequest(getRequestUrl(UrlConstants.GET_STREAM_STATE), params);

    }

    /**
     * The engine callback may arrive off the main thread, so the stream-state request is posted to
     * the UI thread.
     */
    @Override
    public void UserPublishResult() {
        // 更新状态，主播已开播，
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doGetPushState();
            }
        });
    }

    /**
     * With resetData false, the surface in row pos and the surface in the main preview trade
     * places. The row's container is emptied, the row takes the preview's surface, name and uid,
     * and the row's surface moves into the preview. With resetData true, everything is restored
     * through resetData(pos, true).
     */
    private void changeScreenOn(int pos, boolean resetData) {
        if (mPreviewView != null && publishViewAdapter != null && publishViewAdapter.getList().size() >= pos) {
            if (resetData == false) {

                FrameLayout frameLayout = (FrameLayout) publish_recycler_view.getLayoutManager().findViewByPosition(pos).findViewById(R.id.sv_container);

                frameLayout.removeAllViews();

                SophonSurfaceView mCameraSurface = publishViewAdapter.getMap().get(publishViewAdapter.getList().get(pos)).getmCameraSurface();//smallview
                if (mCameraSurface == null) {
                    // Returns when the row has no surface. By this point the row's container has
                    // already been emptied.
                    return;
                }
                SophonSurfaceView changeView = (SophonSurfaceView) mPreviewView.getChildAt(0);//大屏view
                publishViewAdapter.getMap().get(publishViewAdapter.getList().get(pos)).setmCameraSurface(changeView);

                String SmallName = mainName;
                String smallUid = mainUid;
                mainUid = publishViewAdapter.getMap().get(publishViewAdapter.getList().get(pos)).getUid();
                publishViewAdapter.getMap().get(publishViewAdapter.getList().get(pos)).setUid(smallUid);
                mainName = publishViewAdapter.getMap().get(publishViewAdapter.getList().get(pos)).getName();
                publishViewAdapter.getMap().get(publishViewAdapter.getList().get(pos)).setName(SmallName);

                // The surface going into the small row is drawn on top as a media overlay, and the
                // one entering the preview is not, so the rows stay visible above the full-screen
                // video.
                changeView.setZOrderOnTop(true);
                changeView.setZOrderMediaOverlay(true);
                mCameraSurface.setZOrderOnTop(false);
                mCameraSurface.setZOrderMediaOverlay(false);
                mPreviewView.removeAllViews();
                if (mCameraSurface != null) {
                    mPreviewView.addView(mCameraSurface, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                // The full refresh lets the adapter rebind each row with its swapped surface, name
                // and uid.
                publishViewAdapter.notifyDataSetChanged();

            } else {
                resetData(pos, true);
            }
        }
    }

    /**
     * Restores every row to its original surface (getMSopList), name (getNameMap) and uid
     * (getGuestUid) and empties each row's container. It then puts the host's surface back into
     * the preview, removes row pos when isAnswer is true, and clears the pending invitation.
     * Callers in this class always pass true.
     */
    private void resetData(int pos, boolean isAnswer) {


        for (int i = 0; i < publishViewAdapter.getList().size(); i++) {

            // Original surfaces are put back on top so they draw above the host's preview surface.
            SophonSurfaceView header = publishViewAdapter.getMSopList().get(publishViewAdapter.getList().get(i));
            if (header != null) {
                header.setZOrderOnTop(true);
                header.setZOrderMediaOverlay(true);
            }
            publishViewAdapter.getMap().get(publishViewAdapter.getList().get(i)).setmCameraSurface(header);
            publishViewAdapter.getMap().get(publishViewAdapter.getList().get(i)).setName(publishViewAdapter.getNameMap().get(publishViewAdapter.getList().get(i)));

            publishViewAdapter.getMap().get(publishViewAdapter.getList().get(i)).setUid(publishViewAdapter.getMap().get(publishViewAdapter.getList().get(i)).getGuestUid());

            FrameLayout frameLayout = (FrameLayout) publish_recycler_view.getLayoutManager().findViewByPosition(i).findViewById(R.id.sv_container);

            frameLayout.removeAllViews();

        }
        mainName = App.getInstance().getUserName();
        mainUid = App.getInstance().getUserId_2();
        mPreviewView.removeAllViews();
        mainsurfaceView.setZOrderOnTop(false);
        mainsurfaceView.setZOrderMediaOverlay(false);
        mPreviewView.addView(mainsurfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (isAnswer) {
            // The row is removed only after the loop, so the loop's indices still match the rows
            // on screen.
            publishViewAdapter.removeData(publishViewAdapter.getList().get(pos), true);
        }

        connectPostion = -1;
        publishViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void removeRemoteUser(String meetingId) {
        /**主播关闭麦管理*/
        isRtcConnecting = false;//断开连接
        // The link flags are cleared on the calling thread. The view changes are posted to the UI
        // thread, and they are skipped when meetingId is not in the guest list.
        guestUid = null;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(LivePushActivity.this, "连接已断开");

                int pos = publishViewAdapter.getList().indexOf(meetingId);
                if (pos < 0) {
                    return;
                }
                changeScreenOn(pos, true);

            }
        });
    }

    /**
     * 移除用户
     *
     */
    @Override
    public void reMoveUser(LiveChatInfo chatInfo) {
        // When a listed guest leaves the room, their row is removed through resetData and a toast
        // shows their name. Users who are not in the list are ignored.
        super.reMoveUser(chatInfo);
        if (publishViewAdapter != null && publishViewAdapter.getList().size() > 0) {
            int pos = publishViewAdapter.getList().indexOf(chatInfo.user_id);
            if (pos < 0) {
                return;
            }
            synchronized (this) {
                changeScreenOn(pos, true);
                ToastUtils.show(LivePushActivity.this, "用户" + StringUtils.getStrText(chatInfo.name) + "已下线");
            }

        }

    }

    /**
     * Asks the server to drop the given uids from the RTC channel. The reply is handled in the
     * REMOVE_CHANNEL branch, which uses old_uid rather than this argument.
     */
    public void removeUser(String uids) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("room_id", roomid);
        requestParams.put("uids", uids);
        sendRequest(getRequestUrl(UrlConstants.REMOVE_CHANNEL), requestParams);
    }

    @Override
    public void onGuestAgreen(String guestId, AliRtcEngine.AliVideoCanvas cameraCanvas, AliRtcEngine.AliVideoCanvas screenCanvas, AliRtcRemoteUserInfo aliRtcRemoteUserInfo, int rtcUid, AliRtcEngine.AliRtcVideoTrack videoTrack) {

        LogUtils.E("234", "connectPostion1111===" + connectPostion);
        // Three early returns: the pending row has already answered, no invitation is pending, or
        // this guest's row has already answered. Only a first answer to a live invitation goes
        // further.
        if (connectPostion != -1 && publishViewAdapter != null && connectPostion < publishViewAdapter.getList().size()) {
            if (publishViewAdapter.getMap().get(publishViewAdapter.getList().get(connectPostion)).isAnswer()) {
                return;
            }
        }

        LogUtils.E("234", "connectPostion===" + connectPostion);
        if (connectPostion == -1) {
            return;
        }
        int pos = publishViewAdapter.getList().indexOf(guestId);
        if (pos >= 0) {

            if (publishViewAdapter.getMap().get(publishViewAdapter.getList().get(pos)).isAnswer()) {
                return;
            }

        }
        // Reuses or creates the adapter entry keyed by the remote user id, then updates the list
        // with it.
        PublishPersonInfo info = convertRemoteUserInfo(aliRtcRemoteUserInfo, cameraCanvas, screenCanvas);

        publishViewAdapter.updateData(info, true);

        // With no camera surface, the guest is removed on the server and the host is asked to
        // retry. isRtcConnecting and SubScreenId are still set in that case.
        if (info.mCameraSurface == null) {
            removeUser(info.getGuestUid());
            ToastUtils.show(LivePushActivity.this, "连接失败请重新连接");
        }
        isRtcConnecting = true;
        SubScreenId = guestId;

    }

    /**
     * Fills a PublishPersonInfo from the remote user. The surface comes from getuserCameraCanvas,
     * and the flip flags are true only when the matching canvas uses front-only mirroring. A null
     * canvas gives false, and a null screen canvas gives a null screen surface.
     */
    private PublishPersonInfo convertRemoteUserInfo(AliRtcRemoteUserInfo aliRtcRemoteUserInfo, AliRtcEngine.AliVideoCanvas cameraCanvas, AliRtcEngine.AliVideoCanvas screenCanvas) {

        String key = aliRtcRemoteUserInfo.getUserID();
        PublishPersonInfo personInfo = publishViewAdapter.createDataIfNull(key);

        personInfo.setGuestUid(aliRtcRemoteUserInfo.getUserID());
        personInfo.setName(aliRtcRemoteUserInfo.getDisplayName());
        // oldName keeps the display name that changeScreenOn does not swap. showGuestDialog later
        // compares it with mainName.
        personInfo.setOldName(aliRtcRemoteUserInfo.getDisplayName());
        personInfo.setAnswer(true);
        personInfo.mCameraSurface = getuserCameraCanvas(key, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
        personInfo.mIsCameraFlip = cameraCanvas == null ? false : cameraCanvas.mirrorMode == AliRtcEngine.AliRtcRenderMirrorMode.AliRtcRenderMirrorModeOnlyFront;
        personInfo.setAliVideoCanvas(cameraCanvas);
        personInfo.mScreenSurface = screenCanvas == null ? null : screenCanvas.view;
        personInfo.mIsScreenFlip = screenCanvas == null ? false : screenCanvas.mirrorMode == AliRtcEngine.AliRtcRenderMirrorMode.AliRtcRenderMirrorModeOnlyFront;
        return personInfo;
    }

    /**
     * Creates a new surface set to draw on top and binds it to the remote user's track through
     * setRemoteViewConfig, using automatic render mode and front-only mirroring.
     */
    private SophonSurfaceView getuserCameraCanvas(String uid, AliRtcEngine.AliRtcVideoTrack viewType) {
        SophonSurfaceView view = new SophonSurfaceView(this);
        view.setZOrderOnTop(true);
        view.setZOrderMediaOverlay(true);
        AliRtcEngine.AliVideoCanvas videoCanvas = new AliRtcEngine.AliVideoCanvas();
        videoCanvas.view = view;
        videoCanvas.renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto;
        videoCanvas.mirrorMode = AliRtcEngine.AliRtcRenderMirrorMode.AliRtcRenderMirrorModeOnlyFront;
        aliEngine.setRemoteViewConfig(videoCanvas, uid, viewType);

        return view;
    }

    @Override
    public void onConnecting() {

        // Marks the pending row as connecting with a partial refresh keyed by R.id.tv_connecting.
        // Setting connectPostion to -1 afterwards ends the pending state, so the 45 s timeout has
        // no effect.
        if (connectPostion != -1 && publishViewAdapter != null && connectPostion < publishViewAdapter.getList().size()) {
            publishViewAdapter.getMap().get(publishViewAdapter.getList().get(connectPostion)).setIsconnect(true);
            publishViewAdapter.notifyItemChanged(connectPostion, R.id.tv_connecting);
        }
        connectPostion = -1;
    }

    /**
     * Returns the given canvas when it already has a view. Otherwise it returns a new canvas with
     * an on-top surface in automatic render mode. The parameter hides the field of the same name.
     */
    private AliRtcEngine.AliVideoCanvas createCanvasIfNull(AliRtcEngine.AliVideoCanvas guestScreen) {
        if (guestScreen == null || guestScreen.view == null) {
            guestScreen = new AliRtcEngine.AliVideoCanvas();
            SophonSurfaceView view = new SophonSurfaceView(LivePushActivity.this);
            view.setZOrderOnTop(true);
            view.setZOrderMediaOverlay(true);
            guestScreen.view = view;
            guestScreen.renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto;
        }
        return guestScreen;
    }

    @Override
    public void onRequestFailure(String method, int code, String msg, String json, Object... args) {
        super.onRequestFailure(method, code, msg, json, args);
        // The progress dialog is dismissed for every failed request. Close, RTC login and
        // timetable failures show the server message when there is one. Rank failures are only
        // logged.
        VCProgressDialog.dismiss();
        if (getRequestUrl(UrlConstants.CLOSE_LIVE).equals(method)) {
            BaseResult result = JsonUtils.toBean(json, BaseResult.class);
            if (result != null) {
                if (!TextUtils.isEmpty(result.getMsg())) {
                    ToastUtils.show(LivePushActivity.this, result.getMsg());
                }
            }
        } else if (getRequestUrl(UrlConstants.LOGIN_RTC).equals(method)) {
            BaseResult result = JsonUtils.toBean(json, BaseResult.class);
            if (result != null) {
                if (!TextUtils.isEmpty(result.getMsg())) {
                    ToastUtils.show(LivePushActivity.this, result.getMsg());
                }
            }
        } else if (getRequestUrl(UrlConstants.GET_TIMETABLE).equals(method)) {
            BaseResult result = JsonUtils.toBean(json, BaseResult.class);
            if (result != null) {
                if (!TextUtils.isEmpty(result.getMsg())) {
                    ToastUtils.show(LivePushActivity.this, result.getMsg());
                }
            }
        } else if (getRequestUrl(UrlConstants.GET_LIVE_RANK).equals(method)) {

            LogUtils.E("234", "resultererere===" + json);

        }
    }

    /**
     * Toggles the overlay controls. Landscape affects four groups. Portrait also toggles
     * ll_landscape_right and ll_bottom, which are the groups updatePlayerViewMode makes visible in
     * portrait.
     */
    private void hideAll() {
        if (isLandscape) {
            if (isShowAll) {
                isShowAll = false;
                rl_info.setVisibility(View.GONE);
                ll_top_wl.setVisibility(View.GONE);
                rl_recyclerView_bottom.setVisibility(View.GONE);
                rl_bottom.setVisibility(View.GONE);
            } else {
                isShowAll = true;
                rl_info.setVisibility(View.VISIBLE);
                ll_top_wl.setVisibility(View.VISIBLE);
                rl_recyclerView_bottom.setVisibility(View.VISIBLE);
                rl_bottom.setVisibility(View.VISIBLE);
            }
        } else {
            if (isShowAll) {
                isShowAll = false;
                rl_info.setVisibility(View.GONE);
                ll_top_wl.setVisibility(View.GONE);
                ll_landscape_right.setVisibility(View.GONE);
                rl_recyclerView_bottom.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.GONE);
                rl_bottom.setVisibility(View.GONE);
            } else {
                isShowAll = true;
                rl_info.setVisibility(View.VISIBLE);
                ll_top_wl.setVisibility(View.VISIBLE);
                ll_landscape_right.setVisibility(View.VISIBLE);
                rl_recyclerView_bottom.setVisibility(View.VISIBLE);
                ll_bottom.setVisibility(View.VISIBLE);
                rl_bottom.setVisibility(View.VISIBLE);
            }
        }

    }

    public void setListener() {
        // rl_info is looked up here, so hideAll needs setListener to have run first.
        rl_info = (LinearLayout) findViewById(R.id.rl_info);
        // Opens the score dialog when one was built, marks it open, reports "show", and sends code
        // "1" with type 16, the reverse of the dialog's dismiss callback.
        iv_cj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (palyCJWebDialog != null) {
                    palyCJWebDialog.show();
                }
                achievementOpen = true;
                doUpdateAnchor("score", "show");
                sendCamerOrSC("1", 16);
            }
        });

        iv_lan_cj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (palyCJWebDialog != null) {
                    // In landscape the layout first switches to portrait, because
                    // updatePlayerViewMode(false) is called before the dialog opens. The dismiss
                    // callback reapplies the isLandscape layout.
                    if (isLandscape) {
                        updatePlayerViewMode(!isLandscape);
                    }
                    palyCJWebDialog.show();
                }
                achievementOpen = true;
                doUpdateAnchor("score", "show");
                sendCamerOrSC("1", 16);
            }
        });

        iv_lan_sc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both schedule buttons open getSchedule_url in a web page and do nothing without
                // match data.
                if (liveMatchDataInfo != null && liveMatchDataInfo.getData() != null) {
                    String webUrl = liveMatchDataInfo.getData().getSchedule_url();
                    startActivity(WebActivity.actionToView(LivePushActivity.this, webUrl, "赛程"));
                }
            }
        });

        iv_sc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (liveMatchDataInfo != null && liveMatchDataInfo.getData() != null) {
                    String webUrl = liveMatchDataInfo.getData().getSchedule_url();
                    startActivity(WebActivity.actionToView(LivePushActivity.this, webUrl, "赛程"));
                }

            }
        });


        lanspace_look.setOnClickListener(view -> {
            EventUtil.onEvent("主播间问答列表");
            doRequestQuestionList();
        });

        lanspace_study_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventUtil.onEvent("主播间进入课表");
                doRequestStudyList();
            }
        });

        lanspace_iv_class.setOnClickListener(view -> {
            ToastUtils.show(this, "已发送约课到观众端");
            EventUtil.onEvent("主播间发送约课");
            senOpenYkSoket();
        });
        lanspace_iv_vote.setOnClickListener(view -> {
            EventUtil.onEvent("主播间进入投票");
            enterWebActivityByclass(this);
        });


        // A touch counts as a tap unless it moves more than 10 px vertically from ACTION_DOWN.
        // Only taps toggle the overlay. For example, a move from 300 to 305 still toggles, but a
        // move to 320 does not. Returning false lets the list keep handling scrolling.
        recyclerView.setOnTouchListener((view, motionEvent) -> {

            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                old_y = motionEvent.getY();
            }

            if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                y = motionEvent.getY();
                if (y - old_y > 10 || y - old_y < -10) {
                    down_up = 1;
                }
            }

            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (down_up == 0) {
                    hideAll();
                }
                down_up = 0;
            }
            return false;
        });

        rl_main.setOnClickListener(view -> {
            hideAll();
        });


        // Opens the input dialog prefilled with the question prefix and a space, with the cursor
        // at the end. rl_bottom becomes INVISIBLE, so it keeps its layout space.
        lanspace_question.setOnClickListener(view -> {
            setVisible();
            if (inputDialog != null) {
                inputDialog.show();
                if (inputDialog.mEditText != null) {

                    inputDialog.mEditText.requestFocus();

                    String str = getResources().getString(R.string.question) + " ";
                    inputDialog.mEditText.setText(str);
                    inputDialog.mEditText.setSelection(str.length());
                }
            }

            rl_bottom.setVisibility(View.INVISIBLE);
        });

        look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks the paywall again on click, even though onCreate has already disabled the
                // button in the same case.
                if (price > 0 && ispay == false) {
                    Log.i("tag", "isnotpay");
                    ToastUtil.showToast(LivePushActivity.this, "查看提问列表需要先付费！");
                } else {
                    Log.i("tag", "notpay");
                    doRequestQuestionList();
                    EventUtil.onEvent("主播间问答列表");
                }


            }
        });

        question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (price > 0 && ispay == false) {
                    Log.i("tag", "question1");
                    ToastUtil.showToast(LivePushActivity.this, "未付费暂时不能点击！");
                } else {
                    Log.i("tag", "question");
                    setVisible();
                    if (inputDialog != null) {
                        inputDialog.show();
                        if (inputDialog.mEditText != null) {

                            inputDialog.mEditText.requestFocus();

                            String str = getResources().getString(R.string.question) + " ";
                            inputDialog.mEditText.setText(str);
                            inputDialog.mEditText.setSelection(str.length());
                        }
                    }

                    rl_bottom.setVisibility(View.INVISIBLE);
                }
            }
        });


        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If either the list area or the "more" text is visible, both are hidden.
                // Otherwise both are shown and the icon changes.
                if (rl_recyclerView_bottom.getVisibility() == View.VISIBLE || tv_more.getVisibility() == View.VISIBLE) {
                    rl_recyclerView_bottom.setVisibility(View.GONE);
                    tv_more.setVisibility(View.GONE);
                    iv_more.setBackgroundResource(R.mipmap.icon_open);
                } else {
                    rl_recyclerView_bottom.setVisibility(View.VISIBLE);
                    tv_more.setVisibility(View.VISIBLE);
                    iv_more.setVisibility(View.VISIBLE);
                    iv_more.setBackgroundResource(R.mipmap.icon_slice);
                }
            }
        });

        iv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning the camera off disables local video before broadcasting "0" with type
                // 15. Turning it on broadcasts "1" before enabling video. The question-list
                // buttons stay disabled while the camera is off.
                if (cameraOpen == true) {
                    cameraOpen = false;
                    iv_camera.setImageResource(R.mipmap.image_camer_close);
                    doUpdateAnchor("camera", "close");
                    aliEngine.enableLocalVideo(false);
                    look.setEnabled(false);
                    lanspace_look.setEnabled(false);
                    sendCamerOrSC("0", 15);//0==关闭，1==打开
                } else {

                    cameraOpen = true;
                    iv_camera.setImageResource(R.mipmap.image_camer_open);
                    doUpdateAnchor("camera", "open");
                    look.setEnabled(true);
                    lanspace_look.setEnabled(true);
                    sendCamerOrSC("1", 15);//0==关闭，1==打开
                    aliEngine.enableLocalVideo(true);
                }
            }
        });
    }

    public void initView() {
        // Views must be looked up before their listeners are set. mPreviewView and
        // mainName/mainUid are assigned before startPreView, and setListener runs last because it
        // uses look, question, iv_more and the other late lookups.
        rl_load = (RelativeLayout) findViewById(R.id.rl_load);
        study_goods = (ImageView) findViewById(R.id.study_goods);
        iv_sxt = (ImageView) findViewById(R.id.iv_sxt);
        rl_main = (RelativeLayout) findViewById(R.id.rl_main);
        ll_mirror = (LinearLayout) findViewById(R.id.ll_mirror);
        iv_class = (ImageView) findViewById(R.id.iv_class);
        iv_mirror = (ImageView) findViewById(R.id.iv_mirror);
        simpleDraweeView = (SimpleDraweeView) findViewById(R.id.iv);
        tvTop = (TextView) findViewById(R.id.tv_top);
        iv_camera = (ImageView) findViewById(R.id.iv_camera);
        tvBottom = (TextView) findViewById(R.id.tv_bottom);
        lanspace_iv_beauty = (ImageView) findViewById(R.id.lanspace_iv_beauty);
        iv_sc = (ImageView) findViewById(R.id.iv_sc);
        iv_cj = (ImageView) findViewById(R.id.iv_cj);
        ll_lan_sc = (LinearLayout) findViewById(R.id.ll_lan_sc);
        iv_lan_sc = (ImageView) findViewById(R.id.iv_lan_sc);
        iv_lan_cj = (ImageView) findViewById(R.id.iv_lan_cj);


        lanspace_question = (ImageView) findViewById(R.id.lanspace_question);
        lanspace_study_list = (ImageView) findViewById(R.id.lanspace_study_list);
        lanspace_iv_class = (ImageView) findViewById(R.id.lanspace_iv_class);
        lanspace_iv_vote = (ImageView) findViewById(R.id.lanspace_iv_vote);
        lanspace_look = (ImageView) findViewById(R.id.lanspace_look);
        iv_camera_pic = (ImageView) findViewById(R.id.iv_camera_pic);


        iv_class.setOnClickListener(view -> {
            EventUtil.onEvent("主播间发送约课");
            ToastUtils.show(this, "已发送约课到观众端");
            senOpenYkSoket();
        });

        iv_vote = (ImageView) findViewById(R.id.iv_vote);
        iv_vote.setOnClickListener(view -> {
            enterWebActivityByclass(this);
        });
        iv_full_live = (ImageView) findViewById(R.id.iv_full_live);
        sv_out_container = (RelativeLayout) findViewById(R.id.sv_out_container);

        iv_full_live.setOnClickListener(view -> {

        });
        publish_recycler_view = (RecyclerView) findViewById(R.id.publish_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        publishViewAdapter = new ChartUserAdapter();
        publish_recycler_view.setLayoutManager(layoutManager);
        publish_recycler_view.setAdapter(publishViewAdapter);
        // Tapping a row opens the guest menu when the index is still in range.
        publishViewAdapter.setonItmeClickLister(new ChartUserAdapter.OnItmeClickLister() {
            @Override
            public void itemClick(int pos) {
                if (publishViewAdapter != null && publishViewAdapter.getList().size() > pos) {
                    showGuestDialog(publishViewAdapter.getMap().get(publishViewAdapter.getList().get(pos)), pos);
                }
            }
        });

        iv_study_list = (ImageView) findViewById(R.id.study_list);
        image_network = (ImageView) findViewById(R.id.image_network);
        ll_network = (LinearLayout) findViewById(R.id.ll_network);
        ll_top_wl = findViewById(R.id.ll_top_wl);
        ll_look_more = (LinearLayout) findViewById(R.id.ll_look_more);
        ll_landscape_top_right = (LinearLayout) findViewById(R.id.ll_landscape_top_right);
        ll_landscape_right = (LinearLayout) findViewById(R.id.ll_landscape_right);
        ll_wlz_list = (LinearLayout) findViewById(R.id.ll_wlz_list);
        ll_bottom = findViewById(R.id.ll_bottom);
        recy_wl = (RecyclerView) findViewById(R.id.recy_wl);
        tv_wlz = (TextView) findViewById(R.id.tv_wlz);
        tv_wl = (TextView) findViewById(R.id.tv_wl);

        tv_wlz.setOnClickListener(view -> {

            // Does nothing until a non-empty rank list has arrived.
            if (liveRankInfo == null || liveRankInfo.getData() == null || liveRankInfo.getData().getList() == null || liveRankInfo.getData().getList().size() == 0) {
                return;
            }
            DanceForceValueDialog danceForceValueDialog = new DanceForceValueDialog(LivePushActivity.this, isLandscape);
            danceForceValueDialog.setList(liveRankInfo.getData().getList());
            danceForceValueDialog.show();
        });

        numSub = getIntent().getIntExtra("num", 0);
        if (!TextUtils.isEmpty(App.getInstance().getHeaderUrl())) {
            simpleDraweeView.setImageURI(Uri.parse(App.getInstance().getHeaderUrl()));
        }

        if (!TextUtils.isEmpty(App.getInstance().getUserName())) {
            tvTop.setText(App.getInstance().getUserName());
        }

        tvBottom.setText(numSub + "人");
        mPreviewView = findViewById(R.id.preview_view);

        mainName = App.getInstance().getUserName();
        mainUid = App.getInstance().getUserId_2();
        // Starts previewing and publishing as soon as the views exist, before any RTC login reply.
        startPreView();

        iv_study_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRequestStudyList();
            }
        });

        study_goods.setOnClickListener(view -> {
            senOpenSoket();
        });


        // Beauty stays enabled in both states. Switching off sets both levels to 0.0 and switching
        // on sets them back to 0.8.
        lanspace_iv_beauty.setOnClickListener(view -> {
            AliRtcEngine.AliRtcBeautyConfig beautyConfig = new AliRtcEngine.AliRtcBeautyConfig();
            if (is_beauty) {
                is_beauty = false;
                beautyConfig.smoothnessLevel = 0.0f;
                beautyConfig.whiteningLevel = 0.0f;
                lanspace_iv_beauty.setImageResource(R.mipmap.image_beauty_close);

            } else {
                is_beauty = true;
                beautyConfig.smoothnessLevel = 0.8f;
                beautyConfig.whiteningLevel = 0.8f;
                lanspace_iv_beauty.setImageResource(R.mipmap.image_beauty_open);

            }
            aliEngine.setBeautyEffect(true, beautyConfig);
        });

        findViewById(R.id.rl_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Needs both a login token and a stored h5_url. The URL is h5_url, HOME_HEAD,
                // pushUser, OTHER_HOME and the token joined in that order. pushUser is 0 until the
                // first follower-count reply.
                if (TextUtils.isEmpty(LoginUtils.getToken(LivePushActivity.this))) {
                    return;
                }

                String tokenString = LoginUtils.getToken(LivePushActivity.this);

                if (TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url"))) {
                    return;
                }

                String url = PreferencesUtils.getString(App.getContext(), "h5_url") + UrlConstants.HOME_HEAD + pushUser + UrlConstants.OTHER_HOME + tokenString;
                startActivity(WebFullActivity.actionToView(LivePushActivity.this, url, "", true));
            }
        });

        ll_mirror.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon reflects the old value, then isMirror flips and the new mirror mode is
                // applied to the live canvas. Nothing happens before startPreView has set
                // liveCanvas.
                if (liveCanvas != null) {
                    if (isMirror) {
                        iv_mirror.setImageResource(R.mipmap.image_jx_unchouse);
                    } else {
                        iv_mirror.setImageResource(R.mipmap.image_jx_chouse);
                    }
                    isMirror = !isMirror;
                    liveCanvas.mirrorMode = isMirror ? AliRtcEngine.AliRtcRenderMirrorMode.AliRtcRenderMirrorModeOnlyFront : AliRtcEngine.AliRtcRenderMirrorMode.AliRtcRenderMirrorModeAllDisable;
                    aliEngine.setLocalViewConfig(liveCanvas, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
                }
            }
        });

        iv_sxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aliEngine.switchCamera();
            }
        });


        // These lookups come before setListener, which attaches listeners to them.
        iv_more = (ImageView) findViewById(R.id.iv_more);
        question = (ImageView) findViewById(R.id.question);
        look = (ImageView) findViewById(R.id.look);
        tv_more = (TextView) findViewById(R.id.tv_more);
        rl_recyclerView_bottom = (RelativeLayout) findViewById(R.id.rl_recyclerView_bottom);

        setListener();

    }

    public int getCameraOrientation() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        return cameraInfo.orientation;
    }

    @Override
    public void thansLandespade() {
        super.thansLandespade();
        // Reapplies the layout for the current isLandscape value.
        updatePlayerViewMode(isLandscape);
    }

    @Override
    public void thansOrientation() {
        super.thansOrientation();
        // Does nothing in portrait. Otherwise it applies the portrait layout and requests portrait
        // orientation, the same as the portrait branch of updatePlayerViewMode.
        int mOrientation = this.getResources().getConfiguration().orientation;
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            return;
        }

        ll_top_wl.setOrientation(LinearLayout.VERTICAL);
        ll_look_more.setVisibility(View.GONE);
        ll_bottom.setVisibility(View.VISIBLE);
        ll_landscape_top_right.setVisibility(View.GONE);
        ll_landscape_right.setVisibility(View.VISIBLE);
        ll_wlz_list.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        rl_recyclerView_bottom.setPadding(0, 0, DensityUtil.dp2px(0), 0);
        ImmersionBar.with(LivePushActivity.this).fullScreen(true).transparentBar().init();
        aliEngine.setDeviceOrientationMode(AliRtcEngine.AliRtcOrientationMode.AliRtcOrientationModeAuto);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    /**
     * Switches between the landscape and portrait layouts and requests that orientation. Each
     * branch returns early when the configuration is already in the target orientation, so layout
     * changes happen only on an actual switch. Landscape also hides a visible share dialog, lays
     * the top bar out horizontally and adds 300 dp right padding to the list area. Portrait resets
     * the padding to 0.
     */
    private void updatePlayerViewMode(boolean landespade) {
        int mConfigurationOrientation = getResources().getConfiguration().orientation;
        if (landespade) {
            if (liveShareDialog != null) {
                if (liveShareDialog.getVisibility() == View.VISIBLE) {
                    liveShareDialog.setVisibility(View.GONE);
                }
            }
            if (mConfigurationOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                return;
            }
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ImmersionBar.with(LivePushActivity.this).fullScreen(true).transparentBar().init();
            aliEngine.setDeviceOrientationMode(AliRtcEngine.AliRtcOrientationMode.AliRtcOrientationModeAuto);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            ll_top_wl.setOrientation(LinearLayout.HORIZONTAL);
            ll_look_more.setVisibility(View.VISIBLE);
            ll_landscape_top_right.setVisibility(View.VISIBLE);
            ll_landscape_right.setVisibility(View.GONE);
            ll_wlz_list.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            ll_bottom.setVisibility(View.GONE);
            rl_recyclerView_bottom.setPadding(0, 0, DensityUtil.dp2px(300), 0);
        } else {
            if (mConfigurationOrientation == Configuration.ORIENTATION_PORTRAIT) {
                return;
            }

            ll_top_wl.setOrientation(LinearLayout.VERTICAL);
            ll_look_more.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.VISIBLE);
            ll_landscape_top_right.setVisibility(View.GONE);
            ll_landscape_right.setVisibility(View.VISIBLE);
            ll_wlz_list.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            rl_recyclerView_bottom.setPadding(0, 0, DensityUtil.dp2px(0), 0);
            ImmersionBar.with(LivePushActivity.this).fullScreen(true).transparentBar().init();
            aliEngine.setDeviceOrientationMode(AliRtcEngine.AliRtcOrientationMode.AliRtcOrientationModeAuto);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }
    }

    /**
     * Requests the timetable with the host's own id as teacher_id. The GET_TIMETABLE branch opens
     * it.
     */
    private void doRequestStudyList() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("teacher_id", App.getInstance().getUserId_2());
        requestParams.put("room_id", roomid);
        sendRequest(getRequestUrl(UrlConstants.GET_TIMETABLE), requestParams);
    }

    public void enterWebActivityByclass(Context context) {
        //H5投票
        String Token = LoginUtils.getToken(context);
        // Returns without doing anything when either h5_url or the token is missing.
        if (TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url")) || TextUtils.isEmpty(Token)) {
            return;
        }
        String urlVote = UrlConstants.getCommtUrl(PreferencesUtils.getString(App.getContext(), "h5_url"), "vote_2006", Token);
        Intent intent = WebFullActivity.actionToView(context, urlVote, "", true);
        context.startActivity(intent);
    }

    private void startPreView() {

        // The host surface is not on top, so guest surfaces created later with on-top z-order draw
        // above it. The sequence is to bind the local view, set beauty at 0.8 and a 720x1280 15
        // fps camera profile, start the preview, raise the recording volume to 200, and then
        // publish audio and camera without screen share or simulcast.
        mainCanvas = new AliRtcEngine.AliVideoCanvas();
        mainsurfaceView = new SophonSurfaceView(this);
        mainsurfaceView.setZOrderOnTop(false);
        mainsurfaceView.setZOrderMediaOverlay(false);
        mPreviewView.addView(mainsurfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mainCanvas.view = mainsurfaceView;
        mainCanvas.renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto;
        AliRtcEngine.AliRtcBeautyConfig beautyConfig = new AliRtcEngine.AliRtcBeautyConfig();

        beautyConfig.smoothnessLevel = 0.8f;
        beautyConfig.whiteningLevel = 0.8f;
        aliEngine.setBeautyEffect(true, beautyConfig);
        aliEngine.setVideoProfile(AliRtcEngine.AliRtcVideoProfile.AliRTCSDK_Video_Profile_720_1280P_15, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
        aliEngine.setLocalViewConfig(mainCanvas, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
        aliEngine.startPreview();
        aliEngine.setRecordingVolume(200);
        mPreviewView.setVisibility(View.VISIBLE);
        //上麦
        aliEngine.configLocalAudioPublish(true);
        aliEngine.configLocalCameraPublish(true);
        aliEngine.configLocalScreenPublish(false);
        aliEngine.configLocalSimulcast(false, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
        aliEngine.publish();
        if (mainCanvas != null) {
            // liveCanvas aliases mainCanvas, so mirror changes apply to the canvas bound here.
            liveCanvas = mainCanvas;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the requested orientation is applied again after returning from
        // other screens.
        isLandscape = "horizontal".equals(screen_align);
        updatePlayerViewMode(isLandscape);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes all queued callbacks, including a pending invitation timeout and the loader
        // hide.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (timerNum != null) {
            timerNum.cancel();
            timerNum = null;
        }
        // destory() nulls mChangedReceiver after unregistering it, and the null check here stops a
        // second unregisterReceiver, which would throw for a receiver that is no longer
        // registered.
        if (mChangedReceiver != null) {
            unregisterReceiver(mChangedReceiver);
            mChangedReceiver = null;
        }
    }

    /**
     * Shows a bottom menu for a guest row with three entries: id "0" swaps them with the main
     * preview, "1" removes them, and "2" toggles mute with a label that matches their current
     * state. Every action is refused while an invitation is pending. old_uid records this guest
     * after any choice, including refused ones.
     */
    public void showGuestDialog(PublishPersonInfo removeUserModel, int pos) {

        LogUtils.E("234", "pos===" + pos);

        if (removeUserModel == null) {
            return;
        }

        ListBottomDialog listBottomDialog = new ListBottomDialog(this, R.style.mydialog);
        listBottomDialog.createDialog();
        List<MenuInfo> menuInfos = new ArrayList<>();
        menuInfos.add(new MenuInfo("0", "切换大屏"));
        menuInfos.add(new MenuInfo("1", "删除成员"));
        if (removeUserModel.isKeepSilence()) {
            menuInfos.add(new MenuInfo("2", "解除禁言"));
        } else {
            menuInfos.add(new MenuInfo("2", "禁言"));
        }
        listBottomDialog.setData(menuInfos);

        listBottomDialog.setOnDialogClickListener(new ListBottomDialog.OnDialogClickListener() {
            @Override
            public void onItemClick(Dialog dialog, MenuInfo item) {
                if (item.id.equals("0")) {
                    // The local swap happens only when no invitation is pending. The server request then
                    // names the guest whose original name now matches mainName, or the host's own
                    // id when no row matches.
                    if (connectPostion == -1) {//为-1时表示没有正在建立中的连接
                        changeScreenOn(pos, false);
                        // After the swap, mainName holds the name that moved into the preview. A
                        // row whose oldName matches gives that guest's uid, and no match means the
                        // host is back in the preview. For example, tapping guest B sends B's uid,
                        // and tapping the row that now holds the host sends the host's own id.
                        int index = -1;
                        for (int i = 0; i < publishViewAdapter.getList().size(); i++) {
                            if (mainName.equals(publishViewAdapter.getMap().get(publishViewAdapter.getList().get(i)).getOldName())) {
                                index = i;
                                break;
                            }
                        }
                        if (index != -1) {
                            doChangeScreen(publishViewAdapter.getMap().get(publishViewAdapter.getList().get(index)).getGuestUid());
                        } else {
                            doChangeScreen(App.getInstance().getUserId_2());
                        }
                    } else {
                        ToastUtils.show(LivePushActivity.this, "连接还未成功，请连接成功后切换");
                    }
                } else if (item.id.equals("1")) {
                    if (connectPostion == -1) {
                        removeUser(removeUserModel.getGuestUid());
                    } else {
                        //连接失败 处理
                        ToastUtils.show(LivePushActivity.this, "连接还未成功，请连接成功后移除");
                    }
                } else {
                    if (connectPostion == -1) {//为-1时表示没有正在建立中的连接
                        if (removeUserModel.isKeepSilence()) {
                            //解除禁言
                            attemptSendNoVoice(removeUserModel.getGuestUid(), 1);
                            // The mute flag changes locally as soon as the message is sent, and
                            // only the mic icon of that row is refreshed.
                            removeUserModel.setKeepSilence(false);
                            publishViewAdapter.notifyItemChanged(pos, R.id.iv_rtc_mic);
                        } else {
                            //禁言
                            attemptSendNoVoice(removeUserModel.getGuestUid(), 2);
                            removeUserModel.setKeepSilence(true);
                            publishViewAdapter.notifyItemChanged(pos, R.id.iv_rtc_mic);
                        }
                    } else {
                        //连接失败 处理
                        ToastUtils.show(LivePushActivity.this, "连接还未成功，请连接成功后切换");
                    }
                }
                old_uid = removeUserModel.getGuestUid();
            }
        });

        listBottomDialog.show();
    }

    /**
     * Sends the uid that should fill the main screen, together with the room and screen_align. The
     * reply swaps mainScreenId and SubScreenId.
     */
    private void doChangeScreen(String guestUid) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("room_id", roomid);
        requestParams.put("move_user_id", guestUid);
        requestParams.put("screen_align", screen_align);
        sendRequest(getRequestUrl(UrlConstants.MOVE_TO_MAIN_SCREEN), requestParams);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * 关闭直播释放资源
     */
    public void destory() {
        // The receiver field is nulled here so that onDestroy will not unregister it again.
        // Exceptions are swallowed so that the caller's finish() still runs.
        try {
            if (mChangedReceiver != null) {
                unregisterReceiver(mChangedReceiver);
                mChangedReceiver = null;
            }

            if (timerNum != null) {
                timerNum.cancel();
                timerNum = null;
            }
        } catch (Exception e) {

        }


        try {
            if (aliEngine != null) {
                // 退出频道
                aliEngine.leaveChannel();
            }
            // With mPreviewView null, any later changeScreenOn does nothing instead of touching
            // views that are being destroyed.
            mPreviewView = null;

        } catch (Exception e) {
            LogUtils.i("hrx", "-push999--" + e.getMessage());
        }
    }

    @Override
    public void leaveChannel() {
        // Clears both link flags on the UI thread and shows a disconnect toast. The guest list is
        // left unchanged.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isRtcConnecting = false;
                isConnectLm = false;
                if (publishViewAdapter != null) {
                    publishViewAdapter.getList();
                }
                ToastUtils.show(LivePushActivity.this, "连接已断开");
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int rotation = this.getWindowManager().getDefaultDisplay().getRotation();
    }

    /**
     * Second confirmation step. Confirming dismisses it and sends the close request, whose reply
     * decides whether the room shuts down.
     */
    public void exitSecondExit() {
        exitLiveSecondDialog = new ExitLiveSecondDialog(LivePushActivity.this, R.style.mydialog);
        exitLiveSecondDialog.createDialog();
        exitLiveSecondDialog.setOnClick(new ExitLiveSecondDialog.OnClick() {
            @Override
            public void onSure(View view) {
                if (exitLiveSecondDialog != null) {
                    exitLiveSecondDialog.dismiss();
                    exitLiveSecondDialog = null;
                }
                doRequestCloseLive();
            }

            @Override
            public void onClick(View view, boolean isChecked) {

            }
        });
        exitLiveSecondDialog.show();
    }

    @Override
    public void exit() {
        // First confirmation step, opened by the back button or the back icon. Confirming opens
        // exitSecondExit, and declining does nothing here.
        exitLiveDialog = new ExitLiveDialog(LivePushActivity.this, R.style.mydialog);
        exitLiveDialog.createDialog();
        exitLiveDialog.setOnClick(new ExitLiveDialog.OnClick() {
            @Override
            public void onSure(View view) {
                exitSecondExit();
            }

            @Override
            public void onClick(View view, boolean isChecked) {

            }
        });
        exitLiveDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AtEvent event) {
        // Prefills the input dialog with "@name " and the cursor at the end. Events with an empty
        // name are ignored.
        if (!TextUtils.isEmpty(event.name)) {
            setVisible();
            if (inputDialog != null) {
                inputDialog.show();
                if (inputDialog.mEditText != null) {

                    inputDialog.mEditText.requestFocus();

                    String str = "@" + event.name + " ";
                    inputDialog.mEditText.setText(str);
                    inputDialog.mEditText.setSelection(str.length());
                }
            }

            rl_bottom.setVisibility(View.INVISIBLE);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowPop pop) {
        // Any pending hide is cancelled first, so repeated show events restart the 10 s window.
        // For example, shows at 0 s and 4 s hide the loader at 14 s. A hide event takes effect
        // immediately. Nothing changes at API level 19 or below.
        if (handler != null && myRunnable != null) {
            handler.removeCallbacks(myRunnable);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            if (pop.isShow) {

                rl_load.setVisibility(View.VISIBLE);
                if (handler != null && myRunnable != null) {
                    handler.postDelayed(myRunnable, 10000);
                }


            } else {
                rl_load.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes a visible share dialog and reapplies the layout. Otherwise it opens
        // the exit flow. The back key is always consumed, so it never finishes the activity
        // directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (liveShareDialog != null) {
                if (liveShareDialog.getVisibility() == View.VISIBLE) {
                    liveShareDialog.setVisibility(View.GONE);
                    updatePlayerViewMode(isLandscape);
                    return true;
                }
            }

            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        exit();

                    }
                });
            } catch (Exception e) {

            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void doRequestCloseLive() {
        // The progress dialog is dismissed in both onRequestSuccess and onRequestFailure.
        VCProgressDialog.show(this, "");
        sendRequest(getRequestUrl(UrlConstants.CLOSE_LIVE), null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuestionHeadEvent(QuestionHeadEvent atEvent) {
        EventUtil.onEvent("主播间申请连麦");
        // Checks run in this order: the guest is already listed, there are already 4 rows (a
        // pending row counts), another invitation is pending, or the target is the host. The first
        // failed check shows a toast and stops.
        isConnectLm = false;
        if (publishViewAdapter != null && publishViewAdapter.getList().size() > 0 && publishViewAdapter.getList().indexOf(atEvent.getReceive_id() + "") >= 0) {
            ToastUtils.show(this, "同用户不能重复连线");
            return;
        }

        if (publishViewAdapter != null && publishViewAdapter.getList().size() >= 4) {
            ToastUtils.show(this, "已超过最大连线人数");
            return;
        }

        if (connectPostion != -1) {
            ToastUtils.show(this, "请先等待其他先连接完成");
            return;
        }
        if ((atEvent.getReceive_id() + "").equals(App.getInstance().getUserId_2())) {
            ToastUtils.show(this, "不能跟自己发起连线");
            return;
        }

        ConfirmDialog dialog = new ConfirmDialog(this, "是否发起直播邀请", "", "取消", "确认");
        dialog.setCancelClick(new ConfirmDialog.OnCancelClick() {
            @Override
            public void onCancel(View v) {
                dialog.dismiss();
            }
        });

        dialog.setOnSureClick(new ConfirmDialog.OnSureClick() {
            @Override
            public void onSure(View view) {
                dialog.dismiss();
                // Records the list size before the new row is added as the pending index. For
                // example, with 2 guests the invite is pending at index 2. The row is added first,
                // then the invitation is sent and the 45 s timeout starts.
                connectPostion = publishViewAdapter.getList().size();//依靠这个变量监听和谁在建立连接
                PublishPersonInfo personInfo = new PublishPersonInfo();
                personInfo.setName(atEvent.getName());
                personInfo.setOldName(atEvent.getName());
                personInfo.mIsCameraFlip = false;
                personInfo.mIsScreenFlip = false;
                personInfo.setGuestUid(atEvent.getReceive_id() + "");
                publishViewAdapter.updateData(personInfo, true);
                attemptSend(atEvent);
                UnAccept();
            }
        });
        dialog.show();
    }

    /*
     * 未接受
     *
     * */
    private void UnAccept() {
        // Removes any earlier timeout so only one is ever queued.
        handler.removeCallbacks(timeRunnable);
        handler.postDelayed(timeRunnable, 45 * 1000);
    }

    @Override
    public void onGuestCancel() {
        // Removes the pending row when the guest withdraws before answering. resetData also clears
        // connectPostion.
        if (connectPostion != -1 && publishViewAdapter != null) {
            if (connectPostion < publishViewAdapter.getList().size()) {//用于还没接受就撤销的情况
                changeScreenOn(connectPostion, true);
            }
        }
    }

    @Override
    public void guestJoin(LiveChatInfo atEvent) {
    }

    /**
     * WiFi 4G
     */
    class ConnectivityChangedReceiver extends BroadcastReceiver {


        /**
         * Updates mNetWork only when the reported network type changes. It is registered in
         * onCreate.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (mNetWork != NetWorkUtils.getAPNType(context)) {
                    mNetWork = NetWorkUtils.getAPNType(context);
                }
            }
        }
    }

    /**
     * Hides the loader 10 s after a ShowPop show event.
     */
    private MyRunnable myRunnable = new MyRunnable();

    private class MyRunnable implements Runnable {

        @Override
        public void run() {
            if (rl_load != null) {
                rl_load.setVisibility(View.GONE);
            }
        }
    }


}
