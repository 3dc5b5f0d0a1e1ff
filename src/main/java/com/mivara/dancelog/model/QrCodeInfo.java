/*
 * Holds a user's QR codes as type and code pairs under data.list; a caller finds a particular code
 * by scanning the list for a matching type.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 用户的二维码列表，type 为 invite_user 的是邀请码
 */
public class QrCodeInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private String type;
            /**
             * The code content as the server sends it; this class neither validates nor renders
             * it.
             */
            private String qr_code;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getQr_code() {
                return qr_code;
            }

            public void setQr_code(String qr_code) {
                this.qr_code = qr_code;
            }
        }
    }
}
