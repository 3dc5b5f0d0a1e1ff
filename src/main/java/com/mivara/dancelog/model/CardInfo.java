package com.mivara.dancelog.model;

/**
 * 加入购物车的一项：商品 id 和数量。PayActivity 把列表转成 json 作为 item_list 提交，
 * 所以 getter 决定了提交的字段。
 */
public class CardInfo {

    private int id;
    private int num;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
