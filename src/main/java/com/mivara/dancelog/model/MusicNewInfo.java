/*
 * Holds a paged list of MusicDataInfo entries, with total count, current page and page count,
 * under a result code and message.
 */
package com.mivara.dancelog.model;

import java.util.List;

public class MusicNewInfo {

    public int result;
    public String msg;
    public DataBean data;


    public static class DataBean {
        public int total_count;
        public int current_page;
        public int total_page;
        public List<MusicDataInfo> list;
    }
}
