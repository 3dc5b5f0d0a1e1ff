/*
 * A flat pair of ids, course then section, with no data wrapper. Both are ints that read 0 until
 * set, so 0 cannot be told apart from a missing value.
 */
package com.mivara.dancelog.model;

/**
 * H5 跳转到课程某一节的参数
 */
public class CourseSectionInfo {

    private int product_id;//课程id
    private int product_item_id;//节id

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public int getProduct_item_id() {
        return product_item_id;
    }

    public void setProduct_item_id(int product_item_id) {
        this.product_item_id = product_item_id;
    }
}
