/*
 * Holds one album's intro under data, then category_intro: a cover pic, the name_zh title, the
 * play_num count and a nested extra with intro_zh. Each level can be null independently, so a
 * reader checks data, category_intro and then extra before reaching the intro text.
 */
package com.mivara.dancelog.model;

/**
 * 音乐专辑（分类）详情（GET_MUSIC_CATEORY_INTRO）
 */
public class MusicCategoryInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Null when the response lacks it; check it before reading any album field.
         */
        private CategoryIntroBean category_intro;

        public CategoryIntroBean getCategory_intro() {
            return category_intro;
        }

        public void setCategory_intro(CategoryIntroBean category_intro) {
            this.category_intro = category_intro;
        }

        public static class CategoryIntroBean {

            private String pic;
            private String name_zh;
            /**
             * Kept as a string, unlike the int counters in the other models. Show it as stored, or
             * parse it first if it is needed as a number.
             */
            private String play_num;
            private ExtraBean extra;

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getName_zh() {
                return name_zh;
            }

            public void setName_zh(String name_zh) {
                this.name_zh = name_zh;
            }

            public String getPlay_num() {
                return play_num;
            }

            public void setPlay_num(String play_num) {
                this.play_num = play_num;
            }

            public ExtraBean getExtra() {
                return extra;
            }

            public void setExtra(ExtraBean extra) {
                this.extra = extra;
            }

            /**
             * The intro text sits one level deeper than the name, so a non-null category_intro
             * does not mean the intro can be read.
             */
            public static class ExtraBean {

                private String intro_zh;

                public String getIntro_zh() {
                    return intro_zh;
                }

                public void setIntro_zh(String intro_zh) {
                    this.intro_zh = intro_zh;
                }
            }
        }
    }
}
