/*
 * Runs a full-screen live room chat over a socket.io client that connects to the URL saved under
 * "room_server_url". On every connect it joins room "2", and it sends an enter notice (type 1)
 * only on the first connect. Incoming "msg" events from other users are appended to a list that is
 * stacked from the bottom. A chat message is added to the local list first and then sent as JSON
 * on the "message" event; onDestroy sends an exit notice (type 2) before removing the listeners
 * and disconnecting. Socket callbacks come off the main thread, so each listener posts its work
 * through runOnUiThread before it touches views or the adapter.
 */
package com.mivara.dancelog.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.model.LiveChatInfo;
import com.mivara.dancelog.ui.adapter.LiveContentAdapter2;
import com.mivara.dancelog.ui.views.LiveRoomDialog;
import com.mivara.dancelog.utils.ClassUtil;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.utils.SocketUtils;
import com.mivara.dancelog.utils.SoftHideKeyBoardUtil;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

/**
 * 直播间
 */

public class LiveRoomActivity extends BaseActivity implements View.OnClickListener {

    /**
     * iv_head only gets a long-press handler that opens the keyboard; look and question are wired
     * to onClick.
     */
    ImageView iv_head, iv_look, iv_question, iv_more;
    RecyclerView recyclerView;
    TextView tv_more;
    TextView tv_send;

    LiveContentAdapter2 liveContentAdapter2;
    /**
     * Kept as a field because scroll() starts its smooth scroll through this manager.
     */
    LinearLayoutManager linearLayoutManager;

    public static void start(Context context) {
        context.startActivity(new Intent(context, LiveRoomActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_live_room);
        ImmersionBar.with(this)
                .fullScreen(true)
                .transparentBar()
                .init();

        SoftHideKeyBoardUtil.assistActivity(this);

        // findView must run before initView2, which uses recyclerView, and initSocket runs last
        // because its listeners add to liveContentAdapter2.
        findView();
        initView2();

        initSocket();


    }

    /**
     * Stays null when no server URL is saved; attemptSend and onDestroy check for null, and the
     * enter notice is only reached through listeners on a non-null socket.
     */
    Socket mSocket;

    private void initSocket() {
        // A missing or empty URL leaves mSocket null, so the method returns without registering
        // listeners and chat sending stays inert.
        if (!TextUtils.isEmpty(PreferencesUtils.getString(LiveRoomActivity.this, "room_server_url"))) {
            mSocket = SocketUtils.initSocket(PreferencesUtils.getString(LiveRoomActivity.this, "room_server_url"));
        }

        if (mSocket == null) {
            return;
        }

        // 监听socket事件
        mSocket.on("connect", onConnect);
        // Disconnect, connect_error and connect_timeout share one listener, so each of them leads
        // to a new connect attempt.
        mSocket.on("disconnect", onDisconnect);
        mSocket.on("connect_error", onDisconnect);
        mSocket.on("connect_timeout", onDisconnect);
        mSocket.on("msg", onMessage);
        // Connects only after all listeners are registered, so the first connect event is not
        // missed.
        mSocket.connect();

    }


    // 确认连上之后的发送
    boolean firstEnter;
    Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            LogUtils.i("hrx", "-onConnect-");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The join runs on every connect, including reconnects triggered by
                        // onDisconnect, while the enter notice is gated by firstEnter.
                        SocketUtils.join(mSocket, "2");
                        Log.e("tag", "234===777778888");
                        // 首次连上后发送进入房间消息
                        if (!firstEnter) {
                            attemptSendEnter();
                            firstEnter = true;
                        }
                    } catch (Exception e) {
                        firstEnter = false;
                        LogUtils.i("hrx", "--加入房间--" + e.getMessage());
                    }
                }
            });
        }
    };

    /**
     * Parses args[0] as LiveChatInfo JSON; an optional String in args[1] replaces the message
     * text. Example: args ["{...}", "hi"] shows "hi".
     */
    Emitter.Listener onMessage = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            LogUtils.i("hrx", "-onMessage-" + args[0]);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (args != null && args.length > 0) {

                        LiveChatInfo mLiveChatInfo = null;
                        Log.e("tag", "234===7777");
                        if (args[0] != null) {
                            mLiveChatInfo = JsonUtils.toBean(args[0].toString(), LiveChatInfo.class);
                        }
                        if (null == mLiveChatInfo) {
                            return;
                        }
                        if (args.length > 1) {
                            if (args[1] instanceof String) {
                                mLiveChatInfo.message = (String) args[1];
                            }
                        }

                        // 只显示其他用户的消息
                        if (!TextUtils.isEmpty(mLiveChatInfo.user_id)
                                && !mLiveChatInfo.user_id.equals(App.getInstance().getUserId_2())) {
                            liveContentAdapter2.add(mLiveChatInfo);
                            scroll();
                        }

                    }
                }
            });
        }
    };



    /**
     * A new dialog is assigned on each showDialog call.
     */
    LiveRoomDialog liveRoomDialog;

    private Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            LogUtils.i("hrx", "-onDisconnect-" + args[0].toString());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Calls connect again on every disconnect, error or timeout; onDestroy removes
                    // this listener first, so its own disconnect does not reconnect.
                    mSocket.connect();
                }
            });
        }
    };


    private void initView2() {

        liveContentAdapter2 = new LiveContentAdapter2(this);

        //设置线性布局
        linearLayoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short chat at the bottom of the list, next to the input.
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);


        //设置Adapter
        recyclerView.setAdapter(liveContentAdapter2);

    }

    private EditText chatEt;

    private void findView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);
        tv_more = (TextView) findViewById(R.id.tv_more);
        tv_more.setOnClickListener(this);

        iv_head = (ImageView) findViewById(R.id.iv_head);

        iv_look = (ImageView) findViewById(R.id.look);
        iv_question = (ImageView) findViewById(R.id.question);
        iv_look.setOnClickListener(this);
        iv_question.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.rv);

        tv_send = findViewById(R.id.tv_send);

        iv_more = (ImageView) findViewById(R.id.iv_more);
        iv_more.setOnClickListener(this);

        chatEt = (EditText) findViewById(R.id.et_chat);
        // Returning false leaves the IME action to its default handling; messages are sent only
        // through tv_send.
        chatEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override

            public boolean onEditorAction(TextView v, int arg1, KeyEvent arg2) {
                return false;
            }
        });

        findViewById(R.id.tv_send).setOnClickListener(this);

        iv_head.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Focusing programmatically first lets showSoftInput attach the keyboard to
                // chatEt; returning false leaves the long press unconsumed.
                chatEt.setFocusable(true);
                chatEt.setFocusableInTouchMode(true);
                chatEt.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) chatEt
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);

                inputManager.showSoftInput(chatEt, 0);

                return false;
            }
        });
    }

    /**
     * Set to QUETYPE by the question button; attemptSend applies the prefix once and resets it to
     * COMMONTYPE.
     */
    int chatType = 0;
    final int COMMONTYPE = 0;
    final int QUETYPE = 1;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:

                finish();

                break;
            case R.id.iv_more:

                // If either view is showing, both are hidden and the open icon is set; only when
                // both are hidden are both shown again.
                if (recyclerView.getVisibility() == View.VISIBLE || tv_more.getVisibility() == View.VISIBLE) {
                    recyclerView.setVisibility(View.GONE);
                    tv_more.setVisibility(View.GONE);

                    iv_more.setBackgroundResource(R.mipmap.icon_open);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    tv_more.setVisibility(View.VISIBLE);
                    iv_more.setBackgroundResource(R.mipmap.icon_slice);
                }

                break;


            case R.id.look:

                Toast.makeText(this,
                        "look", Toast.LENGTH_LONG).show();

                break;
            case R.id.question:

                // Question mode lasts until the next successful send, and cancelling input does
                // not clear it.
                chatType = QUETYPE;

                chatEt.setFocusable(true);
                chatEt.setFocusableInTouchMode(true);
                chatEt.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) chatEt
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);

                inputManager.showSoftInput(chatEt, 0);
                break;


            case R.id.tv_send:


                attemptSend();

                break;


            case R.id.tv_more:

                showDialog();
                break;

            default:
                break;
        }
    }

    public void showDialog() {

        liveRoomDialog = new LiveRoomDialog(LiveRoomActivity.this);
        liveRoomDialog.show(getSupportFragmentManager(), "tag");
    }

    /**
     * No base title bar, because the screen is full-screen with transparent bars.
     */
    @Override
    protected boolean showTitleBar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mSocket != null) {
            // 退出前发送离开房间消息
            attemptSendExit();
            mSocket.off("connect", onConnect);
            mSocket.off("disconnect", onDisconnect);
            mSocket.off("connect_error", onDisconnect);
            mSocket.off("connect_timeout", onDisconnect);
            mSocket.off("msg", onMessage);
            mSocket.disconnect();
        }
    }


    private void attemptSend() {
        // With no socket or no connection it returns silently and the text stays in the box.
        if (mSocket == null || !mSocket.connected()) {
            return;
        }

        String message = chatEt.getText().toString().trim();
        if (TextUtils.isEmpty(message)) {
            chatEt.requestFocus();
            return;
        }
        if (chatType == QUETYPE) {
            // Example: "hello" typed in question mode is sent as "提问 hello", and the next message
            // is plain again.
            message = "提问 " + message;
            chatType = COMMONTYPE;
        }
        // The box is cleared before the send, and the item is added to the local list before it is
        // emitted.
        chatEt.setText("");

        LiveChatInfo liveChatInfo = new LiveChatInfo();
        liveChatInfo.message = message;
        liveChatInfo.user_id = App.getInstance().getUserId_2();
        liveChatInfo.date = ClassUtil.getCurrentTime();
        liveContentAdapter2.add(liveChatInfo);
        scroll();
        // pic and name are copied only when the login info has a non-empty picture; without one,
        // name is also left unset.
        if (null != LoginUtils.getInstance().getLoginInfo(this) && null != LoginUtils.getInstance().getLoginInfo(this).getParamlist() && !TextUtils.isEmpty(LoginUtils.getInstance().getLoginInfo(this).getParamlist().getPic())) {
            liveChatInfo.pic = LoginUtils.getInstance().getLoginInfo(this).getParamlist().getPic();
            liveChatInfo.name = LoginUtils.getInstance().getLoginInfo(this).getParamlist().getUsername();
        }
        // 3: 普通消息
        liveChatInfo.type = 3;

        String info = JsonUtils.toJSONString(liveChatInfo);
        LogUtils.i("hrx", "-attemptSend-" + info);

        mSocket.emit("message", info);

    }


    /**
     * Also adds a row with no message text to the local list, carrying only the user id and time.
     */
    private void attemptSendEnter() {
        if (!mSocket.connected()) {
            return;
        }

        LiveChatInfo liveChatInfo = new LiveChatInfo();
        liveChatInfo.user_id = App.getInstance().getUserId_2();
        liveChatInfo.date = ClassUtil.getCurrentTime();
        liveContentAdapter2.add(liveChatInfo);
        if (null != LoginUtils.getInstance().getLoginInfo(this) && null != LoginUtils.getInstance().getLoginInfo(this).getParamlist() && !TextUtils.isEmpty(LoginUtils.getInstance().getLoginInfo(this).getParamlist().getPic())) {
            liveChatInfo.pic = LoginUtils.getInstance().getLoginInfo(this).getParamlist().getPic();
            liveChatInfo.name = LoginUtils.getInstance().getLoginInfo(this).getParamlist().getUsername();
        }
        // 1: 进入房间
        liveChatInfo.type = 1;

        String info = JsonUtils.toJSONString(liveChatInfo);
        LogUtils.i("hrx", "-attemptSendEnter-" + info);

        mSocket.emit("message", info);
    }

    /**
     * Called from onDestroy; it also adds a row to the local list just before the screen goes
     * away.
     */
    private void attemptSendExit() {
        if (!mSocket.connected()) {
            return;
        }

        LiveChatInfo liveChatInfo = new LiveChatInfo();
        liveChatInfo.user_id = App.getInstance().getUserId_2();
        liveChatInfo.date = ClassUtil.getCurrentTime();
        liveContentAdapter2.add(liveChatInfo);
        if (null != LoginUtils.getInstance().getLoginInfo(this) && null != LoginUtils.getInstance().getLoginInfo(this).getParamlist() && !TextUtils.isEmpty(LoginUtils.getInstance().getLoginInfo(this).getParamlist().getPic())) {
            liveChatInfo.pic = LoginUtils.getInstance().getLoginInfo(this).getParamlist().getPic();
            liveChatInfo.name = LoginUtils.getInstance().getLoginInfo(this).getParamlist().getUsername();
        }
        // 2: 退出房间
        liveChatInfo.type = 2;

        String info = JsonUtils.toJSONString(liveChatInfo);
        LogUtils.i("hrx", "-attemptSendExit-" + info);

        mSocket.emit("message", info);
    }


    /**
     * Targets the last item and snaps its top into view; with an empty adapter no target position
     * is set.
     */
    public void scroll() {
        // 聊天框滑动到最底部
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(this) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        if (liveContentAdapter2.getItemCount() > 0)
            smoothScroller.setTargetPosition(liveContentAdapter2.getItemCount() - 1);
        linearLayoutManager.startSmoothScroll(smoothScroller);
    }

}
