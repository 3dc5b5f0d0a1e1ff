/*
 * Holds a list of AreaInfo nodes, and each node can nest more AreaInfo entries in city, so the
 * data forms a tree.
 */
package com.mivara.dancelog.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 省市区列表
 */
public class AreaListBean implements Serializable {

    public List<AreaInfo> list;

    public static class AreaInfo implements Serializable {

        public String code;
        public String is_open;//是否开放 0未开放 1已开放

        public String level;
        public String name;
        public String firstLetter;
        public ArrayList<AreaInfo> city;//省级智有一级城市


        /**
         * 自定义参数：
         */
        public long headerId;


    }
}
