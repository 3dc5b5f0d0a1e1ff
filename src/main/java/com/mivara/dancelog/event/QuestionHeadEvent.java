/*
 * Event naming the user whose avatar was tapped: picture, message, receiver id and name. All are
 * set once in the constructor and exposed only through getters.
 */
package com.mivara.dancelog.event;

/**
 * 主播在提问列表里点了某个用户的头像，要向他发起连麦。
 */
public class QuestionHeadEvent {
    private String pic;
    private String msg;
    /**
     * Id of the user the co-host request is sent to.
     */
    private int receive_id;
    private String name;

    public QuestionHeadEvent(String pic, String msg, int receive_id, String name) {
        this.pic = pic;
        this.msg = msg;
        this.receive_id = receive_id;
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public String getMsg() {
        return msg;
    }

    public int getReceive_id() {
        return receive_id;
    }

    public String getName() {
        return name;
    }
}
