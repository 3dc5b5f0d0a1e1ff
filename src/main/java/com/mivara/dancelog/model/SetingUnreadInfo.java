/*
 * Holds unread counts per message category under data.no_read_num as four ints: order, system,
 * comment and activity. A missing count reads as 0, so a category absent from the reply looks the
 * same as one with nothing unread.
 */
package com.mivara.dancelog.model;

/**
 * 消息中心各分类未读数
 */
public class SetingUnreadInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private NoReadNumBean no_read_num;

        public NoReadNumBean getNo_read_num() {
            return no_read_num;
        }

        public void setNo_read_num(NoReadNumBean no_read_num) {
            this.no_read_num = no_read_num;
        }

        public static class NoReadNumBean {

            /**
             * Each counter stands alone; a combined badge must add them, e.g. 2 order, 0 system, 1
             * comment and 3 activity give 6.
             */
            private int order;
            private int system;
            private int comment;
            private int activity;

            public int getOrder() {
                return order;
            }

            public void setOrder(int order) {
                this.order = order;
            }

            public int getSystem() {
                return system;
            }

            public void setSystem(int system) {
                this.system = system;
            }

            public int getComment() {
                return comment;
            }

            public void setComment(int comment) {
                this.comment = comment;
            }

            public int getActivity() {
                return activity;
            }

            public void setActivity(int activity) {
                this.activity = activity;
            }
        }
    }
}
