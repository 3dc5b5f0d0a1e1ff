/*
 * Extends BaseResult and overrides its data accessors to hold a DataBean. That DataBean wraps a
 * single Response carrying four upload strings: address, video id, request id and auth.
 */
package com.mivara.dancelog.model;

import java.io.Serializable;

public class UploadAuthInfo extends BaseResult {

    private DataBean data;

    @Override
    public DataBean getData() {
        return data;
    }

    @Override
    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Non-static inner class: each DataBean holds a hidden reference to the UploadAuthInfo that
     * created it and can only be built as outerInstance.new DataBean(). Serializing it also writes
     * that enclosing object.
     */
    public class DataBean implements Serializable {

        private Response response;

        public Response getResponse() {
            return response;
        }

        public void setResponse(Response response) {
            this.response = response;
        }

        /**
         * Also an inner class, so each Response is tied to one DataBean in the same way.
         */
        public class Response implements Serializable {

            private String UploadAddress;
            private String VideoId;
            private String RequestId;
            private String UploadAuth;

            public String getUploadAddress() {
                return UploadAddress;
            }

            public void setUploadAddress(String UploadAddress) {
                this.UploadAddress = UploadAddress;
            }

            public String getVideoId() {
                return VideoId;
            }

            public void setVideoId(String VideoId) {
                this.VideoId = VideoId;
            }

            public String getRequestId() {
                return RequestId;
            }

            public void setRequestId(String RequestId) {
                this.RequestId = RequestId;
            }

            public String getUploadAuth() {
                return UploadAuth;
            }

            public void setUploadAuth(String UploadAuth) {
                this.UploadAuth = UploadAuth;
            }
        }
    }
}
