/*
 * Carries one purchasable item's id, cover, price, title, duration and download address, with two
 * group-buying ids beside them.
 */
package com.mivara.dancelog.model;

import java.io.Serializable;

/**
 * 课程购买model，传对应的课程bean
 */
public class BasePayInfo implements Serializable {

    public int id;
    public int group_buying_id;//参团ID
    public int group_buying_order_id;//拼团
    /**
     * The string fields start as empty strings, so a bean from the no-arg constructor reads ""
     * rather than null; the constructors still store null if given null.
     */
    public String image = "";//课程封面图
    public String price = "";//课程价格
    public String title = "";//课程名
    public String time = "";//课程时长
    public String downloadUrl = "";//游戏包下载地址

    public BasePayInfo() {
    }

    /**
     * Leaves downloadUrl as "" and both group-buying ids at 0.
     */
    public BasePayInfo(int id, String image, String price, String title, String time) {
        this.id = id;
        this.image = image;
        this.price = price;
        this.title = title;
        this.time = time;
    }

    public BasePayInfo(int id, String image, String price, String title, String time, String downloadUrl) {
        this.id = id;
        this.image = image;
        this.price = price;
        this.title = title;
        this.time = time;
        this.downloadUrl = downloadUrl;
    }

    @Override
    public String toString() {
        // Lists id and the five strings but not group_buying_id or group_buying_order_id.
        return "BasePayInfo{" +
                "id=" + id +
                ", image='" + image + '\'' +
                ", price='" + price + '\'' +
                ", title='" + title + '\'' +
                ", time='" + time + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                '}';
    }
}
