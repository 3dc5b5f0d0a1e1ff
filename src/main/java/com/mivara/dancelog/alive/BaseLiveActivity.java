package com.mivara.dancelog.alive;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alivc.rtc.AliRtcEngine;
import com.alivc.rtc.AliRtcEngineEventListener;
import com.alivc.rtc.AliRtcEngineNotify;
import com.alivc.rtc.AliRtcRemoteUserInfo;
import com.loopj.android.http.RequestParams;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.views.dialog.SendDialog;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.event.AtEvent;
import com.mivara.dancelog.event.QuestionHeadEvent;
import com.mivara.dancelog.http.HttpUtils;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.LiveChatInfo;
import com.mivara.dancelog.model.LiveGoodsInfo;
import com.mivara.dancelog.model.LiveMatchDataInfo;
import com.mivara.dancelog.model.LiveRankInfo;
import com.mivara.dancelog.ui.adapter.LiveContentAdapter2;
import com.mivara.dancelog.ui.views.LiveRoomDialog;
import com.mivara.dancelog.ui.views.LiveShareDialog;
import com.mivara.dancelog.utils.ClassUtil;
import com.mivara.dancelog.utils.DataConstants;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.utils.SocketUtils;
import com.mivara.dancelog.views.dialog.PalyCJWebDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

/**
 * Shared part of the live-room screens (host LivePushActivity, viewer LivePlayActivity):
 * - the RTC engine aliEngine;
 * - the room's chat socket (pref "room_server_url", joined with the room id): incoming messages go
 *   to the chat list (R.id.rv) and to DataConstants.chatInfos, control messages to the hooks below;
 *   outgoing ones are sent by attemptSend* / sen* / sendCamerOrSC;
 * - the room requests: init() sends LOGIN_RTC, GET_LIVE_GOODS, GET_LIVE_RANK, GET_DANCE_NUM,
 *   GET_ONLINE_MATCH_DATA and SAVE_VISIT_LIVE_RECORD, tv_more sends GET_ROOM_USER (TYPE_OFFLINE)
 *   + GET_LIVE_PAY_USER, look sends GET_QUESTION_LIST. The subclasses handle the responses.
 * Chat message types are those of LiveContentAdapter2; type 7 carries the co-host control codes.
 * The subclass sets roomid and its content view before calling init().
 */
public class BaseLiveActivity extends BaseActivity {

    /** Extra of the GET_ROOM_USER request for the users who left the room. */
    public static final String TYPE_OFFLINE = "offline";
    /** Counts shown in the tabs of LiveRoomDialog. */
    public static int onLineNum = 0;
    public static int offLineNum = 0;

    /** Co-host control codes sent with LiveContentAdapter2.TYPE_CONTACK. */
    public static final String CONTACK_INVITE = "invite";
    public static final String CONTACK_AGREE = "agree";
    public static final String CONTACK_CANCEL = "cancel";
    public static final String CONTACK_JOIN = "join";
    public static final String CONTACK_VOICE = "voice";

    public AliRtcEngine aliEngine;
    public String roomid = "";
    /** Room price and whether this user has paid (extras "price" / "ispay"). */
    public int price;
    public boolean ispay;
    /** A guest is connected over RTC / a co-host connection is being set up. */
    public boolean isRtcConnecting = false;
    public boolean isConnectLm = false;

    public LiveGoodsInfo info;
    public LiveRankInfo liveRankInfo;
    public LiveMatchDataInfo liveMatchDataInfo;
    public PalyCJWebDialog palyCJWebDialog;
    public LiveShareDialog liveShareDialog;
    public SendDialog inputDialog;
    public View rl_bottom;
    /** The chat list. */
    public RecyclerView recyclerView;

    protected LiveContentAdapter2 chatAdapter;
    protected Socket mSocket;
    private boolean enterSent = false;
    private NetWorkChange netWorkChange;

    /** Network quality of the RTC link: delay in ms as text, up and down quality levels. */
    public interface NetWorkChange {
        void onChange(String delay, int upQuality, int downQuality);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setHideUI(false);
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected boolean showTitleBar() {
        return false;
    }

    /** Binds the shared views, starts the chat socket and sends the room requests. */
    public void init() {
        price = getIntent().getIntExtra("price", 0);
        ispay = getIntent().getBooleanExtra("ispay", false);
        aliEngine = new AliRtcEngine();
        aliEngine.setRtcEngineEventListener(new AliRtcEngineEventListener() {
            @Override
            public void onPublishResult(int result, String publishId) {
                if (result == 0) {
                    UserPublishResult();
                }
            }
        });
        aliEngine.setRtcEngineNotify(new AliRtcEngineNotify() {
            @Override
            public void onRemoteUserOffLineNotify(String uid) {
                removeRemoteUser(uid);
            }

            @Override
            public void onRemoteTrackAvailableNotify(String uid, AliRtcEngine.AliRtcVideoTrack videoTrack) {
                AliRtcRemoteUserInfo user = aliEngine.getUserInfo(uid);
                if (user != null) {
                    onGuestAgreen(uid, null, null, user, Integer.parseInt(uid), videoTrack);
                }
            }
        });

        rl_bottom = findViewById(R.id.rl_bottom);
        View share = findViewById(R.id.dialog);
        liveShareDialog = share instanceof LiveShareDialog ? (LiveShareDialog) share : null;
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        if (recyclerView != null) {
            chatAdapter = new LiveContentAdapter2(this);
            LinearLayoutManager chatLayoutManager = new LinearLayoutManager(this);
            chatLayoutManager.setStackFromEnd(true);
            recyclerView.setLayoutManager(chatLayoutManager);
            recyclerView.setAdapter(chatAdapter);
        }
        View more = findViewById(R.id.tv_more);
        if (more != null) {
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doRequestRoomUser();
                }
            });
        }

        inputDialog = new SendDialog(this);
        inputDialog.mEditText.setHint(R.string.question);
        inputDialog.setmOnTextSendListener(text -> {
            attemptSendChat(text);
            inputDialog.mEditText.setText("");
            inputDialog.dismiss();
        });
        inputDialog.setOnDismissListener(dialog -> {
            if (rl_bottom != null) {
                rl_bottom.setVisibility(View.VISIBLE);
            }
        });

        initSocket();
        doRequestRoomData();
    }

    //region 请求
    private RequestParams roomParams() {
        RequestParams params = new RequestParams();
        params.put("room_id", roomid);
        return params;
    }

    private void doRequestRoomData() {
        sendRequest(getRequestUrl(UrlConstants.LOGIN_RTC), roomParams());
        sendRequest(getRequestUrl(UrlConstants.SAVE_VISIT_LIVE_RECORD), roomParams());
        sendRequest(getRequestUrl(UrlConstants.GET_LIVE_GOODS), roomParams());
        sendRequest(getRequestUrl(UrlConstants.GET_LIVE_RANK), roomParams());
        sendRequest(getRequestUrl(UrlConstants.GET_DANCE_NUM), roomParams());
        sendRequest(getRequestUrl(UrlConstants.GET_ONLINE_MATCH_DATA), roomParams());
    }

    /**
     * Users who left (GET_ROOM_USER, extra TYPE_OFFLINE) and paid users online (GET_LIVE_PAY_USER);
     * the subclass shows the dialog once both have answered.
     */
    public void doRequestRoomUser() {
        RequestParams params = roomParams();
        params.put("type", TYPE_OFFLINE);
        // Sent without the loading dialog that a String extra would open.
        HttpUtils.sendRequest(this, HttpUtils.HttpMethod.POST, getRequestUrl(UrlConstants.GET_ROOM_USER), params, responseListener, TYPE_OFFLINE);
        sendRequest(getRequestUrl(UrlConstants.GET_LIVE_PAY_USER), roomParams());
    }

    public void doRequestQuestionList() {
        sendRequest(getRequestUrl(UrlConstants.GET_QUESTION_LIST), roomParams());
    }
    //endregion

    /** The room's members in LiveRoomDialog (all chat / online / offline). */
    public void showDialog(boolean isLandscape) {
        if (isFinishing()) {
            return;
        }
        LiveRoomDialog dialog = new LiveRoomDialog(this, roomid, this instanceof LivePushActivity, isLandscape);
        dialog.show(getSupportFragmentManager(), "live_room_users");
    }

    /** Shows the chat list again before the input opens. */
    public void setVisible() {
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public void setNetWorkChange(NetWorkChange netWorkChange) {
        this.netWorkChange = netWorkChange;
    }

    //region 聊天 socket
    private void initSocket() {
        String url = PreferencesUtils.getString(this, "room_server_url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mSocket = SocketUtils.initSocket(url);
        if (mSocket == null) {
            return;
        }
        mSocket.on(Socket.EVENT_CONNECT, onConnect);
        mSocket.on(Socket.EVENT_DISCONNECT, onDisconnect);
        mSocket.on(Socket.EVENT_CONNECT_ERROR, onDisconnect);
        mSocket.on(Socket.EVENT_CONNECT_TIMEOUT, onDisconnect);
        mSocket.on("msg", onMessage);
        mSocket.connect();
    }

    private final Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            runOnUiThread(() -> {
                if (mSocket == null) {
                    return;
                }
                SocketUtils.join(mSocket, roomid);
                if (!enterSent) {
                    enterSent = true;
                    emit(newChatInfo(LiveContentAdapter2.TYPE_ENTER, ""));
                }
            });
        }
    };

    private final Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            runOnUiThread(() -> {
                if (mSocket != null && !isFinishing()) {
                    mSocket.connect();
                }
            });
        }
    };

    private final Emitter.Listener onMessage = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (args == null || args.length == 0 || args[0] == null) {
                return;
            }
            final LiveChatInfo chatInfo = JsonUtils.toBean(args[0].toString(), LiveChatInfo.class);
            if (chatInfo == null) {
                return;
            }
            runOnUiThread(() -> onChatMessage(chatInfo));
        }
    };

    /** One message from the room: kept for the members dialog, shown, and passed to the hooks. */
    protected void onChatMessage(LiveChatInfo chatInfo) {
        String self = App.getInstance().getUserId_2();
        boolean mine = !TextUtils.isEmpty(chatInfo.user_id) && chatInfo.user_id.equals(self);
        if (!mine) {
            List<LiveChatInfo> list = DataConstants.chatInfos.get(roomid);
            if (list == null) {
                list = new ArrayList<>();
                DataConstants.chatInfos.put(roomid, list);
            }
            list.add(chatInfo);
        }
        switch (chatInfo.type) {
            case LiveContentAdapter2.TYPE_CONTACK:
                // Control messages are for one user only.
                if (!mine && self.equals(chatInfo.receive_id)) {
                    onContactMessage(chatInfo);
                }
                break;
            case LiveContentAdapter2.TYPE_CAMERA_OPEN:
            case LiveContentAdapter2.TYPE_CJ:
                if (!mine) {
                    camerOrSC(chatInfo.message, chatInfo.type);
                }
                break;
            case LiveContentAdapter2.TYPE_EXIT:
                if (!mine) {
                    addChat(chatInfo);
                    reMoveUser(chatInfo);
                }
                break;
            default:
                // Own messages were added when sent.
                if (!mine) {
                    addChat(chatInfo);
                }
                break;
        }
    }

    /** Co-host control codes: the host gets agree / cancel / join, a guest gets invite / voice. */
    protected void onContactMessage(LiveChatInfo chatInfo) {
        String code = chatInfo.message == null ? "" : chatInfo.message;
        switch (code) {
            case CONTACK_AGREE:
                onConnecting();
                break;
            case CONTACK_CANCEL:
                onGuestCancel();
                break;
            case CONTACK_JOIN:
                guestJoin(chatInfo);
                break;
            case CONTACK_INVITE:
                onInvite(chatInfo);
                break;
            case CONTACK_VOICE:
                // voice 2 mutes this guest, 1 gives the voice back.
                if (aliEngine != null) {
                    aliEngine.configLocalAudioPublish(chatInfo.voice != 2);
                    aliEngine.publish();
                }
                break;
            default:
                break;
        }
    }

    protected void addChat(LiveChatInfo chatInfo) {
        if (chatAdapter == null) {
            return;
        }
        chatAdapter.add(chatInfo);
        recyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
    }

    private LiveChatInfo newChatInfo(int type, String message) {
        LiveChatInfo chatInfo = new LiveChatInfo();
        chatInfo.type = type;
        chatInfo.message = message;
        chatInfo.user_id = App.getInstance().getUserId_2();
        chatInfo.name = App.getInstance().getUserName();
        chatInfo.pic = App.getInstance().getHeaderUrl();
        chatInfo.date = ClassUtil.getCurrentTime();
        return chatInfo;
    }

    /** Sends one message to the room; false when the socket is not connected. */
    protected boolean emit(LiveChatInfo chatInfo) {
        if (mSocket == null || !mSocket.connected()) {
            LogUtils.i("live socket not connected, message dropped: " + chatInfo.type);
            return false;
        }
        mSocket.emit("message", JsonUtils.toJSONString(chatInfo));
        return true;
    }

    /** A chat line typed in the input dialog. */
    public void attemptSendChat(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        LiveChatInfo chatInfo = newChatInfo(LiveContentAdapter2.TYPE_CHAT, text);
        if (emit(chatInfo)) {
            addChat(chatInfo);
        }
    }

    /** Invites the viewer of the event to co-host. */
    public void attemptSend(QuestionHeadEvent event) {
        LiveChatInfo chatInfo = newChatInfo(LiveContentAdapter2.TYPE_CONTACK, CONTACK_INVITE);
        chatInfo.receive_id = event.getReceive_id() + "";
        isConnectLm = emit(chatInfo);
    }

    /** Mutes (2) or unmutes (1) a guest. */
    public void attemptSendNoVoice(String uid, int voice) {
        LiveChatInfo chatInfo = newChatInfo(LiveContentAdapter2.TYPE_CONTACK, CONTACK_VOICE);
        chatInfo.receive_id = uid;
        chatInfo.voice = voice;
        emit(chatInfo);
    }

    /** A guest's answer to the host's invitation (agree / cancel / join). */
    public void sendContactAnswer(String hostId, String code) {
        LiveChatInfo chatInfo = newChatInfo(LiveContentAdapter2.TYPE_CONTACK, code);
        chatInfo.receive_id = hostId;
        emit(chatInfo);
    }

    /** Pushes the room's goods to the viewers. */
    public void senOpenSoket() {
        emit(newChatInfo(LiveContentAdapter2.TYPE_SHARE_GOODS, ""));
    }

    /** Pushes the class booking to the viewers. */
    public void senOpenYkSoket() {
        emit(newChatInfo(LiveContentAdapter2.TYPE_YK, ""));
    }

    /** Camera (15) or score board (16) state "0"/"1" for the viewers. */
    public void sendCamerOrSC(String code, int wh) {
        emit(newChatInfo(wh, code));
    }
    //endregion

    //region 事件钩子
    /** Camera (15) / score board (16) state from the host. */
    public void camerOrSC(String code, int wh) {
        LogUtils.i("camerOrSC " + wh + ":" + code);
    }

    /** A user left the room: no longer listed (and counted) among the paid users online. */
    public void reMoveUser(LiveChatInfo chatInfo) {
        if (chatInfo == null || TextUtils.isEmpty(chatInfo.user_id)) {
            return;
        }
        for (int i = DataConstants.ONLINE_CHAT_LIST.size() - 1; i >= 0; i--) {
            if (chatInfo.user_id.equals(DataConstants.ONLINE_CHAT_LIST.get(i).user_id)) {
                DataConstants.ONLINE_CHAT_LIST.remove(i);
                onLineNum = Math.max(0, onLineNum - 1);
            }
        }
    }

    /** The invited viewer accepted. */
    public void onConnecting() {
        isConnectLm = true;
    }

    /** The invited viewer refused or withdrew. */
    public void onGuestCancel() {
        isConnectLm = false;
    }

    /** The guest has joined the RTC channel. */
    public void guestJoin(LiveChatInfo chatInfo) {
        isRtcConnecting = true;
    }

    /** The host invited this user to co-host; the viewer screen asks the user. */
    public void onInvite(LiveChatInfo chatInfo) {
        sendContactAnswer(chatInfo.user_id, CONTACK_CANCEL);
    }

    /** RTC: the local stream has been published. */
    public void UserPublishResult() {
        LogUtils.i("rtc publish result, room " + roomid);
    }

    /** RTC: a guest's tracks are available. */
    public void onGuestAgreen(String guestId, AliRtcEngine.AliVideoCanvas cameraCanvas, AliRtcEngine.AliVideoCanvas screenCanvas,
                              AliRtcRemoteUserInfo remoteUserInfo, int rtcUid, AliRtcEngine.AliRtcVideoTrack videoTrack) {
        isRtcConnecting = true;
    }

    /** RTC: a remote user went offline. */
    public void removeRemoteUser(String uid) {
        isRtcConnecting = false;
    }

    /** RTC: this user's connection to the channel ended. */
    public void leaveChannel() {
        isRtcConnecting = false;
        isConnectLm = false;
    }

    /** Turned to landscape: the input and the share panel are closed. */
    public void thansLandespade() {
        closePanels();
    }

    /** Turned to portrait: the input and the share panel are closed. */
    public void thansOrientation() {
        closePanels();
    }

    private void closePanels() {
        if (inputDialog != null && inputDialog.isShowing()) {
            inputDialog.dismiss();
        }
        if (liveShareDialog != null) {
            liveShareDialog.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            thansLandespade();
        } else {
            thansOrientation();
        }
    }

    /** Leaves the room (the exit message goes out in onDestroy). */
    public void exit() {
        if (aliEngine != null) {
            aliEngine.leaveChannel();
        }
        finish();
    }
    //endregion

    /** "@name " from a tapped chat line goes into the input. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AtEvent event) {
        if (event == null || TextUtils.isEmpty(event.name) || inputDialog == null) {
            return;
        }
        setVisible();
        inputDialog.show();
        String str = "@" + event.name + " ";
        inputDialog.mEditText.setText(str);
        inputDialog.mEditText.setSelection(str.length());
        if (rl_bottom != null) {
            rl_bottom.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (inputDialog != null && inputDialog.isShowing()) {
            inputDialog.dismiss();
        }
        if (aliEngine != null) {
            aliEngine.leaveChannel();
            aliEngine.destroy();
        }
        if (mSocket != null) {
            emit(newChatInfo(LiveContentAdapter2.TYPE_EXIT, ""));
            mSocket.off();
            mSocket.disconnect();
            mSocket = null;
        }
        super.onDestroy();
    }
}
