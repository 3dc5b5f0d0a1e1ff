// Part of the replacement of the app's API server (stubs/server): the socket.io side (private chat and
// live-room messages), served by netty-socketio on its own loopback port.
package com.mivara.dancelog.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Map;

/**
 * The protocol of utils/SocketUtils and the live screens: a client connects with token and user_id
 * in the query; "join" {user_id} enters the user's own private room, "join" {user_id, type} the live
 * room named by type. "chat" (a ChatInfo JSON: user_id, receive_id, message, createdate) is kept in
 * the store (section "chat", list "messages"; unless MESSAGE_ADD kept it already, see NoticeApi)
 * and sent as "chat" to the receiver's private room.
 * "message" (a LiveChatInfo) is relayed as "msg" to the other sockets of the sender's live rooms; a
 * question (its text begins with 【提问】 or 提问) is also kept in that room's questions.
 */
final class SocketServer {
    private final SocketIOServer server;
    private final String url;

    SocketServer(Store store) {
        int port;
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = probe.getLocalPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        server = new SocketIOServer(config);
        url = "http://127.0.0.1:" + port;
        server.addConnectListener(client -> log(client, "connected"));
        server.addDisconnectListener(client -> log(client, "disconnected"));
        server.addEventListener("join", Object.class, (client, data, ack) -> {
            Object type = data instanceof Map ? ((Map<?, ?>) data).get("type") : null;
            String room = type == null ? privateRoom(userId(client)) : liveRoom(String.valueOf(type));
            client.joinRoom(room);
            log(client, "joined " + room);
        });
        server.addEventListener("chat", Object.class, (client, data, ack) -> {
            JSONObject chat = data instanceof String ? JSON.parseObject((String) data) : (JSONObject) JSON.toJSON(data);
            if (chat == null) return;
            if (chat.getString("user_id") == null || chat.getString("user_id").isEmpty()) {
                chat.put("user_id", userId(client));
            }
            synchronized (store) {
                JSONObject section = store.section("chat");
                JSONArray messages = section.getJSONArray("messages");
                if (messages == null) section.put("messages", messages = new JSONArray());
                JSONObject kept = null; // MESSAGE_ADD has kept it already: relay that one
                for (Object o : messages) {
                    JSONObject m = (JSONObject) o;
                    if (m.getBooleanValue("pending") && m.getString("user_id").equals(chat.getString("user_id"))
                            && m.getString("receive_id").equals(chat.getString("receive_id"))
                            && m.getString("message").equals(chat.getString("message"))) kept = m;
                }
                if (kept != null) {
                    kept.remove("pending");
                    chat.put("id", kept.get("id"));
                    chat.put("createdate", kept.get("createdate"));
                } else {
                    chat.put("id", messages.size() + 1);
                    chat.put("read", 0);
                    messages.add(chat);
                }
            }
            server.getRoomOperations(privateRoom(chat.getString("receive_id"))).sendEvent("chat", client, chat.toJSONString());
            log(client, "chat to " + chat.getString("receive_id"));
        });
        server.addEventListener("message", Object.class, (client, data, ack) -> {
            JSONObject m = data instanceof String ? JSON.parseObject((String) data) : (JSONObject) JSON.toJSON(data);
            String text = m == null || m.getString("message") == null ? "" : m.getString("message");
            for (String room : client.getAllRooms()) {
                if (room.startsWith("live:") && (text.startsWith("【提问】") || text.startsWith("提问"))) keepQuestion(store, room.substring(5), m);
                if (room.startsWith("live:")) server.getRoomOperations(room).sendEvent("msg", client, data);
            }
            log(client, "message relayed");
        });
        server.start();
    }

    /** "http://127.0.0.1:&lt;port&gt;": the chat and room address VERSION_INDEX hands out. */
    String url() {
        return url;
    }

    void stop() {
        server.stop();
    }

    /** A question asked in live room roomId joins the room's questions, which GET_QUESTION_LIST reads. */
    private static void keepQuestion(Store store, String roomId, JSONObject m) {
        synchronized (store) {
            for (Object o : store.section("live").getJSONArray("rooms")) {
                JSONObject room = (JSONObject) o;
                if (roomId.equals(room.getString("room_id"))) room.getJSONArray("questions")
                        .add(new JSONObject().fluentPut("user_id", m.getIntValue("user_id")).fluentPut("message", m.getString("message")));
            }
        }
    }

    private static String userId(SocketIOClient client) {
        String id = client.getHandshakeData().getSingleUrlParam("user_id");
        return id == null ? "" : id;
    }

    private static String privateRoom(String userId) {
        return "user:" + userId;
    }

    private static String liveRoom(String type) {
        return "live:" + type;
    }

    private static void log(SocketIOClient client, String what) {
        System.out.println("[socket-server] user " + userId(client) + ": " + what);
    }
}
