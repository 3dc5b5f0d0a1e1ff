/*
 * One question row in a live room and the element type of QuestionListInfo.DataBean.list, carrying
 * the asker's id and name, a pic field, the message text and a competition number.
 */
package com.mivara.dancelog.model;

/**
 * 直播间一条提问
 */
public class QuestionListBean {

    /**
     * Primitive int, so a missing user_id reads as 0 and cannot be told apart from an id of 0.
     */
    private int user_id;
    private String name;
    private String pic;
    private String message;
    private String competition_no;//赛事编号

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCompetition_no() {
        return competition_no;
    }

    public void setCompetition_no(String competition_no) {
        this.competition_no = competition_no;
    }
}
