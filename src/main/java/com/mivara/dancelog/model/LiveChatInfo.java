/*
 * Holds one chat message: its sender, receiver, text, gift and timing fields as public
 * Serializable data. The int type field selects how a message is handled, using the codes listed
 * beside it.
 */
package com.mivara.dancelog.model;

import java.io.Serializable;

public class LiveChatInfo implements Serializable {

    public String id;
    public String name;
    public String pic;
    public String message;
    public String learntime;
    public String date;
    public String reward_pic;
    public int reception_type;
    public int type;//消息类型: 0普通用户1主播2用户头部送礼广播3主播离开直播间通知4添加课程5改变排序开播10会话管理-忽略主播开播豪华入场效果,11封禁请重新登陆
    public String user_id;
    public String receive_id;
    public int gift_count;
    public String competition_no;//赛事提交的数据编号
    public int voice;//是否开启语音转码 0不开启 1开启
}
