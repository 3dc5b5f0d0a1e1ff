/*
 * Viewer screen of a live room. start() packs the room's extras, and onCreate reads the room id
 * and LiveInfo before BaseLiveActivity.init(), which needs roomid for its requests and the socket
 * join. Then initView() binds the buttons and play() opens the stream. Each answer to the room
 * requests comes back through onRequestSuccess, matched by URL. The two member-list answers are
 * counted by onUsersAnswer before the dialog opens, and the LOGIN_RTC answer is kept in
 * rtcAuthInfo for a later co-host invitation. Socket messages reach this screen through the
 * onChatMessage, camerOrSC and onInvite overrides.
 */
package com.mivara.dancelog.alive;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alivc.rtc.AliRtcAuthInfo;
import com.alivc.rtc.AliRtcEngine;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.BasePayInfo;
import com.mivara.dancelog.model.DanceNumInfo;
import com.mivara.dancelog.model.LiveChatInfo;
import com.mivara.dancelog.model.LiveGoodsInfo;
import com.mivara.dancelog.model.LiveInfo;
import com.mivara.dancelog.model.LiveMatchDataInfo;
import com.mivara.dancelog.model.LiveRankInfo;
import com.mivara.dancelog.model.LoginRtcInfo;
import com.mivara.dancelog.model.QuestionListInfo;
import com.mivara.dancelog.model.RewardInfo;
import com.mivara.dancelog.model.RoomUserInfo;
import com.mivara.dancelog.ui.adapter.LiveContentAdapter2;
import com.mivara.dancelog.ui.views.ConfirmDialog;
import com.mivara.dancelog.ui.views.QuestionListDialog;
import com.mivara.dancelog.utils.DataConstants;
import com.mivara.dancelog.utils.DialogUtils;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.StringUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.views.dialog.PalyCJWebDialog;
import com.mivara.dancelog.views.dialog.RewardDialog;
import com.loopj.android.http.RequestParams;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;

/**
 * Viewer side of a live class: plays the room's pull stream (the best of ud / hd / sd in the
 * LiveInfo from LiveIntroActivity) and takes part in the room through BaseLiveActivity (chat,
 * questions, members, goods, gifts, dance value, camera / score board state from the host, co-host
 * invitations).
 */
public class LivePlayActivity extends BaseLiveActivity {

    /**
     * Source of the stream URLs; when null, play() shows the empty text and onResume never
     * restarts playback.
     */
    private LiveInfo liveInfo;
    private PLVideoTextureView videoView;
    private ImageView iv_camera_pic;
    private TextView tv_num;
    private TextView tv_wl;
    private TextView tv_empty;
    private View look;
    /**
     * Visible only while the latest GET_LIVE_GOODS answer holds a non-empty list.
     */
    private View studyGoods;
    /** The two member lists arrived (GET_ROOM_USER offline + GET_LIVE_PAY_USER). */
    private int userAnswers = 0;
    /** RTC sign-in of this room, used when the host invites this viewer to co-host. */
    private AliRtcAuthInfo rtcAuthInfo;

    /**
     * This screen reads room_id, name, head, num and info itself; BaseLiveActivity.init reads
     * price and ispay from the same intent.
     */
    public static void start(Context context, String roomId, BasePayInfo data, String pic, String name, String head,
                             boolean ispay, int num, String pushUser, int userid, int price, String live_status,
                             long appoint_time, long stop_time, int appoint_order_id, LiveInfo info) {
        Intent intent = new Intent(context, LivePlayActivity.class);
        intent.putExtra("room_id", roomId);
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
        intent.putExtra("appoint_order_id", appoint_order_id);
        intent.putExtra("info", info);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The content view must be set before init(), because init() looks up rv, rl_bottom,
        // tv_more and dialog in it.
        setContentView(R.layout.activity_live_play);
        // getStringExtra gives null when the extra is missing, replacing the base class's ""
        // default before init() uses it.
        roomid = getIntent().getStringExtra("room_id");
        liveInfo = (LiveInfo) getIntent().getSerializableExtra("info");
        // init() creates inputDialog, which the tv_chat handler in initView() uses, and initView()
        // binds videoView, which play() needs; so the order of these three calls matters.
        init();
        initView();
        play();
    }

    private void initView() {
        videoView = (PLVideoTextureView) findViewById(R.id.video_view);
        iv_camera_pic = (ImageView) findViewById(R.id.iv_camera_pic);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_wl = (TextView) findViewById(R.id.tv_wl);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        look = findViewById(R.id.look);
        studyGoods = findViewById(R.id.study_goods);

        String head = getIntent().getStringExtra("head");
        if (!TextUtils.isEmpty(head)) {
            ((SimpleDraweeView) findViewById(R.id.iv_head)).setImageURI(Uri.parse(head));
        }
        ((TextView) findViewById(R.id.tv_name)).setText(StringUtils.getStrText(getIntent().getStringExtra("name")));
        // Count passed in by the caller, replaced by onLineNum once GET_LIVE_PAY_USER answers.
        tv_num.setText(getIntent().getIntExtra("num", 0) + "人");

        findViewById(R.id.iv_back).setOnClickListener(v -> exit());
        // Asking and the question list are for free rooms or paid users only.
        findViewById(R.id.tv_chat).setOnClickListener(v -> {
            // With price 30 and ispay false the user only gets the toast; a price of 0 always lets
            // the input open.
            if (price > 0 && !ispay) {
                ToastUtils.show(this, getString(R.string.live_need_pay));
                return;
            }
            setVisible();
            inputDialog.show();
            // The input starts with the question word and a space, and the cursor is put after it.
            inputDialog.mEditText.setText(getString(R.string.question) + " ");
            inputDialog.mEditText.setSelection(inputDialog.mEditText.length());
            // Hidden while typing; the dismiss listener set in init() makes it visible again.
            rl_bottom.setVisibility(View.INVISIBLE);
        });
        look.setOnClickListener(v -> {
            if (price > 0 && !ispay) {
                ToastUtils.show(this, getString(R.string.live_need_pay));
                return;
            }
            doRequestQuestionList();
        });
        studyGoods.setOnClickListener(v -> showGoods());
        findViewById(R.id.iv_gift).setOnClickListener(v -> {
            // The answer arrives in onRequestSuccess under GET_GIFTS and is passed to showRewards.
            RequestParams params = new RequestParams();
            params.put("room_id", roomid);
            sendRequest(getRequestUrl(UrlConstants.GET_GIFTS), params);
        });
    }

    /** The room's gifts (RewardDialog); the one paid for goes to the room as a reward message. */
    private void showRewards(RewardInfo rewardInfo) {
        // Nothing opens if any level of the answer is missing.
        if (rewardInfo == null || rewardInfo.getData() == null || rewardInfo.getData().getList() == null) {
            return;
        }
        RewardDialog rewardDialog = new RewardDialog(this, false);
        rewardDialog.setList(rewardInfo.getData().getList());
        rewardDialog.setonItmeClickLister((reward, position) -> {
            rewardDialog.dialogDissmiss();
            LiveChatInfo chatInfo = new LiveChatInfo();
            chatInfo.type = LiveContentAdapter2.TYPE_REWARD;
            chatInfo.message = reward.getName();
            chatInfo.reward_pic = reward.getPic();
            // Each tap on a gift sends exactly one.
            chatInfo.gift_count = 1;
            chatInfo.user_id = App.getInstance().getUserId_2();
            chatInfo.name = App.getInstance().getUserName();
            chatInfo.pic = App.getInstance().getHeaderUrl();
            // The line is added locally only when the emit succeeds, because onChatMessage skips
            // this user's own messages when they come back over the socket.
            if (emit(chatInfo)) {
                addChat(chatInfo);
            }
        });
        rewardDialog.show();
    }

    /** The sharpest stream the room offers. */
    private void play() {
        String url = null;
        if (liveInfo != null) {
            // Prefers ud, then hd, then sd. For example, with ud empty and hd set, hd is played;
            // sd is taken even when it is empty too.
            url = !TextUtils.isEmpty(liveInfo.ud_live_url) ? liveInfo.ud_live_url
                    : !TextUtils.isEmpty(liveInfo.hd_live_url) ? liveInfo.hd_live_url : liveInfo.sd_live_url;
        }
        if (TextUtils.isEmpty(url)) {
            // No stream to play: the empty text is shown and no player listeners are set.
            tv_empty.setVisibility(View.VISIBLE);
            return;
        }
        final String streamUrl = url;
        videoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_FIT_PARENT);
        videoView.setOnErrorListener(new PLOnErrorListener() {
            @Override
            public boolean onError(int errorCode) {
                // A dropped stream is opened again.
                videoView.setVideoPath(streamUrl);
                videoView.start();
                return true;
            }
        });
        videoView.setVideoPath(streamUrl);
        videoView.start();
    }

    /** The room's goods; "buy" tells the host in the chat. */
    private void showGoods() {
        // Also returns while GET_LIVE_GOODS has not answered, since info is still null then.
        if (info == null || info.getData() == null || info.getData().getList() == null || info.getData().getList().isEmpty()) {
            return;
        }
        DialogUtils.showLiveGoods(this, info.getData().getList(), product -> {
            // The product name is formatted into the live_buy_goods string.
            String text = getString(R.string.live_buy_goods, StringUtils.getStrText(product.getName()));
            LiveChatInfo chatInfo = new LiveChatInfo();
            chatInfo.type = LiveContentAdapter2.TYPE_BUG_GOODS;
            chatInfo.message = text;
            chatInfo.user_id = App.getInstance().getUserId_2();
            chatInfo.name = App.getInstance().getUserName();
            chatInfo.pic = App.getInstance().getHeaderUrl();
            // As with gifts, the line is added locally only after a successful emit.
            if (emit(chatInfo)) {
                addChat(chatInfo);
            }
        });
    }

    @Override
    public void onRequestSuccess(String url, String response, Object... data) {
        // The base class handles the response first; this screen then picks out the answers it
        // needs by URL.
        super.onRequestSuccess(url, response, data);
        if (getRequestUrl(UrlConstants.GET_ROOM_USER).equals(url)) {
            // Only the request from doRequestRoomUser carries TYPE_OFFLINE as data[0]; a
            // GET_ROOM_USER answer without it is ignored here.
            if (data.length > 0 && TYPE_OFFLINE.equals(data[0])) {
                RoomUserInfo roomUserInfo = JsonUtils.toBean(response, RoomUserInfo.class);
                if (roomUserInfo != null && roomUserInfo.getData() != null && roomUserInfo.getData().getList() != null) {
                    // The count comes from total_count, not from the size of the users list.
                    offLineNum = roomUserInfo.getData().getList().getTotal_count();
                    if (roomUserInfo.getData().getList().getUsers() != null) {
                        // The list is replaced only when users is present; otherwise the previous
                        // list stays while the count changes.
                        DataConstants.OFFLINE_CHAT_LIST.clear();
                        DataConstants.OFFLINE_CHAT_LIST.addAll(roomUserInfo.getData().getList().getUsers());
                    }
                }
                // Counted even when parsing failed, so the dialog still opens once both answers
                // are in.
                onUsersAnswer();
            }
        } else if (getRequestUrl(UrlConstants.GET_LIVE_PAY_USER).equals(url)) {
            RoomUserInfo roomUserInfo = JsonUtils.toBean(response, RoomUserInfo.class);
            if (roomUserInfo != null && roomUserInfo.getData() != null && roomUserInfo.getData().getList() != null) {
                onLineNum = roomUserInfo.getData().getList().getTotal_count();
                tv_num.setText(onLineNum + "人");
                if (roomUserInfo.getData().getList().getUsers() != null) {
                    DataConstants.ONLINE_CHAT_LIST.clear();
                    DataConstants.ONLINE_CHAT_LIST.addAll(roomUserInfo.getData().getList().getUsers());
                }
            }
            onUsersAnswer();
        } else if (getRequestUrl(UrlConstants.GET_QUESTION_LIST).equals(url)) {
            QuestionListInfo questionInfo = JsonUtils.toBean(response, QuestionListInfo.class);
            // total_count alone decides whether the dialog opens or the toast shows.
            if (questionInfo != null && questionInfo.getData() != null && questionInfo.getData().getTotal_count() > 0) {
                new QuestionListDialog(this, questionInfo.getData().getList(), false).show();
            } else {
                ToastUtils.show(this, getString(R.string.live_no_question));
            }
        } else if (getRequestUrl(UrlConstants.GET_LIVE_GOODS).equals(url)) {
            info = JsonUtils.toBean(response, LiveGoodsInfo.class);
            boolean hasGoods = info != null && info.getData() != null && info.getData().getList() != null && !info.getData().getList().isEmpty();
            // Visibility follows the latest answer, so an empty list hides the goods button again.
            studyGoods.setVisibility(hasGoods ? View.VISIBLE : View.GONE);
        } else if (getRequestUrl(UrlConstants.GET_LIVE_RANK).equals(url)) {
            liveRankInfo = JsonUtils.toBean(response, LiveRankInfo.class);
        } else if (getRequestUrl(UrlConstants.GET_DANCE_NUM).equals(url)) {
            DanceNumInfo danceNumInfo = JsonUtils.toBean(response, DanceNumInfo.class);
            // A missing level, or text that is not a number, falls to 0 and hides the label;
            // "12.5" shows the label with StringUtils.formatDecimal(12.5).
            double danceNum = 0;
            try {
                danceNum = Double.parseDouble(danceNumInfo.getData().getDance_info().getDance_num());
            } catch (Exception e) {
                danceNum = 0;
            }
            if (danceNum > 0) {
                tv_wl.setVisibility(View.VISIBLE);
                tv_wl.setText("当前房间舞力值： " + StringUtils.formatDecimal(danceNum));
            } else {
                tv_wl.setVisibility(View.GONE);
            }
        } else if (getRequestUrl(UrlConstants.GET_ONLINE_MATCH_DATA).equals(url)) {
            liveMatchDataInfo = JsonUtils.toBean(response, LiveMatchDataInfo.class);
            // Sets up the score board and initial camera state from the freshly stored data.
            initMatch();
        } else if (getRequestUrl(UrlConstants.GET_GIFTS).equals(url)) {
            showRewards(JsonUtils.toBean(response, RewardInfo.class));
        } else if (getRequestUrl(UrlConstants.LOGIN_RTC).equals(url)) {
            LoginRtcInfo loginRtcInfo = JsonUtils.toBean(response, LoginRtcInfo.class);
            // rtcAuthInfo stays null unless the full response is present, and onInvite then
            // declines any invitation.
            if (loginRtcInfo != null && loginRtcInfo.getData() != null && loginRtcInfo.getData().getResponse() != null) {
                LoginRtcInfo.DataBean.ResponseBean rtc = loginRtcInfo.getData().getResponse();
                rtcAuthInfo = new AliRtcAuthInfo();
                rtcAuthInfo.setConferenceId(rtc.getChannel());
                rtcAuthInfo.setAppid(rtc.getAppid());
                rtcAuthInfo.setNonce(rtc.getNonce());
                rtcAuthInfo.setTimestamp(rtc.getTimestamp());
                // The numeric user id is turned into text for the RTC sign-in.
                rtcAuthInfo.setUserId("" + rtc.getUserid());
                rtcAuthInfo.setGslb(rtc.getGslb());
                rtcAuthInfo.setToken(rtc.getToken());
            }
        }
    }

    /**
     * Pairs the two member answers in either order: the first answer raises the count to 1, the
     * second to 2, which resets it and opens the dialog.
     */
    private void onUsersAnswer() {
        userAnswers++;
        if (userAnswers >= 2) {
            userAnswers = 0;
            // false opens the members dialog in its portrait layout.
            showDialog(false);
        }
    }

    /** The score board of an online match, and the host's camera state when it is off. */
    private void initMatch() {
        if (liveMatchDataInfo == null || liveMatchDataInfo.getData() == null) {
            return;
        }
        String scoreUrl = liveMatchDataInfo.getData().getScore_url();
        if (!TextUtils.isEmpty(scoreUrl)) {
            // Created but not shown; a TYPE_CJ message with "1" from the host shows it.
            palyCJWebDialog = new PalyCJWebDialog(this, scoreUrl, true, () -> {
            });
        }
        // A camera value of "close" in the match data is handled like a camera-off message from
        // the host.
        if ("close".equals(liveMatchDataInfo.getData().getCamera())) {
            camerOrSC("0", LiveContentAdapter2.TYPE_CAMERA_OPEN);
        }
    }

    /** 15: host camera off ("0", the match picture is shown) / on ("1"); 16: score board shown / hidden. */
    @Override
    public void camerOrSC(String code, int wh) {
        // The base version only logs the state.
        super.camerOrSC(code, wh);
        if (wh == LiveContentAdapter2.TYPE_CAMERA_OPEN) {
            String pic = liveMatchDataInfo != null && liveMatchDataInfo.getData() != null
                    ? liveMatchDataInfo.getData().getOnline_match_back_pic() : null;
            // "0" without a match picture changes nothing, and codes other than "0" and "1" are
            // ignored.
            if ("0".equals(code) && !TextUtils.isEmpty(pic)) {
                iv_camera_pic.setVisibility(View.VISIBLE);
                Glide.with(this).load(pic).into(iv_camera_pic);
            } else if ("1".equals(code)) {
                iv_camera_pic.setVisibility(View.GONE);
            }
        } else if (wh == LiveContentAdapter2.TYPE_CJ && palyCJWebDialog != null) {
            // Any code other than "1" hides the score board.
            if ("1".equals(code)) {
                palyCJWebDialog.show();
            } else {
                palyCJWebDialog.dialogDissmiss();
            }
        }
    }

    /** Goods pushed by the host open the goods list. */
    @Override
    protected void onChatMessage(LiveChatInfo chatInfo) {
        // The base handles storing, showing and the control hooks; afterwards, pushed goods open
        // the list.
        super.onChatMessage(chatInfo);
        if (chatInfo.type == LiveContentAdapter2.TYPE_SHARE_GOODS) {
            showGoods();
        }
    }

    /** The host invites this viewer to co-host: accepted, this user joins the RTC channel. */
    @Override
    public void onInvite(LiveChatInfo chatInfo) {
        // The inviter, who gets every answer sent from this dialog.
        final String hostId = chatInfo.user_id;
        ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.live_invite_title), "",
                getString(R.string.live_invite_refuse), getString(R.string.live_invite_agree));
        dialog.setCancelClick(v -> {
            dialog.dismiss();
            sendContactAnswer(hostId, CONTACK_CANCEL);
        });
        dialog.setOnSureClick(view -> {
            dialog.dismiss();
            // Without the LOGIN_RTC sign-in or an engine, accepting is answered as a refusal.
            if (rtcAuthInfo == null || aliEngine == null) {
                sendContactAnswer(hostId, CONTACK_CANCEL);
                return;
            }
            // The host shows the guest's tile when its camera arrives, then marks it connected on "agree".
            aliEngine.setChannelProfile(AliRtcEngine.AliRTCSDK_Channel_Profile.AliRTCSDK_Interactive_live);
            aliEngine.setClientRole(AliRtcEngine.AliRTCSDK_Client_Role.AliRTCSDK_Interactive);
            aliEngine.joinChannel(rtcAuthInfo, App.getInstance().getUserName());
            aliEngine.configLocalAudioPublish(true);
            aliEngine.configLocalCameraPublish(true);
            aliEngine.publish();
            // In the base onContactMessage, "agree" maps to onConnecting and "join" to guestJoin;
            // both are sent right after publish() is called.
            sendContactAnswer(hostId, CONTACK_AGREE);
            isConnectLm = true;
            isRtcConnecting = true;
            sendContactAnswer(hostId, CONTACK_JOIN);
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back goes through exit(), which leaves the RTC channel before finishing.
        exit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            // Playback pauses in the background; onResume restarts it only when there is a
            // LiveInfo and nothing is playing.
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null && liveInfo != null && !videoView.isPlaying()) {
            videoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) {
            // Playback stops before the base onDestroy sends the exit message, closes the socket
            // and destroys the engine.
            videoView.stopPlayback();
        }
        super.onDestroy();
    }
}
