/*
 * Plain bean for one WebSocket message: an int type code and a data object, whose MsgDataBean type
 * declares no fields, so the data never carries values.
 */
package com.mivara.dancelog.model;

/**
 * WebSocket 消息，心跳包 msgType 为 1000、msgData 为空对象
 */
public class WebSoketInfo {

    private int msgType;
    private MsgDataBean msgData;

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public MsgDataBean getMsgData() {
        return msgData;
    }

    public void setMsgData(MsgDataBean msgData) {
        this.msgData = msgData;
    }

    public static class MsgDataBean {

    }
}
