/*
 * Plain bean for one shared product, with name, description, share link and picture. Each is a
 * String with a getter and a setter and no checks, so any of them may be null.
 */
package com.mivara.dancelog.model;

/**
 * H5 传来的商品分享数据（shareProduct）
 */
public class shareProductInfo {

    private String name;
    private String desc;
    private String shareLink;
    private String pic;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
