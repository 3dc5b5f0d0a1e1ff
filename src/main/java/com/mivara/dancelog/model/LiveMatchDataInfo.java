/*
 * Wraps a match response: a result code, a message, and a data block of display flags, URLs, score
 * and camera strings. The data block also holds a nested match block with an address string, a
 * token and an activity id. All state is private with plain accessors, and nothing is derived or
 * validated. Values default to 0 or null until set, so data and match read null before they are
 * filled, and callers must check both before going deeper.
 */
package com.mivara.dancelog.model;

public class LiveMatchDataInfo {

    /**
     * Int status code with no meaning fixed here; 0 until set.
     */
    private int result;
    private String msg;
    /**
     * Null until setData is called.
     */
    private DataBean data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The display settings for a match, held apart from the connection details in MatchBean.
     */
    public static class DataBean {

        /**
         * The is_show_* flags are ints rather than booleans, so callers compare them with numbers.
         * When unset they read 0.
         */
        private int is_show_match_button;
        private String online_match_back_pic;
        private String schedule_url;
        private String score_url;
        /**
         * camera and score are kept as raw Strings, and no format is imposed on them here.
         */
        private String camera;
        private String score;
        /**
         * Plain int with no unit or range enforced; reads 0 when unset.
         */
        private int send_barrage_frequency;
        private int is_show_audience_judge_button;
        private String audience_judge_url;
        private int is_show_number_detail_button;
        /**
         * A second activity id lives in MatchBean.match_activity_id, and nothing here keeps the
         * two equal.
         */
        private String bm_match_activity_id;
        /**
         * Null until setMatch is called, so getMatch callers must check it before reading the
         * address or token.
         */
        private MatchBean match;

        public int getIs_show_match_button() {
            return is_show_match_button;
        }

        public void setIs_show_match_button(int is_show_match_button) {
            this.is_show_match_button = is_show_match_button;
        }

        public String getOnline_match_back_pic() {
            return online_match_back_pic;
        }

        public void setOnline_match_back_pic(String online_match_back_pic) {
            this.online_match_back_pic = online_match_back_pic;
        }

        public String getSchedule_url() {
            return schedule_url;
        }

        public void setSchedule_url(String schedule_url) {
            this.schedule_url = schedule_url;
        }

        public String getScore_url() {
            return score_url;
        }

        public void setScore_url(String score_url) {
            this.score_url = score_url;
        }

        public String getCamera() {
            return camera;
        }

        public void setCamera(String camera) {
            this.camera = camera;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public int getSend_barrage_frequency() {
            return send_barrage_frequency;
        }

        public void setSend_barrage_frequency(int send_barrage_frequency) {
            this.send_barrage_frequency = send_barrage_frequency;
        }

        public int getIs_show_audience_judge_button() {
            return is_show_audience_judge_button;
        }

        public void setIs_show_audience_judge_button(int is_show_audience_judge_button) {
            this.is_show_audience_judge_button = is_show_audience_judge_button;
        }

        public String getAudience_judge_url() {
            return audience_judge_url;
        }

        public void setAudience_judge_url(String audience_judge_url) {
            this.audience_judge_url = audience_judge_url;
        }

        public int getIs_show_number_detail_button() {
            return is_show_number_detail_button;
        }

        public void setIs_show_number_detail_button(int is_show_number_detail_button) {
            this.is_show_number_detail_button = is_show_number_detail_button;
        }

        public String getBm_match_activity_id() {
            return bm_match_activity_id;
        }

        public void setBm_match_activity_id(String bm_match_activity_id) {
            this.bm_match_activity_id = bm_match_activity_id;
        }

        public MatchBean getMatch() {
            return match;
        }

        public void setMatch(MatchBean match) {
            this.match = match;
        }

        /**
         * Connection details for the match: an address string, a token and an activity id, each
         * stored and returned unchanged.
         */
        public static class MatchBean {

            private String ws_address;
            private String token;
            private String match_activity_id;

            public String getWs_address() {
                return ws_address;
            }

            public void setWs_address(String ws_address) {
                this.ws_address = ws_address;
            }

            public String getToken() {
                return token;
            }

            public void setToken(String token) {
                this.token = token;
            }

            public String getMatch_activity_id() {
                return match_activity_id;
            }

            public void setMatch_activity_id(String match_activity_id) {
                this.match_activity_id = match_activity_id;
            }
        }
    }
}
