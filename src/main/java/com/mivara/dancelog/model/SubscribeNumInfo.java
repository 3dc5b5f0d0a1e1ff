/*
 * Holds a reply of integer result, message and a DataDTO payload. The payload carries a subscribe
 * count, a room user id and a nested OnlineMatchDTO with two button flags. Unlike most
 * neighbouring models, none of these three classes implements Serializable, so Java serialization
 * of an instance throws NotSerializableException.
 */
package com.mivara.dancelog.model;

public class SubscribeNumInfo {

    private int result;
    private String msg;
    private DataDTO data;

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

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public static class DataDTO {

        private int subscribe_num;
        private int room_user_id;
        /**
         * Null until set, so getOnline_match can return null, and callers reading its flags must
         * check it first.
         */
        private OnlineMatchDTO online_match;

        public int getSubscribe_num() {
            return subscribe_num;
        }

        public void setSubscribe_num(int subscribe_num) {
            this.subscribe_num = subscribe_num;
        }

        public int getRoom_user_id() {
            return room_user_id;
        }

        public void setRoom_user_id(int room_user_id) {
            this.room_user_id = room_user_id;
        }

        public OnlineMatchDTO getOnline_match() {
            return online_match;
        }

        public void setOnline_match(OnlineMatchDTO online_match) {
            this.online_match = online_match;
        }

        public static class OnlineMatchDTO {

            /**
             * The flags are ints rather than booleans, so any value can be stored, not only 0 or
             * 1; both read 0 until set.
             */
            private int is_show_audience_judge_button;
            private int is_show_number_detail_button;

            public int getIs_show_audience_judge_button() {
                return is_show_audience_judge_button;
            }

            public void setIs_show_audience_judge_button(int is_show_audience_judge_button) {
                this.is_show_audience_judge_button = is_show_audience_judge_button;
            }

            public int getIs_show_number_detail_button() {
                return is_show_number_detail_button;
            }

            public void setIs_show_number_detail_button(int is_show_number_detail_button) {
                this.is_show_number_detail_button = is_show_number_detail_button;
            }
        }
    }
}
