/*
 * Holds the filter options for selected courses. data carries new_category, a list of groups, each
 * with a heading total_title and a list of sub items that can be selected. CategoryBean and
 * TypeBean are also nested here, each wrapping an AllBean of id and title. DataBean has no field
 * of either type.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 精选课程的筛选项
 */
public class HandpickTypeInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * getNew_category returns this same list, so toggling is_chouse on any sub item through it
         * changes the state every reader sees.
         */
        private List<NewCategoryBean> new_category;

        public List<NewCategoryBean> getNew_category() {
            return new_category;
        }

        public void setNew_category(List<NewCategoryBean> new_category) {
            this.new_category = new_category;
        }

        /**
         * 舞种筛选（DanceALLAdapter）
         */
        public static class CategoryBean {

            private AllBean all;

            public AllBean getAll() {
                return all;
            }

            public void setAll(AllBean all) {
                this.all = all;
            }

            /**
             * CategoryBean.AllBean and TypeBean.AllBean have the same fields but are different
             * classes, so one cannot be assigned to the other.
             */
            public static class AllBean {

                private int id;
                private String title;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }
            }
        }

        /**
         * 难度筛选（LevelALLAdapter、LevelItemAdapter）
         */
        public static class TypeBean {

            private AllBean all;

            public AllBean getAll() {
                return all;
            }

            public void setAll(AllBean all) {
                this.all = all;
            }

            public static class AllBean {

                private int id;
                private String title;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }
            }

            /**
             * TypeBean.SubBean holds no fields, only the nested ListBean of id and title. It
             * shares its simple name with NewCategoryBean.SubBean, so code that uses both must
             * qualify which SubBean it means.
             */
            public static class SubBean {


                public static class ListBean {

                    private int id;
                    private String title;

                    public int getId() {
                        return id;
                    }

                    public void setId(int id) {
                        this.id = id;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public void setTitle(String title) {
                        this.title = title;
                    }
                }
            }
        }

        /**
         * 筛选面板里的一组标签
         */
        public static class NewCategoryBean {

            private String total_title;
            /**
             * Each group owns its own sub list, so a choice in one group does not clear another's.
             * Any single-choice rule within a group is left to the caller.
             */
            private List<SubBean> sub;

            public String getTotal_title() {
                return total_title;
            }

            public void setTotal_title(String total_title) {
                this.total_title = total_title;
            }

            public List<SubBean> getSub() {
                return sub;
            }

            public void setSub(List<SubBean> sub) {
                this.sub = sub;
            }

            public static class SubBean {

                private int id;
                private String title;
                /**
                 * A primitive boolean, so every item reads as unselected until setIs_chouse(true)
                 * is called. Resetting a filter means walking each group's sub list and clearing
                 * the flag.
                 */
                private boolean is_chouse;//本地选中状态

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public boolean isIs_chouse() {
                    return is_chouse;
                }

                public void setIs_chouse(boolean is_chouse) {
                    this.is_chouse = is_chouse;
                }
            }
        }
    }
}
