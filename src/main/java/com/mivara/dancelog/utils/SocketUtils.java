/*
 * Builds Socket.IO client sockets that carry the login token and user id in the query string. One
 * private-chat socket is cached in static state. The "join" and "chat" emits and the chat listener
 * registration are wrapped here. Callers get a socket from getSocketMain or initSocket, attach
 * listeners with onMessage, connect it themselves, and then call join. No method here calls
 * connect.
 */
package com.mivara.dancelog.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.mivara.dancelog.App;
import com.mivara.dancelog.model.ChatInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URISyntaxException;
import java.util.Date;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

/**
 * Socket.IO 连接。私信用一条共用的连接（地址是服务器返回的 chat_server_url），直播间各自建连接。
 * 连上后发 "join" 进房间：私信进自己 user_id 的房间，直播间再带上 type；
 * 私信的收发事件都是 "chat"，内容是 ChatInfo 的 JSON。
 * 断线重连由各页面自己做，所以这里关掉了自动重连。
 */
public class SocketUtils {
    private static final String EVENT_JOIN = "join";
    private static final String EVENT_CHAT = "chat";

    /**
     * mainSocket and mainKey are assigned only inside the synchronized getSocketMain, so they
     * change together. mainKey is non-null only while mainSocket is.
     */
    private static Socket mainSocket;
    private static String mainKey;

    private SocketUtils() {
    }

    /** 私信共用的连接；还没拿到 chat 地址或地址不合法时为 null。地址或登录的用户（token、user_id）变了会换一条新连接。 */
    public static synchronized Socket getSocketMain() {
        String url = App.getInstance().getChatUrl();
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The key joins URL, token and user id with "|". A change in any one of them, such as a
        // new token after logging in again, replaces the cached socket.
        String key = url + "|" + LoginUtils.getToken(App.getContext()) + "|" + App.getInstance().getUserId_2();
        if (mainSocket == null || !key.equals(mainKey)) {
            if (mainSocket != null) {
                // The old socket is disconnected and all its listeners are removed before it is
                // dropped, so handlers registered on it stop firing.
                mainSocket.disconnect();
                mainSocket.off();
            }
            mainSocket = initSocket(url);
            // When initSocket returns null the key is cleared as well, so the next call tries to
            // build the socket again.
            mainKey = mainSocket == null ? null : key;
        }
        return mainSocket;
    }

    /** 建一条新连接（不自动连上），url 不合法时返回 null。连接参数里带 token 和 user_id。 */
    public static Socket initSocket(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        IO.Options options = new IO.Options();
        // forceNew gives every call its own connection manager instead of one shared per URL. This
        // keeps the chat socket and each live-room socket independent.
        options.forceNew = true;
        options.reconnection = false;
        options.query = "token=" + Uri.encode(LoginUtils.getToken(App.getContext()))
                + "&user_id=" + Uri.encode(App.getInstance().getUserId_2());
        try {
            return IO.socket(url, options);
        } catch (URISyntaxException e) {
            LogUtils.w("initSocket: bad url " + url);
            return null;
        }
    }

    /** 进自己的私信房间。 */
    public static void join(Socket socket) {
        emitJoin(socket, null);
    }

    /** 进直播间，type 是服务器区分房间用户的类型。 */
    public static void join(Socket socket, String type) {
        emitJoin(socket, type);
    }

    private static void emitJoin(Socket socket, String type) {
        if (socket == null) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("user_id", App.getInstance().getUserId_2());
            if (type != null) {
                data.put("type", type);
            }
        } catch (JSONException ignored) {
        }
        socket.emit(EVENT_JOIN, data);
    }

    /** 给 toUserId 发一条私信。 */
    public static void chat(Socket socket, String toUserId, String message) {
        if (socket == null) {
            return;
        }
        ChatInfo info = new ChatInfo();
        info.user_id = App.getInstance().getUserId_2();
        info.receive_id = toUserId;
        info.message = message;
        info.createdate = TimeUtils.getTime(new Date());
        socket.emit(EVENT_CHAT, JsonUtils.toJSONString(info));
    }

    /** 收私信；同一个 listener 先去掉再加，重连后重复调用也只收一份。 */
    public static void onMessage(Socket socket, Emitter.Listener listener) {
        if (socket == null || listener == null) {
            return;
        }
        socket.off(EVENT_CHAT, listener);
        socket.on(EVENT_CHAT, listener);
    }
}
