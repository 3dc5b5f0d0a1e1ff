/*
 * Holds the detail of one music track: data pairs a detail block (ids, name, category, collect and
 * praise states, an extra block with the audio URL and a share block) with a summary of favorite,
 * share, play and praise counts. The states are strings and the counts sit in a separate block, so
 * a caller that changes one must change the matching count itself, since nothing here links them.
 * Each level is null until set, so reaching the URL means checking data, detail and extra in turn.
 */
package com.mivara.dancelog.model;

/**
 * 单首音乐详情（GET_MEDIA_DETAIL），ClassUtil.getMusicInfo 转成 MusicInfo
 */
public class MediaMusicInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private DetailBean detail;
        private MusicSummaryBean music_summary;

        public DetailBean getDetail() {
            return detail;
        }

        public void setDetail(DetailBean detail) {
            this.detail = detail;
        }

        public MusicSummaryBean getMusic_summary() {
            return music_summary;
        }

        public void setMusic_summary(MusicSummaryBean music_summary) {
            this.music_summary = music_summary;
        }

        public static class DetailBean {

            private int id;
            private int product_id;
            private String name;
            /**
             * category_id and category_name come as a pair; neither is looked up from the other
             * here.
             */
            private int category_id;
            private String category_name;
            /**
             * Two-value text flag: toggling means swapping between the two strings, and null or
             * any other value matches neither, so a check for "collect" treats it as not
             * collected.
             */
            private String collect_status;//collect / not_collect
            /**
             * Same two-value pattern as collect_status; flipping it to praise should go with
             * praise_num in music_summary rising by one, e.g. 41 to 42, since no method here does
             * that.
             */
            private String praise_status;//praise / not_praise
            private ExtraBean extra;
            private ShareInfoBean share_info;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getProduct_id() {
                return product_id;
            }

            public void setProduct_id(int product_id) {
                this.product_id = product_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getCategory_id() {
                return category_id;
            }

            public void setCategory_id(int category_id) {
                this.category_id = category_id;
            }

            public String getCategory_name() {
                return category_name;
            }

            public void setCategory_name(String category_name) {
                this.category_name = category_name;
            }

            public String getCollect_status() {
                return collect_status;
            }

            public void setCollect_status(String collect_status) {
                this.collect_status = collect_status;
            }

            public String getPraise_status() {
                return praise_status;
            }

            public void setPraise_status(String praise_status) {
                this.praise_status = praise_status;
            }

            public ExtraBean getExtra() {
                return extra;
            }

            public void setExtra(ExtraBean extra) {
                this.extra = extra;
            }

            public ShareInfoBean getShare_info() {
                return share_info;
            }

            public void setShare_info(ShareInfoBean share_info) {
                this.share_info = share_info;
            }

            public static class ExtraBean {

                /**
                 * Reachable only as getData().getDetail().getExtra().getMusic_url(); any null step
                 * throws a NullPointerException if unchecked.
                 */
                private String music_url;

                public String getMusic_url() {
                    return music_url;
                }

                public void setMusic_url(String music_url) {
                    this.music_url = music_url;
                }
            }

            /**
             * Holds the four pieces a share uses, url, title, desc and pic, all plain text that is
             * null until set.
             */
            public static class ShareInfoBean {

                private String url;
                private String title;
                private String desc;
                private String pic;

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getDesc() {
                    return desc;
                }

                public void setDesc(String desc) {
                    this.desc = desc;
                }

                public String getPic() {
                    return pic;
                }

                public void setPic(String pic) {
                    this.pic = pic;
                }
            }
        }

        /**
         * Counts kept in their own block, apart from detail; all start at 0, and each setter
         * replaces the stored number rather than adding to it, so a +1 means
         * setPlay_num(getPlay_num() + 1).
         */
        public static class MusicSummaryBean {

            private int favorite_num;
            private int share_num;
            private int play_num;
            private int praise_num;

            public int getFavorite_num() {
                return favorite_num;
            }

            public void setFavorite_num(int favorite_num) {
                this.favorite_num = favorite_num;
            }

            public int getShare_num() {
                return share_num;
            }

            public void setShare_num(int share_num) {
                this.share_num = share_num;
            }

            public int getPlay_num() {
                return play_num;
            }

            public void setPlay_num(int play_num) {
                this.play_num = play_num;
            }

            public int getPraise_num() {
                return praise_num;
            }

            public void setPraise_num(int praise_num) {
                this.praise_num = praise_num;
            }
        }
    }
}
