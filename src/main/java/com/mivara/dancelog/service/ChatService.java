/*
 * Started-only service that, on every start command, takes the main socket from SocketUtils and
 * connects it if it is not already connected; binding returns null.
 */
package com.mivara.dancelog.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mivara.dancelog.utils.SocketUtils;

import io.socket.client.Socket;

/**
 * 启动时保持 Socket 连接
 */

public class ChatService extends Service {
    private Socket mSocket;
    @Override
    public void onCreate() {
        super.onCreate();
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every startService call; the connected() check keeps repeated starts from
        // reconnecting an open socket.
        initSocket();
        return super.onStartCommand(intent, flags, startId);
    }
    public void initSocket() {
        mSocket= SocketUtils.getSocketMain();
        // When SocketUtils has no socket, the start does nothing.
        if (mSocket==null){
            return;
        }
        if (!mSocket.connected()) {
            mSocket.connect();
        }
    }
}
