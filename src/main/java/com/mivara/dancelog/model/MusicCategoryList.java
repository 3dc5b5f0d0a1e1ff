/*
 * Holds a music category response. Its data block carries favorite and play counts, an ads list,
 * interest categories and the category list.
 */
package com.mivara.dancelog.model;

import java.io.Serializable;
import java.util.List;

/**
 * 音乐分类列表
 */
public class MusicCategoryList implements Serializable{

    public int result;
    public String msg;
    public DataBean data;


    /**
     * Any of the three lists is null when never assigned.
     */
    public static class DataBean implements Serializable{

        public int favorite_num;
        public int play_num;
        public List<AdsInfo> ads_list;
        public List<InterestCategoryBean> interest_category;
        public List<MusicCategoryInfo> category_list;
    }

    public static class InterestCategoryBean implements Serializable{

        public int id;
        public String code;
        public String title;
        public String pic;
        /**
         * An int here, while MusicCategoryInfo.play_num is a String, so the two need different
         * handling.
         */
        public int play_num;
    }

    public static class MusicCategoryInfo implements Serializable{

        public int id;
        public String code;
        public String title;
        public String pic;
        /**
         * A String, unlike the int in InterestCategoryBean.
         */
        public String play_num;
    }
}
