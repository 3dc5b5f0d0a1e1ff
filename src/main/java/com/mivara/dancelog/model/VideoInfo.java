/*
 * Holds the video list reply: data carries total_count and videoList, a list of VideoDataInfo
 * entries.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 发现页视频列表（GET_VIDEO_LIST），ClassUtil.getVideoList 转成 VideoList
 */
public class VideoInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Kept apart from videoList.size(); this class does not tie the two together.
         */
        private int total_count;
        private List<VideoDataInfo> videoList;

        public int getTotal_count() {
            return total_count;
        }

        public void setTotal_count(int total_count) {
            this.total_count = total_count;
        }

        public List<VideoDataInfo> getVideoList() {
            return videoList;
        }

        public void setVideoList(List<VideoDataInfo> videoList) {
            this.videoList = videoList;
        }
    }
}
