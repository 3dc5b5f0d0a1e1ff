/*
 * Parses a live room's pull-stream response: three quality tiers of stream address, each wrapping
 * a single rtmp string, plus a nested data object for the match camera view. The outer and inner
 * objects are both named data, so the match fields are read through getData().getData().
 */
package com.mivara.dancelog.model;

/**
 * 直播间拉流地址；urls 是超清，hd_urls 高清，sd_urls 标清
 */
public class PullUrlInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * All three tiers share UrlsBean, and any tier may be null when its key is absent, so code
         * that picks a quality should null-check the tier and its rtmp before use.
         */
        private UrlsBean urls;
        private UrlsBean hd_urls;
        private UrlsBean sd_urls;
        private RoomDataBean data;

        public UrlsBean getUrls() {
            return urls;
        }

        public void setUrls(UrlsBean urls) {
            this.urls = urls;
        }

        public UrlsBean getHd_urls() {
            return hd_urls;
        }

        public void setHd_urls(UrlsBean hd_urls) {
            this.hd_urls = hd_urls;
        }

        public UrlsBean getSd_urls() {
            return sd_urls;
        }

        public void setSd_urls(UrlsBean sd_urls) {
            this.sd_urls = sd_urls;
        }

        public RoomDataBean getData() {
            return data;
        }

        public void setData(RoomDataBean data) {
            this.data = data;
        }

        /**
         * Only the rtmp address is mapped; fastjson skips other keys in this object by default.
         */
        public static class UrlsBean {

            private String rtmp;

            public String getRtmp() {
                return rtmp;
            }

            public void setRtmp(String rtmp) {
                this.rtmp = rtmp;
            }
        }

        /**
         * 赛事机位信息
         */
        public static class RoomDataBean {

            /**
             * Typed int rather than boolean, so compare it with 1; a missing key gives 0, the
             * hidden state.
             */
            private int is_view_match_screen;//是否显示赛事机位:0不显示1显示
            private String screen_url;
            private String match_url;

            public int getIs_view_match_screen() {
                return is_view_match_screen;
            }

            public void setIs_view_match_screen(int is_view_match_screen) {
                this.is_view_match_screen = is_view_match_screen;
            }

            public String getScreen_url() {
                return screen_url;
            }

            public void setScreen_url(String screen_url) {
                this.screen_url = screen_url;
            }

            public String getMatch_url() {
                return match_url;
            }

            public void setMatch_url(String match_url) {
                this.match_url = match_url;
            }
        }
    }
}
