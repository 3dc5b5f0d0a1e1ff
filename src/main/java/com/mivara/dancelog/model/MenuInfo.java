/*
 * Holds a menu entry's id and name, plus an optional int picture resource id.
 */
package com.mivara.dancelog.model;

import java.io.Serializable;

public class MenuInfo implements Serializable{

    /**
     * Leaves picResId at 0, so entries built this way carry no picture id.
     */
    public MenuInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }
    public MenuInfo(String id, String name, int picResId) {
        this.id = id;
        this.name = name;
        this.picResId = picResId;
    }

    public String id;
    public String name;
    public int picResId;
}
