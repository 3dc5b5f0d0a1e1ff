/*
 * Holds one recommendation entry as four public strings, each null unless set.
 */
package com.mivara.dancelog.model;

import java.io.Serializable;

public class AdInfo implements Serializable {

    public String pic;
    public String action_type;//推荐类型：0列表；1课程；2链接
    public String action_val;//推荐值，跳转至对应列表、课程详情或连接
    public String name;

    /**
     * Sets pic only; action_type, action_val and name stay null.
     */
    public AdInfo(String pic) {
        this.pic = pic;
    }

    public AdInfo() {
    }
}
