/*
 * Holds a jump target string and three int ids, exposed through plain getters and setters with no
 * checks. Unset ids read 0, so a 0 cannot be told apart from an id that is missing.
 */
package com.mivara.dancelog.model;

public class JumpBeanInfo {

    private String jump_to;
    private int course_author_id;
    private int course_id;
    private int anchor_id;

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

    public int getAnchor_id() {
        return anchor_id;
    }

    public void setAnchor_id(int anchor_id) {
        this.anchor_id = anchor_id;
    }
}
