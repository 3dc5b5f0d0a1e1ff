/*
 * One ad slot in a carousel. It has a picture, a type that picks how the ad is followed (url,
 * inner_jump or wxxcx_jump), content for links, the wxxcx fields for mini-program jumps, and a
 * JumpBean for in-app jumps. It is Serializable so it can sit inside MusicCategoryList. JumpBean
 * must be Serializable too, since it is a field here, or serializing an ad with a jump would fail
 * with NotSerializableException.
 */
package com.mivara.dancelog.model;

import java.io.Serializable;

/**
 * 广告位（音乐页、训练页的轮播）。MusicCategoryList 是 Serializable，所以这里也是。
 */
public class AdsInfo implements Serializable {

    /**
     * pic, content and the wxxcx fields are public and can be read directly. type and jump are
     * private and go through accessors.
     */
    public String pic;
    private String type;//url、inner_jump、wxxcx_jump
    public String content;//链接
    public String wxxcx_id;//小程序原始id
    public String wxxcx_page;
    public String wxxcx_param;
    /**
     * Set only for inner_jump ads. For url ads the target is in content.
     */
    private JumpBean jump;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public JumpBean getJump() {
        return jump;
    }

    public void setJump(JumpBean jump) {
        this.jump = jump;
    }

    /**
     * 站内跳转参数，type 为 inner_jump 时有
     */
    public static class JumpBean implements Serializable {

        private String jump_to;//live、course
        /**
         * Which of these two ids applies depends on jump_to. The unused one stays 0.
         */
        private int anchor_id;
        private int course_id;

        public String getJump_to() {
            return jump_to;
        }

        public void setJump_to(String jump_to) {
            this.jump_to = jump_to;
        }

        public int getAnchor_id() {
            return anchor_id;
        }

        public void setAnchor_id(int anchor_id) {
            this.anchor_id = anchor_id;
        }

        public int getCourse_id() {
            return course_id;
        }

        public void setCourse_id(int course_id) {
            this.course_id = course_id;
        }
    }
}
