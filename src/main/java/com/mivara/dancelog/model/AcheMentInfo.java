/*
 * Holds a nested tree of plain data: an AcheMentInfo carries a url and one InfoBean, the InfoBean
 * carries dancer_name, number and a list of GroupsBean, and each GroupsBean carries its own list
 * of ArrangesBean. Each level keeps private fields behind getters and setters that take the field
 * names as written, underscores included, and none of them checks, converts or copies anything. A
 * caller walks down as getInfo().getGroups().get(i).getArranges().get(j), and any step may return
 * null, since object fields start null and int fields start 0.
 */
package com.mivara.dancelog.model;

import java.util.List;

public class AcheMentInfo {

    private String url;
    /**
     * Null until setInfo is called, so getInfo can return null and any walk down to the groups has
     * to check it first.
     */
    private InfoBean info;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    /**
     * Declared static, so an InfoBean can be built on its own without an AcheMentInfo; the two are
     * linked only when setInfo stores it.
     */
    public static class InfoBean {

        private String dancer_name;
        /**
         * Reads 0 both when set to 0 and when never set, since an int has no absent value.
         */
        private int number;
        private List<GroupsBean> groups;

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public String getDancer_name() {
            return dancer_name;
        }

        public void setDancer_name(String dancer_name) {
            this.dancer_name = dancer_name;
        }

        public List<GroupsBean> getGroups() {
            return groups;
        }

        /**
         * Stores the caller's list itself rather than a copy, so later changes to that list show
         * through getGroups.
         */
        public void setGroups(List<GroupsBean> groups) {
            this.groups = groups;
        }

        public static class GroupsBean {
            /**
             * GroupsBean and ArrangesBean each hold their own match_item_id; nothing here keeps
             * the two values equal.
             */
            private String match_item_id;
            private String item_name;
            private String type;
            private String item_tag;
            private List<ArrangesBean> arranges;

            public String getMatch_item_id() {
                return match_item_id;
            }

            public void setMatch_item_id(String match_item_id) {
                this.match_item_id = match_item_id;
            }

            public String getItem_name() {
                return item_name;
            }

            public void setItem_name(String item_name) {
                this.item_name = item_name;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getItem_tag() {
                return item_tag;
            }

            public void setItem_tag(String item_tag) {
                this.item_tag = item_tag;
            }

            public List<ArrangesBean> getArranges() {
                return arranges;
            }

            /**
             * Like setGroups, this keeps the caller's list reference, so the arranges seen here
             * are whatever that list holds at read time.
             */
            public void setArranges(List<ArrangesBean> arranges) {
                this.arranges = arranges;
            }

            /**
             * Leaf of the tree: it holds no further lists, and apart from the three int fields
             * every field, ids included, is a String that stays null until set.
             */
            public static class ArrangesBean {

                private String match_item_id;
                private String match_arrange_id;
                private String match_scene_id;
                private String parent_id;
                private String match_round;
                private String group_name;
                private String group_id;
                /**
                 * round_index, rank and is_win are ints, so each reads 0 until its setter runs and
                 * cannot tell 0 from unset.
                 */
                private int round_index;
                private String area_name;
                private String scene_name;
                private String time_name;
                private int rank;
                /**
                 * An int rather than a boolean, so the setter stores any integer unchanged and the
                 * getter returns it as given.
                 */
                private int is_win;
                private String tag;

                public String getGroup_id() {
                    return group_id;
                }

                public void setGroup_id(String group_id) {
                    this.group_id = group_id;
                }

                public String getMatch_item_id() {
                    return match_item_id;
                }

                public void setMatch_item_id(String match_item_id) {
                    this.match_item_id = match_item_id;
                }

                public String getMatch_arrange_id() {
                    return match_arrange_id;
                }

                public void setMatch_arrange_id(String match_arrange_id) {
                    this.match_arrange_id = match_arrange_id;
                }

                public String getMatch_scene_id() {
                    return match_scene_id;
                }

                public void setMatch_scene_id(String match_scene_id) {
                    this.match_scene_id = match_scene_id;
                }

                public String getParent_id() {
                    return parent_id;
                }

                public void setParent_id(String parent_id) {
                    this.parent_id = parent_id;
                }

                public String getMatch_round() {
                    return match_round;
                }

                public void setMatch_round(String match_round) {
                    this.match_round = match_round;
                }

                public String getGroup_name() {
                    return group_name;
                }

                public void setGroup_name(String group_name) {
                    this.group_name = group_name;
                }

                public int getRound_index() {
                    return round_index;
                }

                public void setRound_index(int round_index) {
                    this.round_index = round_index;
                }

                public String getArea_name() {
                    return area_name;
                }

                public void setArea_name(String area_name) {
                    this.area_name = area_name;
                }

                public String getScene_name() {
                    return scene_name;
                }

                public void setScene_name(String scene_name) {
                    this.scene_name = scene_name;
                }

                public String getTime_name() {
                    return time_name;
                }

                public void setTime_name(String time_name) {
                    this.time_name = time_name;
                }

                public int getRank() {
                    return rank;
                }

                public void setRank(int rank) {
                    this.rank = rank;
                }

                public int getIs_win() {
                    return is_win;
                }

                public void setIs_win(int is_win) {
                    this.is_win = is_win;
                }

                public String getTag() {
                    return tag;
                }

                public void setTag(String tag) {
                    this.tag = tag;
                }
            }
        }
    }
}
