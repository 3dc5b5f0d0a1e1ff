/*
 * Holds one music item: ids, a name, media URLs, counts stored as Strings, a share block, and
 * several client flags. Two constructors exist, and the full one builds the share block from
 * separate share arguments. toString prints only part of the state.
 */
package com.mivara.dancelog.model;

import java.io.Serializable;

public class MusicInfo implements Serializable{

    public String id;
    public String category_id;
    public String name;
    public String pic;
    public String url;
    public String like_num;
    public String play_num;
    public String share_num;
    public String favorite_num;
    public String isshow;
    public String orderno;
    public String createdate;
    public ShareInfo shareObj;
    /**
     * isDowload, isPlay and isNear start false on each instance, and isFavarate defaults to false
     * as well.
     */
    public boolean isDowload = false;
    public boolean isPlay = false;
    public boolean isFavarate;
    public int status;
    /**
     * Int field, 0 when unset; the constructors never assign it.
     */
    public int paly_type;
    public int total;
    public String beats_file;
    public String human_file;
    public String multi_file;
    public int course_id;
    public String course_name;
    public String category_name;
    public String category_pic;
    public boolean isNear = false;

    public MusicInfo() {
    }

    /**
     * Copies the scalar arguments as given. Fields such as total, course_id and the file strings
     * keep their defaults.
     */
    public MusicInfo(String id, String category_id, String name, String pic, String url, String like_num, String play_num, String share_num, String favorite_num, String isshow, String orderno, String createdate, ShareInfo shareObj, int status, String share_url, String share_title, String share_desc, String share_pic) {
        this.id = id;
        this.category_id = category_id;
        this.name = name;
        this.pic = pic;
        this.url = url;
        this.like_num = like_num;
        this.play_num = play_num;
        this.share_num = share_num;
        this.favorite_num = favorite_num;
        this.isshow = isshow;
        this.orderno = orderno;
        this.createdate = createdate;
        this.shareObj = shareObj;
        this.status = status;
        // The shareObj left after construction is this new ShareInfo, built from share_desc,
        // share_pic, share_title and share_url. It replaces the value assigned from the shareObj
        // argument a few steps earlier.
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.desc = share_desc;
        shareInfo.pic = share_pic;
        shareInfo.title = share_title;
        shareInfo.url = share_url;
        this.shareObj = shareInfo;
    }

    /**
     * Prints the fields from id through createdate, then shareObj (through its own toString),
     * status, total and isPlay. Other fields do not appear in the output.
     */
    @Override
    public String toString() {
        return "MusicInfo{" +
                "id='" + id + '\'' +
                ", category_id='" + category_id + '\'' +
                ", name='" + name + '\'' +
                ", pic='" + pic + '\'' +
                ", url='" + url + '\'' +
                ", like_num='" + like_num + '\'' +
                ", play_num='" + play_num + '\'' +
                ", share_num='" + share_num + '\'' +
                ", favorite_num='" + favorite_num + '\'' +
                ", isshow='" + isshow + '\'' +
                ", orderno='" + orderno + '\'' +
                ", createdate='" + createdate + '\'' +
                ", shareObj=" + shareObj +
                ", status=" + status +
                ", total=" + total +
                ", isPlay=" + isPlay +
                '}';
    }
}
