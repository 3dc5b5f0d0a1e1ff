/*
 * Holds a photo collection's details. data contains one album summary: ids, title, cover picture,
 * picture count, event date, address and the face group id. The classes only store values.
 */
package com.mivara.dancelog.model;

/**
 * 照片集详情
 */
public class AlbumDetailInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private AlbumSummaryBean album_summary;

        public AlbumSummaryBean getAlbum_summary() {
            return album_summary;
        }

        public void setAlbum_summary(AlbumSummaryBean album_summary) {
            this.album_summary = album_summary;
        }

        public static class AlbumSummaryBean {

            /**
             * Album id. product_id next to it is the separate id of what can be bought.
             */
            private int id;
            private int product_id;
            private String title;
            /**
             * Cover picture for the album.
             */
            private String pic;
            /**
             * Number of pictures in the album, 0 when not set.
             */
            private int pic_num;
            /**
             * The event date is kept as a string, exactly as received, with no parsing here.
             */
            private String competition_date;
            private String address;
            /**
             * Face group id, kept as a string for face-search requests on this album.
             */
            private String face_group_id;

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

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public int getPic_num() {
                return pic_num;
            }

            public void setPic_num(int pic_num) {
                this.pic_num = pic_num;
            }

            public String getCompetition_date() {
                return competition_date;
            }

            public void setCompetition_date(String competition_date) {
                this.competition_date = competition_date;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getFace_group_id() {
                return face_group_id;
            }

            public void setFace_group_id(String face_group_id) {
                this.face_group_id = face_group_id;
            }
        }
    }
}
