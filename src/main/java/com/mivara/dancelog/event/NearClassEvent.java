/*
 * Event that carries one course id, used to prompt the user about the next lesson.
 */
package com.mivara.dancelog.event;

/**
 * 要提示用户"下一节课"：courseId 是最近在学的课程（course_user_id）。
 */
public class NearClassEvent {
    public int courseId;

    public NearClassEvent(int courseId) {
        this.courseId = courseId;
    }
}
