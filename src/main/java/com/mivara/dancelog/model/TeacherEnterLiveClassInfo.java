/*
 * Carries a teacher's live class entry data: the class status, the appointment order id and the
 * room id.
 */
package com.mivara.dancelog.model;

/**
 * H5 传来的老师进入直播课数据
 */
public class TeacherEnterLiveClassInfo {

    private String status;//wait 待开课 in_class 上课中
    private int appoint_order_id;
    /**
     * An absent value reads as 0, so a missing room id falls on the no-room side of the check.
     */
    private int room_id;//大于0 表示已有直播间，可恢复

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getAppoint_order_id() {
        return appoint_order_id;
    }

    public void setAppoint_order_id(int appoint_order_id) {
        this.appoint_order_id = appoint_order_id;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }
}
