/*
 * Holds one collected category, with its id, name and picture, together with the music entries in
 * it.
 */
package com.mivara.dancelog.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MusicCollectCategoryInfo implements Serializable{

    public CategoryInfo cate;
    /**
     * Declared as a concrete ArrayList rather than List; null when unset.
     */
    public ArrayList<MusicInfo> list;

    public static class CategoryInfo implements Serializable{
        public String id;
        public String name;
        public String pic;
    }
}
