/*
 * Holds a jump target: the from and jump_to strings plus three int ids, each reading 0 when unset.
 * The fields and accessors match SplashInfo.PicInfo.JumpBean, but this class is not Serializable
 * and the two share no type, so a value of one cannot be used where the other is expected.
 */
package com.mivara.dancelog.model;

public class WebJumpInfo {
    private String from;
    private String jump_to;
    private int anchor_id;
    private int course_author_id;
    private int course_id;

    public int getAnchor_id() {
        return anchor_id;
    }

    public void setAnchor_id(int anchor_id) {
        this.anchor_id = anchor_id;
    }

    public String getJump_to() {
        return jump_to;
    }

    public void setJump_to(String jump_to) {
        this.jump_to = jump_to;
    }

    public int getCourse_author_id() {
        return course_author_id;
    }

    public void setCourse_author_id(int course_author_id) {
        this.course_author_id = course_author_id;
    }

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
