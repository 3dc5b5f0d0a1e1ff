/*
 * Holds five int counters under data: shares, praises, plays, favorites and comments. Any counter
 * missing from the data reads as 0. The same five counters appear in MediaVideoInfo's music
 * summary, but that is a separate class, so changes must be made in both places.
 */
package com.mivara.dancelog.model;

/**
 * 作品/音乐的计数汇总（GET_SUMMARY_DATA）
 */
public class MusicSummaryInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * A null data means no counters were set at all. Only this null check tells that apart from a
     * set of real zeros.
     */
    public static class DataBean {

        /**
         * Plain int counters with no range checks.
         */
        private int share_num;
        private int praise_num;
        private int play_num;
        private int favorite_num;
        private int comment_num;

        public int getShare_num() {
            return share_num;
        }

        public void setShare_num(int share_num) {
            this.share_num = share_num;
        }

        public int getPraise_num() {
            return praise_num;
        }

        public void setPraise_num(int praise_num) {
            this.praise_num = praise_num;
        }

        public int getPlay_num() {
            return play_num;
        }

        public void setPlay_num(int play_num) {
            this.play_num = play_num;
        }

        public int getFavorite_num() {
            return favorite_num;
        }

        public void setFavorite_num(int favorite_num) {
            this.favorite_num = favorite_num;
        }

        public int getComment_num() {
            return comment_num;
        }

        public void setComment_num(int comment_num) {
            this.comment_num = comment_num;
        }
    }
}
