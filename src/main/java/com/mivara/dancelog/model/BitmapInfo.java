/*
 * Holds a face detection response as data.result.face_list, where each face has a face_token and a
 * location box. The box mixes types: left and top are doubles, while width and height are ints.
 * The beans only store values, and each nested level may be null.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 人脸检测结果，只用到第一张脸的 face_token 和位置
 */
public class BitmapInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * An object here, not the int result code other models carry, so this class has no success
         * flag of its own.
         */
        private ResultBean result;

        public ResultBean getResult() {
            return result;
        }

        public void setResult(ResultBean result) {
            this.result = result;
        }

        public static class ResultBean {

            /**
             * Null when absent. Taking the first face needs a size check first, since an empty
             * list has no index 0.
             */
            private List<FaceListBean> face_list;

            public List<FaceListBean> getFace_list() {
                return face_list;
            }

            public void setFace_list(List<FaceListBean> face_list) {
                this.face_list = face_list;
            }

            public static class FaceListBean {

                /**
                 * Opaque token string, kept exactly as received.
                 */
                private String face_token;
                private LocationBean location;

                public String getFace_token() {
                    return face_token;
                }

                public void setFace_token(String face_token) {
                    this.face_token = face_token;
                }

                public LocationBean getLocation() {
                    return location;
                }

                public void setLocation(LocationBean location) {
                    this.location = location;
                }

                /**
                 * 人脸框：left、top 为小数，width、height 为整数像素
                 */
                public static class LocationBean {

                    /**
                     * Adding width to left gives the right edge as a double, e.g. 12.5 + 80 =
                     * 92.5, so any rounding to pixels is left to the caller.
                     */
                    private double left;
                    private double top;
                    /**
                     * Ints default to 0, so a missing size gives an empty box.
                     */
                    private int width;
                    private int height;

                    public double getLeft() {
                        return left;
                    }

                    public void setLeft(double left) {
                        this.left = left;
                    }

                    public double getTop() {
                        return top;
                    }

                    public void setTop(double top) {
                        this.top = top;
                    }

                    public int getWidth() {
                        return width;
                    }

                    public void setWidth(int width) {
                        this.width = width;
                    }

                    public int getHeight() {
                        return height;
                    }

                    public void setHeight(int height) {
                        this.height = height;
                    }
                }
            }
        }
    }
}
