/*
 * Shows a one-to-one chat with the user whose id, avatar URL and name arrive as intent extras.
 * History loads over HTTP, and live messages come from a socket.io socket and from a package-local
 * "message" broadcast. On start it pulls history through the refresh layout, connects the socket
 * and marks the partner's messages as read. Sending first posts the text over HTTP; only after
 * that succeeds is it pushed over the socket, or as a "chat" broadcast when the socket is down,
 * and echoed into the list. Messages from any other sender are dropped, and the newMessage and
 * update flags decide whether the caller gets RESULT_OK on back.
 */
package com.mivara.dancelog.ui.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.ChatInfo;
import com.mivara.dancelog.model.MessageListData;
import com.mivara.dancelog.ui.adapter.UserChatAdapter;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.SocketUtils;
import com.mivara.dancelog.utils.TimeUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;
import com.mivara.dancelog.views.refreshLayout.RefreshLayout;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private Button btn;
    private EditText et;
    private String userId;
    private String headerUrl;
    private String userName;
    private UserChatAdapter adapter;
    private BroadcastReceiver receiver;
    private TextView connectTv;
    private Socket mSocket;
    private boolean isFirst = true;
    private boolean disconnet = false;
    private TextView tv_right;
    private boolean isExit = false;
    /**
     * Set once the mark-read request succeeds; together with newMessage it makes onBackPressed
     * return RESULT_OK.
     */
    private boolean update = false;
    /**
     * Set when a message from the partner arrives by socket or broadcast; onBackPressed then marks
     * read again and returns RESULT_OK.
     */
    private boolean newMessage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setHideUI(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_chat_layout);
        findViews();
        initView();
    }
    private void findViews(){
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        refreshLayout = (RefreshLayout) findViewById(R.id.layout_refresh);
        refreshLayout.setPtrHandler(refreshListener);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("投诉");
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComplaintActivity.start(ChatActivity.this);
            }
        });
        et = (EditText) findViewById(R.id.et);
        btn = (Button) findViewById(R.id.btn);
        btn.setOnClickListener(this);

        connectTv = (TextView) findViewById(R.id.tv_connect);
    }
    /**
     * Pull-to-refresh handler: it waits 100 ms and then reloads the whole history. The request
     * callbacks end the refresh with refreshComplete on both success and failure.
     */
    PtrDefaultHandler refreshListener = new PtrDefaultHandler() {
        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            frame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doRequestGeMessageList();
                }
            }, 100);
        }
    };
    /**
     * Posts autoRefresh so it runs after the layout is attached, which shows the spinner and leads
     * into refreshListener; this is how the first history load starts.
     */
    public void performRefresh() {
        if (refreshLayout != null) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh(true);
                }
            });
        }
    }
    private void initView(){
        userId = getIntent().getStringExtra("userId");
        headerUrl = getIntent().getStringExtra("headerUrl");
        userName = getIntent().getStringExtra("userName");
        setTitle(userName);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        // The adapter receives the partner's id and avatar plus the signed-in user's avatar taken
        // from App.
        adapter = new UserChatAdapter(this,userId,headerUrl,App.getInstance().getHeaderUrl());
        recyclerView.setAdapter(adapter);
        performRefresh();
        initSocket();

        // RECEIVER_NOT_EXPORTED limits this receiver to broadcasts from inside the app; it is
        // unregistered in onDestroy.
        receiver = new ChatReceiver();
        IntentFilter filter = new IntentFilter("message");
        registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        //标记已读
        doRequestRead();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id==R.id.btn){
            doRequestSend();
        }
    }

    /**
     * Reverses the fetched list, replaces the adapter contents and scrolls to the last row. For
     * example, [m3, m2, m1] becomes [m1, m2, m3], and the scroll goes to index 2 (m3). The whole
     * list is replaced, so each refresh reloads instead of prepending.
     */
    private void initDataMessage(List<MessageListData.MessageInfo> list){
        List<MessageListData.MessageInfo> listAll = new ArrayList<>();
        for(int i=list.size()-1;i>=0;i--){
            listAll.add(list.get(i));
        }
        adapter.replaceAll(listAll);
        recyclerView.scrollToPosition(list.size()-1);
    }

    /**
     * Asks for the history with the partner; the result is handled in onRequestSuccess under
     * MESSAGE_GETMESSAGELIST.
     */
    private void doRequestGeMessageList() {
        RequestParams params = new RequestParams();
        params.put("friend_id", userId);
        sendRequest(getRequestUrl(UrlConstants.MESSAGE_GETMESSAGELIST), params);
    }

    private void doRequestSend(){
        // The text is trimmed before the check, so whitespace-only input is refused with a toast
        // and no request is sent.
        String msg = et.getText().toString().trim();
        if (TextUtils.isEmpty(msg)) {
            ToastUtils.show(this,getString(R.string.send_input_check));
            return;
        }
        RequestParams params = new RequestParams();
        params.put("receive_id", userId);
        params.put("message", msg);
        // The raw msg is passed as the extra sendRequest argument, and onRequestSuccess reads it
        // back as args[0]. The input field is cleared only after success.
        sendRequest(getRequestUrl(UrlConstants.MESSAGE_ADD), params, getString(R.string.send_loading), msg);
    }

    // 标记已读
    private void doRequestRead() {
        // Marks messages sent by the partner (send_id) as read; success sets update.
        RequestParams params = new RequestParams();
        params.put("send_id", userId);
        sendRequest(getRequestUrl(UrlConstants.MESSAGE_READ), params);
    }

    @Override
    public void onRequestSuccess(String url, String responseString, Object... args) {
        super.onRequestSuccess(url, responseString, args);
        // Dispatch compares the full request URL, so each branch handles exactly one endpoint.
        if(getRequestUrl(UrlConstants.MESSAGE_GETMESSAGELIST).equals(url)){
            MessageListData md = JsonUtils.toBean(responseString,MessageListData.class);
            // An empty or unparsable response leaves the current list as it is, but the refresh is
            // still ended.
            if(md!=null && md.list!=null && md.list.size()>0){
                initDataMessage(md.list);
            }
            refreshLayout.refreshComplete();
        }else if(getRequestUrl(UrlConstants.MESSAGE_ADD).equals(url)){
            String msg = args[0].toString();
            // Real-time delivery uses the socket only while it is connected; otherwise the text
            // and partner id go out in a broadcast limited to this package.
            if(mSocket!=null && mSocket.connected()) {
                LogUtils.i("hrx", "----" + msg + mSocket.toString());
                SocketUtils.chat(mSocket, userId, msg);
            }else{
                // 使用广播
                Intent intent = new Intent("chat");
                intent.setPackage(getPackageName());
                intent.putExtra("msg", msg);
                intent.putExtra("userId", userId);
                sendBroadcast(intent);
            }
            isFirst = false;
            et.setText("");
            // The sent message is echoed locally with the current time and the signed-in user's id
            // from App, because the history is not reloaded after sending.
            MessageListData.MessageInfo md = new MessageListData.MessageInfo(msg,TimeUtils.getTime(new Date()),"", App.getInstance().getOld_userId(),"");
            adapter.add(md);
            recyclerView.scrollToPosition(adapter.getItemCount()-1);
        }else if(getRequestUrl(UrlConstants.MESSAGE_READ).equals(url)){
            update = true;
        }
    }

    @Override
    public void onRequestFailure(String url, int code, String responseString, String originalResponse, Object... args) {
        super.onRequestFailure(url, code, responseString, originalResponse, args);
        if(getRequestUrl(UrlConstants.MESSAGE_GETMESSAGELIST).equals(url)){
            // Ending the refresh here stops the spinner after a failed load.
            refreshLayout.refreshComplete();
        }else if(getRequestUrl(UrlConstants.MESSAGE_ADD).equals(url)){
            // The text stays in the input field, so the user can send it again.
            ToastUtils.show(this, Utils.getRespError(code, responseString,
                    getString(R.string.send_fail)));
        }else if(getRequestUrl(UrlConstants.MESSAGE_READ).equals(url)){
        }
    }

    /**
     * 初始化socket
     */
    private void initSocket() {
        mSocket = SocketUtils.getSocketMain();
        // With no socket from SocketUtils, none of the socket listeners are attached, and messages
        // move only through HTTP and the broadcasts.
        if (mSocket == null) return;
        mSocket.on(Socket.EVENT_CONNECT, onConnect);
        mSocket.on(Socket.EVENT_DISCONNECT, onDisconnect);
        // Connect errors and timeouts share the disconnect listener, so every one of them counts
        // toward the same reconnect limit.
        mSocket.on(Socket.EVENT_CONNECT_ERROR, onDisconnect);
        mSocket.on(Socket.EVENT_CONNECT_TIMEOUT, onDisconnect);
        if (!mSocket.connected())
            mSocket.connect();
    }

    /**
     * Socket callbacks arrive off the main thread, so joining and subscribing to messages are
     * posted to the UI thread; this runs on every connect, including reconnects.
     */
    Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtils.w("connet===>");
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
     * Parses args[0] as ChatInfo and adds it only when its user_id equals the partner id. The
     * message is stamped with the local current time, not a time taken from the payload.
     */
    Emitter.Listener onMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtils.E("hrx","--" + args[0]);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(args!=null && args.length>0){
                        try {
                            ChatInfo chatInfo = JsonUtils.toBean(args[0].toString(), ChatInfo.class);
                            if (chatInfo == null || TextUtils.isEmpty(chatInfo.user_id) ||
                                    !chatInfo.user_id.equals(userId)) {
                                return;
                            }
                            String time = TimeUtils.getTime(new Date());
                            MessageListData.MessageInfo m = new MessageListData.MessageInfo(chatInfo.message, time, "", chatInfo.user_id, chatInfo.user_id);
                            newMessage = true;
                            adapter.add(m);
                            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                        }catch (Exception ex){}
                    }
                }
            });
        }
    };

    /**
     * Reconnects while the activity is not finishing, at most three times: time goes 0, 1, 2, 3,
     * and then the time < 3 test fails. The counter is never reset, so the limit covers the
     * activity's whole life.
     */
    private Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()){
                        return;
                    }
                    if(mSocket!=null && time < 3 && !mSocket.connected()) {
                        time++;
                        mSocket.connect();
                    }
                }
            });
        }
    };
    /**
     * Number of reconnects started by onDisconnect.
     */
    int time;

    private Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(ChatActivity.this, Utils.getSafeString(R.string.socket_connet_error));
                }
            });
        }
    };

    /**
     * Marks read again if messages arrived during the chat. It sets RESULT_OK when either the
     * earlier read request succeeded or new messages arrived.
     */
    @Override
    public void onBackPressed() {
        if(newMessage){
            doRequestRead();
        }
        if(update || newMessage){
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        isExit = true;
        // Unregisters the receiver and removes the listeners this activity added, so the socket
        // stops calling into it after destruction.
        unregisterReceiver(receiver);
        if (mSocket != null) {
            mSocket.off(Socket.EVENT_CONNECT, onConnect);
            mSocket.off(Socket.EVENT_DISCONNECT, onDisconnect);
            mSocket.off(Socket.EVENT_CONNECT_ERROR, onDisconnect);
            mSocket.off(Socket.EVENT_CONNECT_TIMEOUT, onDisconnect);
            mSocket.off("chat", onMessage);
        }
        super.onDestroy();
    }

    /**
     * Reads a Serializable ChatInfo from the "msg" extra. Like onMessage it ignores other senders,
     * but it keeps the message's own createdate as the time.
     */
    class ChatReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ChatInfo chatInfo = (ChatInfo) intent.getSerializableExtra("msg");
            if (chatInfo != null && !TextUtils.isEmpty(chatInfo.user_id) &&
                    chatInfo.user_id.equals(userId)) {
                MessageListData.MessageInfo m = new MessageListData.MessageInfo(chatInfo.message, chatInfo.createdate, "", chatInfo.user_id, "");
                newMessage = true;
                adapter.add(m);
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            }
        }
    }

    /**
     * Builds the launch intent with the three extras that initView reads.
     */
    public static Intent actionToView(Context context, String tuid,String headerUrl,String name) {
        Intent i = new Intent(context, ChatActivity.class);
        i.putExtra("userId", tuid);
        i.putExtra("headerUrl", headerUrl);
        i.putExtra("userName", name);
        return i;
    }
}
