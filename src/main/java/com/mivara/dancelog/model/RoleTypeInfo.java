/*
 * Holds a reply made of an integer result, a text message and a nested DataBean payload, each
 * reached through plain getter and setter pairs that store and return references without checks or
 * copies. Both classes implement Serializable, so a whole reply can be written out as one object
 * graph.
 */
package com.mivara.dancelog.model;

import java.io.Serializable;

public class RoleTypeInfo implements Serializable {

    /**
     * Primitive, so it reads 0 until set, and a reply that never set it cannot be told apart from
     * one that set 0.
     */
    private int result;
    private String msg;
    /**
     * Null until setData is called; the getter then returns the same DataBean instance, so edits
     * made through it change this reply.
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
     * Static nested, so it needs no RoleTypeInfo instance to exist; it must itself be
     * Serializable, or writing out the enclosing reply would fail with NotSerializableException.
     */
    public static class DataBean implements Serializable {

        private String role_type;
        private int live_auth;
        private String android_app_download_qr;
        private String ios_app_download_qr;
        private boolean live_replay_edit;
        private String dance_num_coin_message;
        private int self_user_id;

        public int getSelf_user_id() {
            return self_user_id;
        }

        public void setSelf_user_id(int self_user_id) {
            this.self_user_id = self_user_id;
        }

        public String getDance_num_coin_message() {
            return dance_num_coin_message;
        }

        public void setDance_num_coin_message(String dance_num_coin_message) {
            this.dance_num_coin_message = dance_num_coin_message;
        }

        public boolean isLive_replay_edit() {
            return live_replay_edit;
        }

        public void setLive_replay_edit(boolean live_replay_edit) {
            this.live_replay_edit = live_replay_edit;
        }

        public String getRole_type() {
            return role_type;
        }

        public void setRole_type(String role_type) {
            this.role_type = role_type;
        }

        public int getLive_auth() {
            return live_auth;
        }

        public void setLive_auth(int live_auth) {
            this.live_auth = live_auth;
        }

        public String getAndroid_app_download_qr() {
            return android_app_download_qr;
        }

        public void setAndroid_app_download_qr(String android_app_download_qr) {
            this.android_app_download_qr = android_app_download_qr;
        }

        public String getIos_app_download_qr() {
            return ios_app_download_qr;
        }

        public void setIos_app_download_qr(String ios_app_download_qr) {
            this.ios_app_download_qr = ios_app_download_qr;
        }

        /**
         * Prints role_type, live_auth and the two QR strings only; live_replay_edit,
         * dance_num_coin_message and self_user_id never appear in the output.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "role_type='" + role_type + '\'' +
                    ", live_auth=" + live_auth +
                    ", android_app_download_qr='" + android_app_download_qr + '\'' +
                    ", ios_app_download_qr='" + ios_app_download_qr + '\'' +
                    '}';
        }
    }
}
