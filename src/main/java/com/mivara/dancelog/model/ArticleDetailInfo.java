/*
 * Holds one knowledge article for its detail page, reached as data.article. The article bean
 * combines author fields, the article body (title, cover picture, category and HTML content),
 * counters for reads, praise and favorites, the current user's favorite and subscribe state, and a
 * list of related courses. Each course carries an id, a name, a play count and an extra block with
 * level, category and a small picture. All types are plain holders, and every nested level can be
 * null when the response leaves it out.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 知识文章详情
 */
public class ArticleDetailInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * This is the only field in data, so a missing article means the whole detail is empty;
         * check getArticle() for null first.
         */
        private ArticleBean article;

        public ArticleBean getArticle() {
            return article;
        }

        public void setArticle(ArticleBean article) {
            this.article = article;
        }

        public static class ArticleBean {

            /**
             * Identifies the author whose name and picture follow; it is 0 when absent, which
             * cannot be told apart from a real id of 0.
             */
            private int user_id;
            /**
             * user_name and user_pic are plain strings and can each be null independently of
             * user_id.
             */
            private String user_name;
            private String user_pic;
            private String title;
            private String sub_title;
            private String pic;
            private String category;
            /**
             * Stored as the raw markup string; nothing here sanitizes it or strips tags.
             */
            private String content;//html
            /**
             * Kept as text exactly as sent and never parsed into a date here, so formatting and
             * comparison are up to the reader.
             */
            private String create_time;
            /**
             * The three counters are ints with default 0, so a missing count shows as 0.
             */
            private int read_num;
            private int praise_num;
            private int favorite_num;
            /**
             * Named favorite rather than is_favorite, so the isFavorite getter maps to the key
             * favorite.
             */
            private boolean favorite;//是否已收藏
            private boolean subscribe;//是否已关注作者
            /**
             * Null when the courses key is absent.
             */
            private List<CoursesBean> courses;

            public int getUser_id() {
                return user_id;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }

            public String getUser_name() {
                return user_name;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }

            public String getUser_pic() {
                return user_pic;
            }

            public void setUser_pic(String user_pic) {
                this.user_pic = user_pic;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getSub_title() {
                return sub_title;
            }

            public void setSub_title(String sub_title) {
                this.sub_title = sub_title;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getCategory() {
                return category;
            }

            public void setCategory(String category) {
                this.category = category;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public int getRead_num() {
                return read_num;
            }

            public void setRead_num(int read_num) {
                this.read_num = read_num;
            }

            public int getPraise_num() {
                return praise_num;
            }

            public void setPraise_num(int praise_num) {
                this.praise_num = praise_num;
            }

            public int getFavorite_num() {
                return favorite_num;
            }

            public void setFavorite_num(int favorite_num) {
                this.favorite_num = favorite_num;
            }

            public boolean isFavorite() {
                return favorite;
            }

            /**
             * Setting favorite leaves favorite_num unchanged; the two are independent fields, so
             * keep them in step by hand when toggling.
             */
            public void setFavorite(boolean favorite) {
                this.favorite = favorite;
            }

            public boolean isSubscribe() {
                return subscribe;
            }

            public void setSubscribe(boolean subscribe) {
                this.subscribe = subscribe;
            }

            public List<CoursesBean> getCourses() {
                return courses;
            }

            public void setCourses(List<CoursesBean> courses) {
                this.courses = courses;
            }

            /**
             * 文章关联的课程
             */
            public static class CoursesBean {

                private int id;
                private String name;
                /**
                 * Play count for the course; 0 when absent.
                 */
                private int play_num;
                /**
                 * Can be null even when the course itself is present, so check it before reading
                 * level, category or picture.
                 */
                private ExtraBean extra;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public int getPlay_num() {
                    return play_num;
                }

                public void setPlay_num(int play_num) {
                    this.play_num = play_num;
                }

                public ExtraBean getExtra() {
                    return extra;
                }

                public void setExtra(ExtraBean extra) {
                    this.extra = extra;
                }

                /**
                 * Has the same three strings as the course extra in ClassDataInfo, but without
                 * total_lesson.
                 */
                public static class ExtraBean {

                    private String course_level;
                    private String course_category;
                    /**
                     * A second picture, distinct from the article's pic; it may be null while the
                     * course still has a name.
                     */
                    private String course_small_pic;

                    public String getCourse_level() {
                        return course_level;
                    }

                    public void setCourse_level(String course_level) {
                        this.course_level = course_level;
                    }

                    public String getCourse_category() {
                        return course_category;
                    }

                    public void setCourse_category(String course_category) {
                        this.course_category = course_category;
                    }

                    public String getCourse_small_pic() {
                        return course_small_pic;
                    }

                    public void setCourse_small_pic(String course_small_pic) {
                        this.course_small_pic = course_small_pic;
                    }
                }
            }
        }
    }
}
