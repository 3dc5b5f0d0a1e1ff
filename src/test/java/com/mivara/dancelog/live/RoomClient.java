/*
 * Acts as a second member of a live room over its own Socket.IO connection, passing the token and
 * user id as query parameters. On each connect it emits a join that carries the user id and the
 * room id under type. Each msg event is parsed into a LiveChatInfo and added to a list, which
 * got() searches under the same lock. send() emits a message event with the JSON text, and close()
 * disconnects.
 */
package com.mivara.dancelog.live;

import com.alibaba.fastjson.JSON;
import com.mivara.dancelog.model.LiveChatInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import io.socket.client.IO;
import io.socket.client.Socket;

/** Another member of a live room (a second phone): its own socket to the room server. */
final class RoomClient {
    final String userId;
    private final Socket socket;
    /**
     * Received messages in arrival order; the socket's event thread adds to it while test code
     * reads, hence the shared monitor.
     */
    private final List<LiveChatInfo> received = new ArrayList<>();

    RoomClient(String url, String token, String userId, String roomId) throws Exception {
        this.userId = userId;
        IO.Options options = new IO.Options();
        // forceNew gives this client its own connection rather than reusing a manager already open
        // to the same server.
        options.forceNew = true;
        options.query = "token=" + token + "&user_id=" + userId;
        socket = IO.socket(url, options);
        socket.on("msg", args -> {
            synchronized (received) {
                received.add(JSON.parseObject(String.valueOf(args[0]), LiveChatInfo.class));
            }
        });
        socket.on(Socket.EVENT_CONNECT, args -> {
            JSONObject join = new JSONObject();
            try {
                join.put("user_id", userId);
                join.put("type", roomId);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            socket.emit("join", join);
        });
        socket.connect();
    }

    boolean connected() {
        return socket.connected();
    }

    /** The first message received of that type (and message text, when not null), or null. */
    LiveChatInfo got(int type, String message) {
        synchronized (received) {
            for (LiveChatInfo c : received) {
                if (c.type == type && (message == null || message.equals(c.message))) return c;
            }
        }
        return null;
    }

    void send(int type, String message, String receiveId) {
        LiveChatInfo c = new LiveChatInfo();
        c.type = type;
        c.message = message;
        c.user_id = userId;
        c.name = "user " + userId;
        c.receive_id = receiveId;
        socket.emit("message", JSON.toJSONString(c));
    }

    void close() {
        socket.disconnect();
        socket.close();
    }
}
