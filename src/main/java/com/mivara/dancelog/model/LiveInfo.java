package com.mivara.dancelog.model;

import java.io.Serializable;

/**
 * Fields are public. Unset ints read 0 and unset Strings read null.
 */
public class LiveInfo implements Serializable{
    public String name;
    public String head;
    public String videoUrl;
    public boolean show;
    public boolean ispay;//true是付费
    public String roomId;
    public int num;
    public String url;//头像
    public RoomListInfo.DataBean.ListBean listBean;//某个房间
    public int price;//房间价格
    public String pushUser;
    public String password;//房间密码
    public int id;//房主id
    /**
     * Unlike state below, this is a String. Compare it with equals("2"), not as a number.
     */
    public String live_status;//直播状态: 1未开播2开播中
    public String sd_live_url;//标清拉流地址
    public String hd_live_url;//高清流拉流地址
    //未开播
    public String pic;//直播预告默认图片
    public int state;//直播间状态 1:预告 2：开始
    /**
     * Kept as long, like stop_time, so a timestamp never overflows int.
     */
    public long appoint_time;//预约时间（开播时）时间戳
    public int appoint_order_id;//预约订单id
    public long stop_time;//预约结束时间（开播时）时间戳
    public int is_view_match_screen;//是否显示赛事机位:0不显示1显示
    public BasePayInfo data;//微信支付信息
    public String screen_url;//机位标清地址(rtmp)
    /**
     * The alignment code is also a String ("1" or "2"), not an int.
     */
    public String screen_align;//远端摄像头视图对齐方式 1:视图宽度对齐屏幕宽度，高度等比缩放 2:视图高度对齐屏幕高度，宽度等比缩放
    public String match_url;//比赛链接
    public int userid;//用户id
    public String ud_live_url;//超高清直播拉流地址
}
