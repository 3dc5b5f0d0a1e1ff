/*
 * Shows an intro screen for a live room, built from Intent extras that the static start method
 * puts in, and then sends the user on to payment, a password dialog or the live player. initView
 * loads those extras into one LiveInfo through initData. It plays an optional looping preview
 * video over a cover image and fills the schedule, price and speaker labels; the state extra picks
 * the labels and what the enter button does. Entering a started room posts a pull-URL request, and
 * onRequestSuccess copies the stream URLs into the same LiveInfo and hands it to LivePlayActivity.
 * A PaySuccessEvent arriving on the EventBus closes the screen.
 */
package com.mivara.dancelog.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.immersionbar.ImmersionBar;
import com.mivara.dancelog.R;
import com.mivara.dancelog.alive.LivePlayActivity;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.event.PaySuccessEvent;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.BasePayInfo;
import com.mivara.dancelog.model.BaseResult;
import com.mivara.dancelog.model.LiveInfo;
import com.mivara.dancelog.model.PullUrlInfo;
import com.mivara.dancelog.model.RoomListInfo;
import com.mivara.dancelog.ui.views.RoomDialog;
import com.mivara.dancelog.utils.DateUtils;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.StringUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.VCProgressDialog;
import com.loopj.android.http.RequestParams;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class LiveIntroActivity extends BaseActivity implements View.OnClickListener {
    SimpleDraweeView iv_player;
    PLVideoTextureView video_view;
    TextView          tv_into;
    TextView          tv_live_price;
    TextView          tv_live_username;
    TextView          tv_playstate;
    TextView          tv_title;
    private LinearLayout ll_syny;
    ImageView   im_live_wait;
    String      live_status;
    RoomDialog  roomDialog;
    /**
     * Set only by pause(), so onResume restarts playback only after this activity paused it
     * itself.
     */
    boolean    ispause  = false;
    /**
     * Filled by initData during onCreate; every later step reads its fields instead of the Intent.
     */
    LiveInfo   info     = null;
    BasePayInfo basePayInfo = new BasePayInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_intro);
        ImmersionBar.with(this).fullScreen(true).transparentBar().statusBarDarkFont(true).init();
        // findView must run before initView, because initView writes into the views it looks up.
        findView();
        initView();
        requestMyPermissions();
        getToolbar().setVisibility(View.GONE);
        // The isRegistered guard matters because EventBus throws when the same subscriber is
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * If any one of these is missing, the whole array is requested again under REQUEST_LIVE.
     */
    private final String[] permissionManifest = {
            Manifest.permission.CAMERA,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,};
    public static final int REQUEST_LIVE = 999;

    private void requestMyPermissions() {
        if (!EasyPermissions.hasPermissions(this, permissionManifest)) {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.live_authority), REQUEST_LIVE, permissionManifest);
        }
    }

    private void findView() {
        tv_playstate = (TextView) findViewById(R.id.tv_playstate);
        video_view = (PLVideoTextureView) findViewById(R.id.video_view);
        tv_into = (TextView) findViewById(R.id.tv_into);
        iv_player = (SimpleDraweeView) findViewById(R.id.iv_player);
        iv_player.setOnClickListener(this);
        tv_live_price = (TextView) findViewById(R.id.tv_live_price);
        tv_live_username = (TextView) findViewById(R.id.tv_live_username);
        tv_title = (TextView) findViewById(R.id.tv_live_title);
        im_live_wait = (ImageView) findViewById(R.id.im_live_wait);
        findViewById(R.id.rl_back).setOnClickListener(this);
        tv_into.setOnClickListener(this);
        ll_syny = (LinearLayout) findViewById(R.id.ll_syny);
    }

    private void initView() {
        initData();
        if (info == null) {
            return;
        }
        // The cover is loaded only when the string starts with "http"; any other value leaves the
        // layout's default image.
        if (!TextUtils.isEmpty(info.pic)) {
            if (info.pic.startsWith("http"))
                iv_player.setImageURI(Uri.parse(info.pic));
        }
        if (TextUtils.isEmpty(info.videoUrl)) {
            video_view.setVisibility(View.GONE);
        } else {
            video_view.setVisibility(View.VISIBLE);
            video_view.setDisplayAspectRatio(1);
            // Any player error re-sets the same URI to retry, and returning true marks the error
            // as handled.
            video_view.setOnErrorListener(new PLOnErrorListener() {
                @Override
                public boolean onError(int errorCode) {
                    LogUtils.i("error========>" + errorCode);
                    if (!TextUtils.isEmpty(info.videoUrl)) {
                        Uri videoUrl = Uri.parse(info.videoUrl);
                        video_view.setVideoURI(videoUrl);
                    }
                    return true;
                }
            });
            video_view.setLooping(true);
            // The cover image shows until the stream is prepared, and then onPrepared hides it.
            video_view.setCoverView(iv_player);
            video_view.setOnPreparedListener(new PLOnPreparedListener() {
                @Override
                public void onPrepared(int i) {
                    iv_player.setVisibility(View.GONE);
                }
            });
            if (!TextUtils.isEmpty(info.videoUrl)) {
                video_view.setVideoPath(info.videoUrl);
                video_view.start();
            }
        }
        Log.i("tag", "" + info.state);
        String date = DateUtils.stampToDefultDate(info.appoint_time, "MM月dd日");
        String satrttime = DateUtils.stampToDefultDate(info.appoint_time, "HH:mm");
        String stoptime = DateUtils.stampToDefultDate(info.stop_time, "HH:mm");
        String time = "";
        // The stop_time extra defaults to -1, so only an explicit 0 drops the end time. For
        // example, 0 gives the date and start time only, while any other value appends "-HH:mm".
        if (info.stop_time == 0) {
            time = "开播时间:" + date + "  " + satrttime;
        } else {
            time = "开播时间:" + date + "  " + satrttime + "-" + stoptime;
        }
        // A missing price extra arrives as -1, so it fails every price > 0 test below and is
        // treated as free.
        String price = StringUtils.getStringPrice(info.price);
        if (info.listBean != null) {
            tv_title.setText(info.listBean.getLive_title());
            tv_live_username.setText("主讲人：" + info.listBean.getUsername());
        }
        // State 0 is a room that has not started and 1 is one that is live. Any other value,
        // including the -1 default, leaves these labels as the layout sets them.
        if (info.state == 0) {
            im_live_wait.setVisibility(View.VISIBLE);
            if (info.price > 0) {
                tv_playstate.setText("" + time);
                tv_live_price.setText("价格：" + price);
            } else {
                tv_playstate.setText(time);
            }
            // The pay label appears only for an unpaid room with a positive price; every other
            // case uses the exit label, because tapping the button then just finishes.
            if (info.ispay == false) { //是否支付
                if (info.price > 0) { //是否收费
                    tv_into.setText(R.string.pay);
                } else {
                    tv_into.setText(R.string.exit);
                }
            } else {
                tv_into.setText(R.string.exit);
            }
        } else if (info.state == 1) {
            im_live_wait.setVisibility(View.GONE);
            if (info.price > 0) {
                tv_playstate.setText("" + time);
                tv_live_price.setText("价格：" + price);
            } else {
                tv_playstate.setText(time);
            }
            tv_into.setText(R.string.enter);
            // When a password was passed in, the pull URL is requested at once, without waiting
            // for a tap on the enter button.
            if (!TextUtils.isEmpty(info.password)) {
                doRequestRoomUrl(info.roomId, info.password);
            }
        }
    }

    /**
     * The progress dialog shown here is dismissed in onRequestSuccess or onRequestFailure. Both
     * match the response by comparing against this same getRequestUrl string.
     */
    public void doRequestRoomUrl(String roomID, String pwd) {
        VCProgressDialog.show(this, "");
        RequestParams params = new RequestParams();
        // An empty password is left out, so free or paid entry sends only room_id.
        if (!TextUtils.isEmpty(pwd)) params.put("password", pwd);
        params.put("room_id", roomID);
        sendRequest(getRequestUrl(UrlConstants.GET_PULL_URL), params);
    }

    private void pause() {
        if (video_view == null) {
            return;
        }
        ispause = true;
        video_view.pause();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pause();
    }

    /**
     * Playback resumes only when pause() set the flag; the first resume after onCreate does
     * nothing, since initView already started the video.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (null != video_view && ispause) {
            ispause = false;
            video_view.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from holding this destroyed activity, and stopPlayback
        // releases the player.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        if (null != video_view) video_view.stopPlayback();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PaySuccessEvent event) {
        if (event != null) {
            if (event.success) {
                finish();
            }

        }
    }

    /**
     * A missing extra arrives as null for strings and Serializables, -1 for ints and longs, and
     * false for booleans; initView's tests depend on these defaults.
     */
    private void initData() {
        info = new LiveInfo();
        info.roomId = getIntent().getStringExtra("room_id");
        info.url = getIntent().getStringExtra("url");
        info.data = (BasePayInfo) getIntent().getSerializableExtra("data");
        info.pic = getIntent().getStringExtra("pic");
        info.pushUser = getIntent().getStringExtra("pushUser");
        info.ispay = getIntent().getBooleanExtra("ispay", false);
        info.num = getIntent().getIntExtra("num", -1);
        info.head = getIntent().getStringExtra("head");
        info.name = getIntent().getStringExtra("name");
        info.userid = getIntent().getIntExtra("userid", -1);
        info.price = getIntent().getIntExtra("price", -1);
        info.live_status = getIntent().getStringExtra("live_status");
        info.appoint_time = getIntent().getLongExtra("appoint_time", -1);
        info.stop_time = getIntent().getLongExtra("stop_time", -1);
        info.state = getIntent().getIntExtra("state", -1);
        info.videoUrl = getIntent().getStringExtra("videoUrl");
        info.show = getIntent().getBooleanExtra("show", false);
        info.password = getIntent().getStringExtra("password");
        info.appoint_order_id = getIntent().getIntExtra("appoint_order_id", -1);
        info.listBean = (RoomListInfo.DataBean.ListBean) getIntent().getSerializableExtra("livebean");
        if (info.listBean != null) {
            // screen_align is copied only when a list bean was passed.
            info.screen_align=info.listBean.getScreen_align();
        }
    }

    /**
     * @param data           付费信息
     * @param pic            视频预览控件显示的图片
     * @param ispay          是否支付过了
     * @param live_status    直播状态是否是直播中
     * @param appoint_time   开播时间
     * @param stop_time      结束时间
     * @param state          状态
     * @param show           是否需要显示房间密码对话框
     * @param password       房间密码
     */
    public static void start(Context context, String roomId, String url, BasePayInfo data, String pic, String name, String head, boolean ispay,
                             int num, String pushUser, int userid, int price, String live_status, long appoint_time, long stop_time, int state,
                             String videoUrl, boolean show, String password, int appoint_order_id,RoomListInfo.DataBean.ListBean listBean) {
        // Each key here must match the key initData reads. data and listBean are read back with
        // getSerializableExtra and a cast, so they must stay Serializable.
        Intent intent = new Intent(context, LiveIntroActivity.class);
        intent.putExtra("room_id", roomId);
        intent.putExtra("url", url);
        intent.putExtra("data", data);
        intent.putExtra("pic", pic);
        intent.putExtra("name", name);
        intent.putExtra("head", head);
        intent.putExtra("ispay", ispay);
        intent.putExtra("num", num);
        intent.putExtra("pushUser", pushUser);
        intent.putExtra("userid", userid);
        intent.putExtra("price", price);
        intent.putExtra("live_status", live_status);
        intent.putExtra("appoint_time", appoint_time);
        intent.putExtra("stop_time", stop_time);
        intent.putExtra("state", state);
        intent.putExtra("videoUrl", videoUrl);
        intent.putExtra("show", show);
        intent.putExtra("password", password);
        intent.putExtra("appoint_order_id", appoint_order_id);
        intent.putExtra("livebean",listBean);
        context.startActivity(intent);
    }

    /**
     * A password typed into the dialog goes through doRequestRoomUrl, and the dialog is pre-filled
     * with any password that came in the Intent.
     */
    public void showDialog(final String roomid) {
        try {
            roomDialog = new RoomDialog(this, R.style.mydialog);
            roomDialog.createDialog();
            roomDialog.show();
            roomDialog.setOnDataCallback(new RoomDialog.OnDataCallback() {
                @Override
                public void onClick(String password) {
                    doRequestRoomUrl(roomid, password);
                }
            });
            if (!TextUtils.isEmpty(info.password)) roomDialog.setPassword(info.password);
        } catch (Exception e) {}
    }

    class Info implements Serializable{

    }

    @Override
    public void onRequestSuccess(String url, String data, Object... params) {
        super.onRequestSuccess(url, data, params);
        // Only the pull-URL response is handled here. The progress dialog is dismissed first,
        // whatever the body contains.
        if (getRequestUrl(UrlConstants.GET_PULL_URL).equals(url)) {
            VCProgressDialog.dismiss();
            Log.i("tag", "GET_PULL_URL");
            PullUrlInfo bean = JsonUtils.toBean(data, PullUrlInfo.class);
            if (bean != null) {
                if (bean.getData() != null) {
                    if (bean.getData().getUrls() != null) {
                        // The player opens only when an RTMP URL is present; otherwise the screen
                        // and any password dialog stay as they are.
                        if (bean.getData().getUrls().getRtmp() != null) {
                            if (roomDialog != null) roomDialog.dismiss();
                            EventUtil.onEvent("详情页进入直播");
                            // The screen settings and the three stream URLs are copied only when
                            // the nested data object exists.
                            if (bean.getData().getData() != null) {
                                info.is_view_match_screen = bean.getData().getData().getIs_view_match_screen();
                                info.screen_url = bean.getData().getData().getScreen_url();
                                info.match_url = bean.getData().getData().getMatch_url();
                                if (bean.getData().getUrls() != null)
                                    info.ud_live_url = bean.getData().getUrls().getRtmp();
                                if (bean.getData().getHd_urls() != null)
                                    info.hd_live_url = bean.getData().getHd_urls().getRtmp();
                                if (bean.getData().getSd_urls() != null)
                                    info.sd_live_url = bean.getData().getSd_urls().getRtmp();
                            }
                            // info itself is the last argument, so the player receives the stream
                            // URLs copied above. finish() then removes this screen from the back
                            // stack.
                            LivePlayActivity.start(this, info.roomId, info.data, info.pic, info.name, info.head, info.ispay, info.num, info.pushUser,
                                    info.userid, info.price, info.live_status, info.appoint_time, info.stop_time, info.appoint_order_id, info);
                            finish();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onRequestFailure(String url, int statusCode, String errString, String data, Object... params) {
        super.onRequestFailure(url, statusCode, errString, data, params);
        // The failure body is parsed as a BaseResult. The password dialog is closed and the
        // message toasted only when the server sent a non-empty msg.
        if (getRequestUrl(UrlConstants.GET_PULL_URL).equals(url)) {
            VCProgressDialog.dismiss();
            BaseResult result = JsonUtils.toBean(data, BaseResult.class);
            if (result != null) {
                if (!TextUtils.isEmpty(result.getMsg())) {
                    if (roomDialog != null) {
                        if (roomDialog.isShowing()) roomDialog.dismiss();
                    }
                    ToastUtils.show(this, result.getMsg());
                }
            }
        }
    }

    /**
     * The single BasePayInfo from the Intent is wrapped in a list; if no data extra was passed,
     * tapping pay does nothing.
     */
    public void toPay() {
        List<BasePayInfo> payInfos = new ArrayList<>();
        if (info.data != null) {
            payInfos.add(info.data);
            PayActivity.startForResult(this, payInfos, 3, 111);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the cover image closes the screen, the same as the back button.
            case R.id.iv_player:
                this.finish();
                break;
            case R.id.tv_into:
                if (info == null) return;
                // An empty live_status makes the enter button do nothing, whatever the state is.
                if (!TextUtils.isEmpty(info.live_status)) {
                    if (info.state == 0) { //未开播
                        if (info.ispay == false) {
                            if (info.price > 0) {
                                EventUtil.onEvent("直播详情页点击预支付");
                                toPay();
                            } else {
                                this.finish();
                            }
                        } else {
                            this.finish();
                        }
                    } else if (info.state == 1) {    //开播中
                        // With show set, a paid user goes straight to the pull-URL request and an
                        // unpaid user gets the password dialog. Without it, the request is sent
                        // with no password. Either way, live_status must equal "on".
                        if (info.show) {
                            if (info.live_status.equals("on")) {
                                if (info.ispay) {
                                    doRequestRoomUrl(info.roomId, "");
                                } else {
                                    showDialog(info.roomId);
                                }
                            }
                        } else {
                            if (info.live_status.equals("on")) {
                                doRequestRoomUrl(info.roomId, "");
                            }
                        }

                    }
                }


                    break;
                case R.id.rl_back:
                    this.finish();
                    break;
        }
    }
}
