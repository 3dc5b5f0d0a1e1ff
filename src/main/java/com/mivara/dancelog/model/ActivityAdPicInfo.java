/*
 * Holds an activity's ad picture. data contains one activity object with the picture to show and
 * the activity_url it points to. The classes only store values.
 */
package com.mivara.dancelog.model;

/**
 * 活动广告图
 */
public class ActivityAdPicInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private ActivityBean activity;

        public ActivityBean getActivity() {
            return activity;
        }

        public void setActivity(ActivityBean activity) {
            this.activity = activity;
        }

        public static class ActivityBean {

            /**
             * The ad image to show.
             */
            private String pic;
            /**
             * The address opened when the ad is tapped.
             */
            private String activity_url;

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getActivity_url() {
                return activity_url;
            }

            public void setActivity_url(String activity_url) {
                this.activity_url = activity_url;
            }
        }
    }
}
