/*
 * Carries the room id and room password a student needs to enter a live class; room_id is an int
 * and reads 0 when not supplied.
 */
package com.mivara.dancelog.model;

/**
 * H5 传来的学生进入直播课数据
 */
public class StudentEnterLiveClass {

    private int room_id;
    private String room_password;

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public String getRoom_password() {
        return room_password;
    }

    public void setRoom_password(String room_password) {
        this.room_password = room_password;
    }
}
