/*
 * Models a homework list. DataBean holds a count and ListBean threads, each thread carrying its
 * parent id, student id, a reply flag and its sub_list entries. Each SubListBean is one post with
 * its author, time, score level and a ContentBean that can hold text, a video and an audio clip.
 * The homework is reached as sub_list.get(0), which throws on an empty list and cannot be called
 * on a null one, so both cases need checking first. Apart from total_count, all state sits behind
 * getters and setters.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 作业列表：每项的 sub_list 第一条是学员提交的作业，其余是评论
 */
public class CourseHwInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Public with no getter or setter, unlike every other field here, so it is read and
         * written directly as data.total_count.
         */
        public int total_count;
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            /**
             * Kept per thread rather than per SubListBean, so a reply or score on any entry of the
             * thread uses this one id.
             */
            private int parent_id;//作业id，评论、打分时提交
            private int student_id;
            /**
             * Test with == 1. The local reset after a reply goes through setCan_reply(0), which
             * also matches the unset default.
             */
            private int can_reply;//1 为可以评论，回复后本地置 0
            private List<SubListBean> sub_list;

            public int getParent_id() {
                return parent_id;
            }

            public void setParent_id(int parent_id) {
                this.parent_id = parent_id;
            }

            public int getStudent_id() {
                return student_id;
            }

            public void setStudent_id(int student_id) {
                this.student_id = student_id;
            }

            public int getCan_reply() {
                return can_reply;
            }

            public void setCan_reply(int can_reply) {
                this.can_reply = can_reply;
            }

            public List<SubListBean> getSub_list() {
                return sub_list;
            }

            public void setSub_list(List<SubListBean> sub_list) {
                this.sub_list = sub_list;
            }

            public static class SubListBean {

                private int user_id;
                private String username;
                private String pic;//头像
                private String create_time;
                /**
                 * Compared against 0 to tell unscored from scored. The setter takes any int, so no
                 * scale above 0 is enforced here.
                 */
                private int score_level;//评分，0 为未评分
                /**
                 * Text, video and audio are separate fields of ContentBean, so one post can carry
                 * several of them or none; check each for null.
                 */
                private ContentBean content;

                public int getUser_id() {
                    return user_id;
                }

                public void setUser_id(int user_id) {
                    this.user_id = user_id;
                }

                public String getUsername() {
                    return username;
                }

                public void setUsername(String username) {
                    this.username = username;
                }

                public String getPic() {
                    return pic;
                }

                public void setPic(String pic) {
                    this.pic = pic;
                }

                public String getCreate_time() {
                    return create_time;
                }

                public void setCreate_time(String create_time) {
                    this.create_time = create_time;
                }

                public int getScore_level() {
                    return score_level;
                }

                public void setScore_level(int score_level) {
                    this.score_level = score_level;
                }

                public ContentBean getContent() {
                    return content;
                }

                public void setContent(ContentBean content) {
                    this.content = content;
                }

                public static class ContentBean {

                    private String text;
                    private VideoBean video;
                    private AudioBean audio;

                    public String getText() {
                        return text;
                    }

                    public void setText(String text) {
                        this.text = text;
                    }

                    public VideoBean getVideo() {
                        return video;
                    }

                    public void setVideo(VideoBean video) {
                        this.video = video;
                    }

                    public AudioBean getAudio() {
                        return audio;
                    }

                    public void setAudio(AudioBean audio) {
                        this.audio = audio;
                    }

                    public static class VideoBean {

                        private String url;
                        /**
                         * video_pic is stored beside url; both are plain strings, and nothing
                         * checks that they are set together.
                         */
                        private String video_pic;

                        public String getUrl() {
                            return url;
                        }

                        public void setUrl(String url) {
                            this.url = url;
                        }

                        public String getVideo_pic() {
                            return video_pic;
                        }

                        public void setVideo_pic(String video_pic) {
                            this.video_pic = video_pic;
                        }
                    }

                    public static class AudioBean {

                        private String url;
                        /**
                         * Seconds as text, e.g. "15". Integer.parseInt turns this into 15 but
                         * throws NumberFormatException on null or non-numeric text, so guard the
                         * parse.
                         */
                        private String audio_duration;//秒

                        public String getUrl() {
                            return url;
                        }

                        public void setUrl(String url) {
                            this.url = url;
                        }

                        public String getAudio_duration() {
                            return audio_duration;
                        }

                        public void setAudio_duration(String audio_duration) {
                            this.audio_duration = audio_duration;
                        }
                    }
                }
            }
        }
    }
}
